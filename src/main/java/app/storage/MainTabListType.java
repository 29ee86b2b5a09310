/*
 * Gson type token capturing List<MainTabBean> for deserializing JSON arrays.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;
import com.eltetra.duowanenvelope.bean.response.MainTabBean;

import java.util.List;

public final class MainTabListType extends TypeToken<List<MainTabBean>> {
}
