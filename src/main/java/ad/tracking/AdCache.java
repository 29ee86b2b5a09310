/*
 * Holds process-wide static state for the task being tracked. setCurrent swaps in a new task and
 * carries over progress and activities when the new task has the same className as the current
 * one.
 */
package ad.tracking;

import com.drabevia.sdk.mdsdk.shouguan.bean.ShouGuanAdBean;

import ad.install.task.TaskInfo;

public class AdCache {
    public static String appPackage;
    public static String appName;
    public static TaskInfo current;

    static{
        ShouGuanAdBean bean=new ShouGuanAdBean();
        current=new TaskInfo();
    }
    public static void setCurrent(TaskInfo task){
        try {
            // Any exception here, such as a null className, is printed and swallowed, so current
            // is still replaced below.
            if (current != null && task != null)
                if (task.className.equals(current.className)) {
                    //替换的应用是同一个
                    task.progress = current.progress;
                    task.activities = current.activities;
                }
        }catch(Exception e){
            e.printStackTrace();
        }
        current = task;
    }
}
