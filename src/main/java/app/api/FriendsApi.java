package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.response.ActivityInfoBean;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.FriendBean;
import com.eltetra.duowanenvelope.bean.response.FriendCountBean;
import com.eltetra.duowanenvelope.bean.user.BindSourceBean;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The older friends pages (FriendsActivity, FriendsListFragment, ActivityInfoDialog) and the invite
 * code binding (BindInviteCodeDialog). The list and count are the disciples' endpoints; the
 * activity and bind paths are names of this build's stub server, the tree names none.
 */
public interface FriendsApi {
    /**
     * type: 0 all friends, 1 iOS, 2 Android (FriendBean.platform).
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_STUDENT_LIST)
    Observable<DwResponse<List<FriendBean>>> listFriends(@Field("page") int page, @Field("per_page") int pageSize, @Field("type") int type);

    @POST(ApiUrls.API_STUDENT_COUNT)
    Observable<DwResponse<FriendCountBean>> getFriendCount();

    @GET("api/app/activity_info")
    Observable<DwResponse<ActivityInfoBean>> getActivityInfo(@Query("id") int id);

    @FormUrlEncoded
    @POST("api/app/bind_source")
    Observable<DwResponse<BindSourceBean>> bindSource(@Field("source") String source);
}
