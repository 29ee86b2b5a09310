// Stand-in for the YouMi offers SDK's report poster (package report.core.net.data.post), which no
// registry serves: the members the home task list calls. Like the rest of the offers-wall stand-in,
// it sends nothing.
package report.core.net.data.post;

import android.content.Context;

public final class ReportPoster {
    private static ReportPoster instance;

    private ReportPoster() {
    }

    public static synchronized ReportPoster getInstance(Context context) {
        if (instance == null) {
            instance = new ReportPoster();
        }
        return instance;
    }

    public void post(AppReport report) {
    }
}
