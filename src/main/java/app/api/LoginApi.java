package app.api;

import com.eltetra.duowanenvelope.bean.request.FlashLoginBean;
import com.eltetra.duowanenvelope.bean.request.ReqUserPhoneBean;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.LoginResponse;

import app.http.annotation.Body;
import app.http.annotation.Field;
import app.http.annotation.FormUrlEncoded;
import app.http.annotation.POST;

public interface LoginApi {

    /**
     * The phone number and imsi go out as the form fields phone and imsi.
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_SMS_CODE)
    l0.a.h<DwResponse<Object>> requestSmsCode(@Field("phone") String phone,
                                              @Field("imsi") String imsiCode);

    /**
     * 手机校验码登录
     */
    @POST(ApiUrls.API_LOGIN)
    l0.a.h<DwResponse<LoginResponse>> login(@Body ReqUserPhoneBean request);

    /**
     * 快捷登录
     */
    @POST(ApiUrls.API_FLASH_LOGIN)
    l0.a.h<DwResponse<LoginResponse>> flashLogin(@Body FlashLoginBean request);

}
