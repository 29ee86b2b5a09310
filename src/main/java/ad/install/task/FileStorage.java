package ad.install.task;

/**
 * The ad SDK's HTTP client handle (AdManager.httpClient). Its requests go through
 * AppUtils.fetchUrl; the callbacks and runnables only receive this handle and pass it along.
 */
public class FileStorage {
}
