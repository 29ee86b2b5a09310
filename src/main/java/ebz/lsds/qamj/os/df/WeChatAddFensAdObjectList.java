/*
 * Holds one page of ad records parsed from JSON, with keys a for the page index, b for the
 * per-page count and c for the record array. Each parse replaces the list contents, add appends,
 * and get and size treat a missing list as empty.
 */
package ebz.lsds.qamj.os.df;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bootstrap.AppHelper;

@Deprecated
public class WeChatAddFensAdObjectList implements Serializable {

    public int pageIndex;
    public int perPageNumber;

    public ArrayList objects;

    /**
     * Synchronized so that concurrent add calls cannot each create a list.
     */
    private synchronized void ensureObjects() {
        if (objects == null)
            objects = new ArrayList();
    }

    public boolean add(WeChatAddFensAdObject aObj) {
        if (aObj == null)
            return false;

        ensureObjects();

        return this.objects.add(aObj);
    }

    /**
     * Any exception ends parsing silently. If one element throws, for example on a non-numeric
     * points value, earlier items stay in the list and later ones are dropped.
     */
    public void fromJsonString(String s) {
        try {
            final JSONObject jo = AppHelper.parseJsonObject(s);
            if (jo == null)
                return;

            pageIndex = AppHelper.getInt(jo, "a", 0);
            perPageNumber = AppHelper.getInt(jo, "b", 0);

            final JSONArray ja = AppHelper.getJsonArray(jo, "c", (JSONArray) null);

            // The list is cleared before the array check, so a response without "c" yields an
            // empty list.
            if (this.objects != null)
                this.objects.clear();

            if (this.objects == null)
                this.objects = new ArrayList();

            if (ja == null)
                return;

            for (int i = 0; i < ja.length(); i++) {
                // Elements read back as null are skipped; every other element becomes a record,
                // even if it later fails isValid.
                final String aJson = AppHelper.getString(ja, i, null);
                if (aJson != null) {
                    WeChatAddFensAdObject aObj = new WeChatAddFensAdObject();
                    aObj.fromJsonString(aJson);
                    this.objects.add(aObj);
                }
            }
        } catch (Exception e) {
        }
    }

    public WeChatAddFensAdObject get(int location) {
        if (this.objects == null)
            return null;

        // An out-of-range index returns null instead of throwing.
        if (location >= 0 && location < size())
            return (WeChatAddFensAdObject) this.objects.get(location);

        return null;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPerPageNumber() {
        return perPageNumber;
    }

    public boolean isEmpty() {
        return size() <= 0;
    }

    public int size() {
        return this.objects == null ? 0 : this.objects.size();
    }
}
