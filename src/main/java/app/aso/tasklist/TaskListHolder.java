/*
 * Class with no fields or methods, used as the owner handed to TaskListLoadListener.
 */
package app.aso.tasklist;

import java.util.ArrayList;

public class TaskListHolder {

    public TaskListHolder() {
        new ArrayList<>();
    }

}
