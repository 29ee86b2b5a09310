/*
 * Orders missions newest first by swapping the arguments to compareValues; null dates sort last,
 * and elements that are not MissionItem throw on the cast.
 */
package app.presenter

import com.eltetra.duowanenvelope.bean.adapter.MissionItem
import java.util.Comparator

/**
 * @Description: compare missions by date
 */
class MissionDateComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as MissionItem).date, (o1 as MissionItem).date)
    }
}
