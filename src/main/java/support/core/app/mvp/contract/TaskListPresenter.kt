package support.core.app.mvp.contract

interface TaskListPresenter {
    /** The server's task types (api/app/tag_list). */
    fun loadTabs()

    /** The user's newcomer tasks (NewerTaskApi). */
    fun loadNewerTask()
}
