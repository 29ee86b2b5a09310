package app.api;

import com.eltetra.duowanenvelope.bean.response.DwResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Coins for time spent: a counted period of play in the game center (reward type 203) or of
 * watching short videos (205). The path is this build's; the tree names none.
 */
public interface RewardApi {
    //按时长领取金币
    @FormUrlEncoded
    @POST("api/virtual_currency/reward")
    Observable<DwResponse<Object>> requestGameReward(@Field("reward_type") int type,
                                                     @Field("timestamp") String timestamp,
                                                     @Field("sign") String sign);
}
