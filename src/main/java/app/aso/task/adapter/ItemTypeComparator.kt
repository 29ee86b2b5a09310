/*
 * Orders items ascending by their MultiItemEntity itemType; every compared item must implement
 * MultiItemEntity or the cast throws.
 */
package app.aso.task.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

class ItemTypeComparator<T> : Comparator<T> {

  override fun compare(p0: T, p1: T): Int {
    return compareValues((p0 as MultiItemEntity).itemType, (p1 as MultiItemEntity).itemType)
  }
}
