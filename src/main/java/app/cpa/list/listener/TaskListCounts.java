/*
 * Holds the sizes of the three sign-in task groups in static fields, so every instance and
 * listener sees the same counts.
 */
package app.cpa.list.listener;

import java.util.ArrayList;
import java.util.List;

public class TaskListCounts {

    public static int firstSignCount;
    public static int secondSignCount;
    public static int thirdSignCount;
    private List<Integer> updateIndexList = new ArrayList();

}
