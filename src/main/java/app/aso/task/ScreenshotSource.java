/*
 * Supplies the file paths of screenshots taken for a task.
 */
package app.aso.task;

import java.util.List;

public interface ScreenshotSource {

    List<String> getScreenshotPaths();
}
