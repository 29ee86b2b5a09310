/*
 * Shows a dialog with a market button, an optional logo, a rank line and a close icon. When no
 * market app is found, it also shows a link that opens the market. The constructor builds the
 * views. show() builds them again if needed, ignores repeat calls within 800 ms, then fills in the
 * rank text and loads the logo. The market button expects its listener to be an ActivityCallback.
 * It either starts the usage-access flow through AdManager, or opens a market search, starts task
 * polling and hides the outer activity's search helper.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevia.sdk.mdsdk.MarketDetailActivity;
import com.drabevia.sdk.mdsdk.R;

import ad.install.task.AdManager;
import ad.install.task.MarketDetailTaskCallback;
import ad.install.task.TaskPollRunnable;
import ad.market.MarketHelper;
import app.ui.task.ActivityChecks;
import app.ui.task.DeviceUtils;
import app.util.AppUtils;

public class MarketDialog {
    public Button marketButton;
    public TextView rankView;
    public TextView windowView;
    public ImageView logoView,closeView;
    public Dialog dialog;
    public View contentView;
    public Activity activity;
    public MarketDialogListener listener;
    /**
     * This static clock is shared by all MarketDialog instances and is separate from the clocks of
     * the other dialog classes.
     */
    public static long lastClickTime;
    public interface MarketDialogListener{
    }

    public MarketDialog(Activity activity, MarketDialogListener listener){
        this.activity = activity;
        this.listener = listener;
        buildDialog();
    }

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    public void show(String rankNum,String logo){
        if (isFastClick()) {
            return;
        }
        if(dialog==null){
            buildDialog();
        }
        if(dialog!=null && !dialog.isShowing()){
            dialog.show();
        }
        // The rank text and logo are applied after the dialog is shown. A throttled call returns
        // early, so whatever the previous call set stays on screen.
        if(!TextUtils.isEmpty(rankNum)){
            rankView.setText("应用排名大概在第"+rankNum+"名");
        }
        if(!TextUtils.isEmpty(logo)){
            // The image loads asynchronously, but the view is made visible straight away.
            AppUtils.loadImageAsync(logo,logoView);
            logoView.setVisibility(View.VISIBLE);
        }else{
            logoView.setVisibility(View.GONE);
        }
    }

    public final void buildDialog(){
        // Building happens at most once, and only while the activity is alive.
        if(activity==null || activity.isFinishing() || dialog!=null)return;
        dialog = new Dialog(activity, R.style.mdTaskDialog);
        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.mdtec_market_dialog_ll,null);
        logoView = (ImageView)contentView.findViewById(R.id.iv_logo);
        closeView = (ImageView)contentView.findViewById(R.id.iv_close);
        rankView  = (TextView) contentView.findViewById(R.id.tv_rank);
        windowView = (TextView) contentView.findViewById(R.id.tv_window);
        marketButton  = (Button) contentView.findViewById(R.id.iv_market);

        marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // The cast assumes the listener is an ActivityCallback. Its outerActivity
                    // supplies the keyword, ad data, handler and search helper used below.
                    com.drabevia.sdk.mdsdk.ActivityCallback callback = (com.drabevia.sdk.mdsdk.ActivityCallback)listener;
                    // permission still missing: ask for it first, otherwise go to the market
                    if(ActivityChecks.isUsageSupported(callback.outerActivity) && !ActivityChecks.hasUsageAccess(callback.outerActivity)){
                        AdManager.getInstance(callback.outerActivity).openMarket(callback.outerActivity, new MarketDetailTaskCallback(callback), DeviceUtils.getAppName((Context) callback.outerActivity));
                    }else{
                        MarketDetailActivity marketActivity = callback.outerActivity;
                        // Searches the market with the activity's keyword and the ad's market
                        // package. After that, TaskPollRunnable is posted to the activity's
                        // handler, so it runs after this click handler returns.
                        marketActivity.openMarketSearch(marketActivity.keyword, marketActivity.adData.getMarketPackage());
                        MarketDetailActivity pollActivity = callback.outerActivity;
                        pollActivity.handler.post(new TaskPollRunnable(pollActivity));
                        // The float view is shown only when the float-window check passes.
                        // Otherwise the search simply opens without it.
                        if(ActivityChecks.isFloatWindowAllowed(callback.outerActivity)){
                            MarketDetailActivity.showFloatView(callback.outerActivity);
                        }
                        callback.outerActivity.searchHelper.dismiss();
                    }
                }
            }
        });
        // Whether a market app is installed is checked once, at build time. The link stays visible
        // for the life of this dialog even if a market is installed later.
        boolean isMarketInstalled = MarketHelper.getInstance().isMarketInstalled(activity);
        if(!isMarketInstalled){
            windowView.setVisibility(View.VISIBLE);
            windowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarketHelper.getInstance().openMarket(activity);
                }
            });
        }else{
            windowView.setVisibility(View.GONE);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking isShowing avoids dismissing a dialog that is not on screen.
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
    }

    public void dismiss(){
        // cancel() is used, so cancel listeners run. Before any build has succeeded, the call does
        // nothing.
        if(dialog!=null){
            dialog.cancel();
        }
    }

}
