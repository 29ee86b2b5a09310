package ad.install.task;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad SDK's request cache: values kept per request type in params. AdManager.clearCacheEntry
 * clears an entry by setting it to null.
 */
public class DownloadController implements InfoProvider {
    public final Map<String, Object> params = new HashMap<>();

    public DownloadController(Context context) {
    }
}
