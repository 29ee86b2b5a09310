/*
 * Parses a JSON string into an instance of a given class with one shared Gson, logging and
 * returning null on failure.
 */
package app.storage;

import com.google.gson.Gson;

/** 数据转换类 */
public class JsonParser<T> {

  public static Gson gson = new Gson();

  public T fromJson(String json, Class<T> type) {
    if (json == null || json.trim() == "") return null;
    try {
      return gson.fromJson(json, type);
    } catch (Exception e) {
      LogUtils.logInfo("json is :" + json + ",type is " + type.getName());
      return null;
    }
  }
}
