/*
 * Loads student data for a StudentView and registers itself as the view's presenter when
 * constructed. Both requests go through StudentApi from ApiFactory and NetworkTransformer with the
 * view attached. Results and failures are passed back to the view, with failures formatted as
 * code:message, so 500 and busy give 500:busy.
 */
package app.presenter

import app.api.StudentApi
import app.mvp.contract.ProgressCallback
import app.mvp.contract.StudentView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.response.StudentBean
import com.eltetra.duowanenvelope.bean.response.StudentCountBean

class StudentCountPresenter(private val view: StudentView) : ProgressCallback {

    init {
        this.view.presenter = this
    }


    override fun loadStudentCount() {
        ApiFactory.create(StudentApi::class.java).studentCount
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Any>() {

                override fun onSuccess(data: Any?) {
                    // Data that is not a StudentCountBean is dropped, and the view gets no
                    // callback.
                    val bean = data as? StudentCountBean
                    if (bean != null) {
                        view.showStudentCount(bean)
                    }
                }

                override fun onFailure(error: Int, msg: String?) {
                    view.showStudentError("$error:$msg")
                }
            })
    }

    override fun loadStudents(page: Int, perPage: Int) {
        ApiFactory.create(StudentApi::class.java).listStudents(page, perPage)
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    val students = data as List<StudentBean>
                    view.showStudents(students)
                }

                // Page failures go to showStudentWarning, while count failures go to
                // showStudentError.
                override fun onFailure(error: Int, msg: String?) {
                    view.showStudentWarning("$error:$msg")
                }
            })
    }
}
