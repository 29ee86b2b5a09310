/*
 * Casts both elements to WithdrawInfo and compares their dates with CommonUtils.compareNullable,
 * passing o2 first to reverse the order.
 */
package app.presenter

import com.eltetra.duowanenvelope.bean.response.WithdrawInfo
import java.util.Comparator
import unnamed.CommonUtils

// 按日期倒序排列
class WithdrawDateComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return CommonUtils.compareNullable((o2 as WithdrawInfo).date, (o1 as WithdrawInfo).date)
    }
}
