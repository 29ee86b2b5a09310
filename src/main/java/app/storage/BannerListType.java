/*
 * Gson type token capturing List<BannerBean> for deserializing JSON arrays.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;
import com.eltetra.duowanenvelope.bean.response.BannerBean;

import java.util.List;

public final class BannerListType extends TypeToken<List<BannerBean>> {
}
