/*
 * Holds one page of app summaries parsed from JSON. Keys a through d carry install counts and
 * paging, and e carries the item array. fromJsonString replaces the list contents each time,
 * whereas add appends; get and size treat a null list as empty.
 */
package ebz.lsds.qamj.os.df;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bootstrap.AppHelper;

public class AppSummaryObjectList implements Serializable {

    public int installTimes;
    public int installLimit;

    public int pageIndex;
    public int perPageNumber;

    public ArrayList objects;

    /**
     * Synchronized so that concurrent add calls cannot each create a list; fromJsonString creates
     * its list without this lock.
     */
    private synchronized void ensureObjects() {
        if (objects == null)
            objects = new ArrayList();
    }

    /**
     * Any exception ends parsing silently, and fields assigned before it keep their new values. A
     * null parse result leaves everything, old items included, untouched.
     */
    public void fromJsonString(String s) {
        try {
            final JSONObject jo = AppHelper.parseJsonObject(s);
            if (jo == null)
                return;

            installTimes = AppHelper.getInt(jo, "a", 0);
            installLimit = AppHelper.getInt(jo, "b", 0);
            pageIndex = AppHelper.getInt(jo, "c", 0);
            perPageNumber = AppHelper.getInt(jo, "d", 0);

            final JSONArray ja = AppHelper.getJsonArray(jo, "e", (JSONArray) null);

            // The list is cleared before the array check, so a response without "e" leaves an
            // empty list instead of stale items.
            if (this.objects != null)
                this.objects.clear();

            if (this.objects == null)
                this.objects = new ArrayList();

            if (ja == null)
                return;

            for (int i = 0; i < ja.length(); i++) {
                // Each element is read as a string and handed to AppSummaryObject.fromJson;
                // elements that come back null are skipped.
                final String aJson = AppHelper.getString(ja, i, null);
                if (aJson != null) {
                    AppSummaryObject aObj = new AppSummaryObject();
                    aObj.fromJson(aJson);
                    this.objects.add(aObj);
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean add(AppSummaryObject aObj) {
        if (aObj == null)
            return false;

        ensureObjects();

        return this.objects.add(aObj);
    }

    public AppSummaryObject get(int location) {
        if (this.objects == null)
            return null;

        // An out-of-range index returns null instead of throwing.
        if (location >= 0 && location < size())
            return (AppSummaryObject) this.objects.get(location);

        return null;
    }

    public int getInstallLimit() {
        return installLimit;
    }

    public int getInstallTimes() {
        return installTimes;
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
