package app.mvp.contract

interface ProgressCallback {
    /**
     * Page comes first: page 2 with 20 per page arrives as loadStudents(2, 20).
     */
    fun loadStudents(page:Int,perPage:Int)
    fun loadStudentCount()
}
