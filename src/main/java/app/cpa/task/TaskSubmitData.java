/*
 * A plain holder for a CPA task and two lists of URL strings, for screenshots and identity items,
 * which start empty rather than null.
 */
package app.cpa.task;

import com.yj.mcsdk.module.cpa.CpaTaskInfo;

import java.util.ArrayList;

public class TaskSubmitData {
    public CpaTaskInfo task;
    public ArrayList<String> screenshotUrls = new ArrayList<>();
    public ArrayList<String> identityUrls = new ArrayList<>();
}
