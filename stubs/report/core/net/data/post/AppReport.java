// Stand-in for the YouMi offers SDK's report of one offer (see ReportPoster): the member the home
// task list calls.
package report.core.net.data.post;

import ebz.lsds.qamj.os.df.AppSummaryObject;

public final class AppReport {
    public AppReport setApp(AppSummaryObject app) {
        return this;
    }
}
