/*
 * Declares the Retrofit sign-in calls: a form post that requests an SMS code for a phone number,
 * and two logins, by phone code or flash login, that each send a request object as the body and
 * return DwResponse<LoginResponse>.
 */
package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.request.FlashLoginBean;
import com.eltetra.duowanenvelope.bean.request.ReqUserPhoneBean;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.LoginResponse;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {

    /**
     * The imsiCode argument is posted under the field name imsi, next to phone.
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_SMS_CODE)
    Observable<DwResponse<Object>> sendLoginCode(@Field("phone") String phone,
                                              @Field("imsi") String imsiCode);

    /**
     * 手机校验码登录
     */
    @POST(ApiUrls.API_LOGIN)
    Observable<DwResponse<LoginResponse>> loginByPhone(@Body ReqUserPhoneBean request);

    /**
     * 快捷登录
     */
    @POST(ApiUrls.API_FLASH_LOGIN)
    Observable<DwResponse<LoginResponse>> flashLogin(@Body FlashLoginBean request);

}
