/*
 * Gives SharedPreferences its own type name; it adds no members.
 */
package app.cache.prefs;

import android.content.SharedPreferences;

public interface CachedPreferences extends SharedPreferences {
}
