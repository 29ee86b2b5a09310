package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.StudentBean
import com.eltetra.duowanenvelope.bean.response.StudentCountBean

/**
 * Shows the student count bean and a nullable student list, or error and warning text. Typed with
 * ProgressCallback, which loads students page first.
 */
interface StudentView : LifecycleView<ProgressCallback> {
    fun showStudentCount(count: StudentCountBean)
    fun showStudents(list: List<StudentBean>?)
    fun showStudentError(message: String)
    fun showStudentWarning(message: String)
}
