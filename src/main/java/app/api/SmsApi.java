package app.api;

import com.eltetra.duowanenvelope.bean.response.DwResponse;

import app.http.annotation.Field;
import app.http.annotation.FormUrlEncoded;
import app.http.annotation.POST;

/**
 * SMS captcha calls under api/third. The replies carry no typed payload, only the DwResponse
 * status.
 */
public interface SmsApi {

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_SMS_CAPTCHA)
    l0.a.h<DwResponse<Object>> sendSmsCaptcha(@Field("phone") String mobile);

    /**
     * 校验验证码是否正确
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_SMS_CHECK)
    l0.a.h<DwResponse<Object>> checkSmsCode(@Field("verify_code") String code);
}
