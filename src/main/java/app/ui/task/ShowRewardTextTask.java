/*
 * Fills the shared ImageLoaderHelper with a message: it shows the message view, hides the
 * secondary view, sets the text, then calls show. Nothing happens when
 * AppUtils.initImageLoaderHelper returns false.
 */
package app.ui.task;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

/**
 * Shows the given text in the shared helper view.
 */
public final class ShowRewardTextTask implements Runnable {
        public final Context context;
        public final String text;

        public ShowRewardTextTask(Context context, final String text) {
            super();
            this.context = context;
            this.text = text;
        }

        @Override
        public void run() {
            // The helper is read from AppUtils.imageLoaderHelper only after this call returns
            // true.
            if (AppUtils.initImageLoaderHelper(context)) {
                final ImageLoaderHelper helper = AppUtils.imageLoaderHelper;
                final String text = this.text;
                View messageView = helper.messageView;
                if (messageView != null) {
                    messageView.setVisibility(View.VISIBLE);
                }
                View secondaryView = helper.secondaryView;
                if (secondaryView != null) {
                    secondaryView.setVisibility(View.GONE);
                }
                // The same messageView field, now used as a TextView; with null text it is still
                // visible but keeps its old text.
                TextView messageText = helper.messageView;
                if (messageText != null && text != null) {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(text);
                }
                helper.show();
            }
        }
    }
