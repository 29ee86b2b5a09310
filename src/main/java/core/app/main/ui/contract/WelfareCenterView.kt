package core.app.main.ui.contract

import com.eltetra.duowanenvelope.bean.response.GoldCoinAccountBean
import com.eltetra.duowanenvelope.bean.sign.SignListV2Bean
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean
import com.eltetra.duowanenvelope.bean.welfare.WelfareTaskBean
import lib.common.core.view.AppView

interface WelfareCenterView : AppView {
    var presenter: WelfareCenterPresenter

    fun showBannerList(list: List<TaskCustomBean>)

    fun onBannerFailed(errMsg: String)

    fun onSignListLoaded(bean: SignListV2Bean)

    fun onSignListFailed(position: Int, msg: String)

    fun getGoldCoinAccountSuccess(bean: GoldCoinAccountBean)

    fun getGoldCoinAccountFailed(errorMessage: String)

    fun onTaskListLoaded(list: List<WelfareTaskBean>)

    fun onTaskListFailed(errMsg: String)

    /** Today's sign-in is done (the day's reward is paid). */
    fun onSignComplete()

    fun onSignFailed(position: Int, msg: String)

    /** The multiple reward of the sign-in video is paid. */
    fun onSignSuccess()

    /** The daily video task may play its video. */
    fun showNormalAd()

    /** The server refused the operation. */
    fun onOperationFailed(position: Int, msg: String)

    /** The operation did not reach the server. */
    fun onOperationError(position: Int, msg: String)
}
