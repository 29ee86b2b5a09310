// Stand-in for the YouMi offers SDK's download/install listener (obfuscated as m.a.a.d.c.b), which
// no registry serves: the callbacks manager/YmReportManager implements. Nothing here calls them.
package m.a.a.d.c;

public interface b {
    void onDownloadStart(int adId);

    void onDownloadProgressUpdate(int adId, long currentSize, long totalSize, int percent, long speed);

    void onDownloadSuccess(int adId);

    void onDownloadFailed(int adId);

    void onInstallSuccess(int adId);
}
