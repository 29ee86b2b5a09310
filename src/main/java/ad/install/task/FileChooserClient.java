package ad.install.task;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.drabevia.sdk.mdsdk.CplWebViewActivity;

public class FileChooserClient extends WebChromeClient {

    public final CplWebViewActivity activity;

    public FileChooserClient(CplWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        activity.filePathCallbacks = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // 36865 is the request code of the image pick result
        activity.adTracker.activity.startActivityForResult(Intent.createChooser(intent, "Choose"), 36865);
        return true;
    }

}
