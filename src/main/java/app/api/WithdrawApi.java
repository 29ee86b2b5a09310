package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.request.ReqAlipayMessBean;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.Mission;
import com.eltetra.duowanenvelope.bean.response.RspWithdrawItem;
import com.eltetra.duowanenvelope.bean.response.WithdrawRecord;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.GET;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.FieldMap;
import retrofit2.http.Field;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 提现相关
 */
public interface WithdrawApi {
    //获取提现项
    @GET("api/app/withdrawal_item")
    Observable<DwResponse<List<RspWithdrawItem>>> getWithdrawItems();

    //绑定支付宝
    @POST("api/app/bind_alipay")
    Observable<DwResponse<Object>> submitAlipay(@Body ReqAlipayMessBean reqBindAlipayBean);

    //绑定支付宝（无需验证码）
    @POST("api/app/bind_alipay_no_code")
    Observable<DwResponse<Object>> saveAlipay(@Body ReqAlipayMessBean reqModifyAlipayBean);

    //查询任务是否已领取奖励
    @GET("api/app/is_mission_rewarded")
    Observable<DwResponse<Boolean>> isMissionRewarded(@Query("adid") int missionId);

    //获取提现记录
    @FormUrlEncoded
    @POST("api/app/withdraw_records")
    Observable<DwResponse<WithdrawRecord>> withdrawRecords(@FieldMap Map<String, Object> params);

    //发送短信验证码
    @FormUrlEncoded
    @POST("api/app/sms_captcha")
    Observable<DwResponse<Object>> verifyAlipay(@Field("phone") String phone);

    //获取任务记录
    @FormUrlEncoded
    @POST("api/app/get_mission_log")
    Observable<DwResponse<Mission>> records(@FieldMap Map<String, Object> params);

    //提交提现金额
    @FormUrlEncoded
    @POST("api/app/v2/withdraw")
    Observable<DwResponse<Object>> withdraw(@FieldMap Map<String, Object> params);

    //上传身份证头像面
    @Multipart
    @POST("api/face_id_verify/id_card_portrait")
    Observable<DwResponse<Object>> uploadIdCardPortrait(@Part MultipartBody.Part part);

    //上传身份证国徽面
    @Multipart
    @POST("api/face_id_verify/id_card_issue")
    Observable<DwResponse<Object>> uploadIdCardIssue(@Part MultipartBody.Part part);

    //获取人脸检测token
    @POST("api/face_id_verify/get_token")
    Observable<DwResponse<String>> getFaceToken();
}
