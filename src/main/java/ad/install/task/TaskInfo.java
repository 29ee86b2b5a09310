package ad.install.task;

/**
 * The task the user is working on, kept by ad.tracking.AdCache: the class name of the task
 * screen, what kind of tip it shows ("market"), how often it was checked, the progress reached
 * and the activities already recorded.
 */
public class TaskInfo {
    public String className;
    public String tip;
    public int count;
    public int progress;
    public String activities;
}
