/*
 * Forwards the title bar's back action to the web activity's onBackPressed.
 */
package ad.install.task;

import com.drabevia.sdk.mdsdk.CplWebViewActivity;
import com.drabevia.sdk.mdsdk.market.MdTitleBar;

public class BackClickListener implements MdTitleBar.BackListener {
    public final CplWebViewActivity activity;
    public BackClickListener(CplWebViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onBack() {
        activity.onBackPressed();
    }
}
