package app.api;

import com.eltetra.duowanenvelope.bean.request.ReqAlipayMessBean;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.Mission;
import com.eltetra.duowanenvelope.bean.response.RspWithdrawItem;
import com.eltetra.duowanenvelope.bean.response.WithdrawRecord;

import java.util.List;
import java.util.Map;

import q0.b0_2;

import app.http.annotation.a;
import app.http.annotation.n;
import app.http.annotation.p;
import app.http.annotation.s;

/**
 * 提现相关
 */
public interface WithdrawApi {
    //获取提现项
    @u0.l0.f_2("api/app/withdrawal_item")
    l0.a.h<DwResponse<List<RspWithdrawItem>>> getWithdrawItems();

    //绑定支付宝
    @n("api/app/bind_alipay")
    l0.a.h<DwResponse<Object>> bindAlipay(@a ReqAlipayMessBean reqBindAlipayBean);

    //绑定支付宝（无需验证码）
    @n("api/app/bind_alipay_no_code")
    l0.a.h<DwResponse<Object>> bindAlipayNoCode(@a ReqAlipayMessBean reqModifyAlipayBean);

    //查询任务是否已领取奖励
    @u0.l0.f_2("api/app/is_mission_rewarded")
    l0.a.h<DwResponse<Boolean>> isMissionRewarded(@s("adid") int missionId);

    //获取提现记录
    @u0.l0.e
    @n("api/app/withdraw_records")
    l0.a.h<DwResponse<WithdrawRecord>> getWithdrawRecords(@u0.l0.d Map<String, Object> params);

    //发送短信验证码
    @u0.l0.e
    @n("api/app/sms_captcha")
    l0.a.h<DwResponse<Object>> sendSmsCaptcha(@u0.l0.c("phone") String phone);

    //获取任务记录
    @u0.l0.e
    @n("api/app/get_mission_log")
    l0.a.h<DwResponse<Mission>> getMissionLog(@u0.l0.d Map<String, Object> params);

    //提交提现金额
    @u0.l0.e
    @n("api/app/v2/withdraw")
    l0.a.h<DwResponse<Object>> submitWithdraw(@u0.l0.d Map<String, Object> params);

    //上传身份证头像面
    @u0.l0.k
    @n("api/face_id_verify/id_card_portrait")
    l0.a.h<DwResponse<Object>> uploadIdCardPortrait(@p b0_2.b part);

    //上传身份证国徽面
    @u0.l0.k
    @n("api/face_id_verify/id_card_issue")
    l0.a.h<DwResponse<Object>> uploadIdCardIssue(@p b0_2.b part);

    //获取人脸检测token
    @n("api/face_id_verify/get_token")
    l0.a.h<DwResponse<String>> getFaceToken();
}
