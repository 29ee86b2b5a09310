package ebz.lsds.qamj.os.df;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bootstrap.AppHelper;

/**
 * A page of AddFansAd entries read from JSON with keys "a" (page index), "b" (page size) and
 * "c" (the entries, each an AddFansAd JSON string).
 */
public class AddFansAdList implements Serializable {

    public int pageIndex;
    public int perPageNumber;

    public ArrayList<AddFansAd> objects = new ArrayList<>();

    public void fromJsonString(String s) {
        final JSONObject jo = AppHelper.parseJsonObject(s);
        if (jo == null) {
            return;
        }
        pageIndex = AppHelper.getInt(jo, "a", 0);
        perPageNumber = AppHelper.getInt(jo, "b", 0);
        objects.clear();
        final JSONArray ja = AppHelper.getJsonArray(jo, "c", null);
        if (ja == null) {
            return;
        }
        for (int i = 0; i < ja.length(); i++) {
            final String aJson = AppHelper.getString(ja, i, null);
            if (aJson != null) {
                AddFansAd ad = new AddFansAd();
                ad.fromJsonString(aJson);
                objects.add(ad);
            }
        }
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public AddFansAd get(int location) {
        if (location >= 0 && location < size()) {
            return objects.get(location);
        }
        return null;
    }

    public boolean isEmpty() {
        return size() <= 0;
    }

    public int size() {
        return objects.size();
    }
}
