package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.response.CurrentUserResponse;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.GoldCoinBean;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.GET;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.FieldMap;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * 用户相关
 */
public interface UserApi {
    //用户信息
    @GET("api/app/current_user")
    Observable<DwResponse<CurrentUserResponse>> getCurrentUser();

    //上传用户信息
    @FormUrlEncoded
    @POST("api/app/user_info_extend")
    Observable<DwResponse<CurrentUserResponse>> modifyUserInfo(@FieldMap Map<String, Object> map);

    //上传用户信息
    @Multipart
    @POST("api/app/user_info_extend")
    Observable<DwResponse<CurrentUserResponse>> uploadUserImage(@Part MultipartBody.Part part);


    //根据货币类型获取账户信息
    @GET("api/virtual_currency/account/{currency_type}")
    Observable<DwResponse<GoldCoinBean>> getCoinAccount(@Path("currency_type") int type);



    //上报设备信息
    @FormUrlEncoded
    @POST("api/app/device_info")
    Observable<DwResponse<Object>> reportDeviceInfo(@FieldMap Map<String, Object> map);
}
