package app.main.core.ui.contract

import com.eltetra.duowanenvelope.bean.welfare.WelfareTaskBean

interface NewerTaskPresenter {
    fun loadNewerTask()
    fun loadNewerNotice()
    fun receiveTaskReward(item: WelfareTaskBean)
    fun receiveTotalReward()
}
