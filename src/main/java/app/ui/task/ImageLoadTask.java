/*
 * Downloads an image with an HTTP GET and, on a 200 response that decodes to a bitmap, posts it to
 * an ImageView. The network work happens in run on whatever thread runs this task, and only the
 * final bitmap is handed back through post. Any exception is printed and swallowed, and the view
 * keeps its current image.
 */
package app.ui.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载任务/ ImageLoadTask class
 */
public final class ImageLoadTask implements Runnable {
        public final String url;
        public final ImageView imageView;

        public ImageLoadTask(final String url, final ImageView imageView) {
            super();
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            try {
                final URL imageUrl = new URL(url);
                final HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                try {
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                // Only status 200 is read; redirects and errors leave the view unchanged.
                final int max = 200;
                if (connection.getResponseCode() == max) {
                    InputStream inputStream = connection.getInputStream();
                    final Bitmap bitmap;
                    // The stream is closed even when decoding throws.
                    try {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    // decodeStream returns null for data it cannot decode, so such responses are
                    // dropped.
                    if (bitmap != null) {
                        // post runs the update on the view's UI thread, whichever thread run
                        // itself is on.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
