package ad.install.task;

/**
 * The ad SDK's request cache (AdManager.cache); DownloadController is its implementation.
 */
public interface InfoProvider {
}
