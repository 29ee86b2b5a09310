package app.api;

import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.StudentBean;
import com.eltetra.duowanenvelope.bean.response.StudentCountBean;

import java.util.List;

import app.http.annotation.Field;
import app.http.annotation.FormUrlEncoded;
import app.http.annotation.POST;

/**
 * 学员管理
 */
public interface StudentApi {
    /**
     * Paged student list, sent as the form fields page and per_page. The count endpoint below
     * sends no form body.
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_STUDENT_LIST)
    l0.a.h<DwResponse<List<StudentBean>>> listStudents(@Field("page") int page, @Field("per_page") int pageSize);

    /**
     * 获取学员数量统计
     */
    @POST(ApiUrls.API_STUDENT_COUNT)
    l0.a.h<DwResponse<StudentCountBean>> getStudentCount();
}
