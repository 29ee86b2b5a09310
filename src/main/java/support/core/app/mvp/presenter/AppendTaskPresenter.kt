package support.core.app.mvp.presenter

/**
 * The number of append (offer-wall) tasks the append list last loaded; the all-tasks screen shows
 * its append tab only while there are some. The list that would set it (the older
 * view/fragment/TaskListFragment) is not in the build, so it stays 0 here.
 */
object AppendTaskPresenter {
    @Volatile
    private var count: Int = 0

    @JvmStatic
    fun getTaskCount(): Int = count
}
