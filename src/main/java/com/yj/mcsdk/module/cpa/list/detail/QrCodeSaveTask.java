/*
 * Runs on a worker thread. It downloads the QR image from the listener's URL, decodes it into the
 * owning view's qrBitmap, writes it as a JPEG into the public DCIM directory, inserts it into
 * MediaStore and broadcasts a media scan. Message 0 is posted to CpaStepView.messageHandler only
 * after every step succeeds; failures along the way post message 1 and return.
 */
package com.yj.mcsdk.module.cpa.list.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.yj.mcsdk.manager.ActivityTracker;

import app.text.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class QrCodeSaveTask implements Runnable {
    public final QrCodeLongClickListener listener;

    public QrCodeSaveTask(QrCodeLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        CpaStepView owner = listener.owner;
        String url = listener.url;
        URL fileUrl = null;
        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            CpaStepView.messageHandler.obtainMessage(1).sendToTarget();
            return;
        }
        try {
            HttpURLConnection UrlConnect = (HttpURLConnection) fileUrl.openConnection();
            UrlConnect.setDoInput(true);
            UrlConnect.connect();
            // connect
            InputStream is = UrlConnect.getInputStream();
            // get inputstream
            owner.qrBitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            // I/O errors are only logged here; whether to continue is decided by the null check on
            // qrBitmap below.
            e.printStackTrace();
        }
        Bitmap image = owner.qrBitmap;
        if (image == null) {
            CpaStepView.messageHandler.obtainMessage(1).sendToTarget();
            return;
        }

        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if (!appDir.exists()) {
            // mkdir creates only the last directory level.
            appDir.mkdir();
        }


        // The millisecond timestamp gives each save its own file name, so earlier saves are kept.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Saved as a JPEG at quality 100.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            CpaStepView.messageHandler.obtainMessage(1).sendToTarget();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            CpaStepView.messageHandler.obtainMessage(1).sendToTarget();
            return;
        }
        //通知图库更新
        try {
            // Adds the written file to the MediaStore image collection, with fileName as its
            // title.
            MediaStore.Images.Media.insertImage(ActivityTracker.application.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            CpaStepView.messageHandler.obtainMessage(1).sendToTarget();
            e.printStackTrace();
            return;
        }
        // Asks the media scanner to index the new DCIM file so it appears in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        ActivityTracker.application.sendBroadcast(intent);
        CpaStepView.messageHandler.obtainMessage(0).sendToTarget();
    }

}
