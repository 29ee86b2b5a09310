/*
 * Gson type token capturing List<TaskTabBean> for deserializing JSON arrays.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;
import com.eltetra.duowanenvelope.bean.response.TaskTabBean;

import java.util.List;

public final class TaskTabListType extends TypeToken<List<TaskTabBean>> {
}
