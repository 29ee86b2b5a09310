/*
 * Retrofit posts for the paged student list and the student count.
 */
package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.StudentBean;
import com.eltetra.duowanenvelope.bean.response.StudentCountBean;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 学员管理
 */
public interface StudentApi {
    /**
     * Paging works like listTaskReviews: page and per_page are sent as form fields.
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_STUDENT_LIST)
    Observable<DwResponse<List<StudentBean>>> listStudents(@Field("page") int page, @Field("per_page") int pageSize);

    /**
     * 获取学员数量统计
     */
    @POST(ApiUrls.API_STUDENT_COUNT)
    Observable<DwResponse<StudentCountBean>> getStudentCount();
}
