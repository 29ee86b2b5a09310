/*
 * Opens a system image picker when a page in the screenshot web view asks for a file.
 */
package ad.install.task;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.drabevia.sdk.mdsdk.ScreenShotWebViewActivity;

public class ScreenShotChromeClient extends WebChromeClient {
    public final ScreenShotWebViewActivity activity;

    public ScreenShotChromeClient(ScreenShotWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
        // Kept on the activity, which gets the picked content back through onActivityResult under
        // request code 36865.
        activity.filePathCallbacks = uploadFile;
        // let the user pick an image for the page's file input
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Choose"), 36865);
        // Returning true tells the WebView that the app will complete uploadFile itself.
        return true;
    }
}
