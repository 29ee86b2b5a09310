package app.api;

import com.eltetra.duowanenvelope.bean.response.CurrentUserResponse;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.GoldCoinBean;

import java.util.Map;

import q0.b0_2;

import app.http.annotation.n;
import app.http.annotation.p;
import app.http.annotation.r;

/**
 * 用户相关
 */
public interface UserApi {
    //用户信息
    @u0.l0.f_2("api/app/current_user")
    l0.a.h<DwResponse<CurrentUserResponse>> getCurrentUser();

    //上传用户信息
    @u0.l0.e
    @n("api/app/user_info_extend")
    l0.a.h<DwResponse<CurrentUserResponse>> updateUserInfo(@u0.l0.d Map<String, Object> map);

    //上传用户信息
    @u0.l0.k
    @n("api/app/user_info_extend")
    l0.a.h<DwResponse<CurrentUserResponse>> uploadUserInfoFile(@p b0_2.b part);


    //根据货币类型获取账户信息
    @u0.l0.f_2("api/virtual_currency/account/{currency_type}")
    l0.a.h<DwResponse<GoldCoinBean>> getCoinAccount(@r("currency_type") int type);



    //上报设备信息
    @u0.l0.e
    @n("api/app/device_info")
    l0.a.h<DwResponse<Object>> reportDeviceInfo(@u0.l0.d Map<String, Object> map);
}
