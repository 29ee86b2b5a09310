/*
 * Retrofit form posts for SMS verification: one requests a captcha for a phone number and the
 * other checks an entered code; neither returns a typed payload.
 */
package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.response.DwResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SmsApi {

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_SMS_CAPTCHA)
    Observable<DwResponse<Object>> sendSmsCaptcha(@Field("phone") String mobile);

    /**
     * 校验验证码是否正确
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_SMS_CHECK)
    Observable<DwResponse<Object>> checkSmsCode(@Field("verify_code") String code);
}
