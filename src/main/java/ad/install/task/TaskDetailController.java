package ad.install.task;

/**
 * The task detail screen the ad SDK has open (AdManager.session); nothing in the SDK sets it yet.
 */
public class TaskDetailController {
}
