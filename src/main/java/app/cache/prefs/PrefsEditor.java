package app.cache.prefs;

import android.content.SharedPreferences;

/**
 * SharedPreferences.Editor
 */
public interface PrefsEditor extends SharedPreferences.Editor
{
}
