/*
 * Downloads an image from a URL on a new thread and sends the bitmap to mHandler, which sets it on
 * the given ImageView. getBitmapFromUrl blocks and returns null on any failure, so a failed load
 * hands null to the view. The LruCache helpers store and read bitmaps by URL, but the download
 * path does not use them.
 */
package com.tencent.tmsecure.dksdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyImageLoader {
	//缓存
	public LruCache<String, Bitmap> mCache;
	
	public ImageView mImageView;
	public String url;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the loader, so the
	 * image is set on that thread.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// obj holds the view the call was given and its bitmap.
			((ImageView) ((Object[]) msg.obj)[0]).setImageBitmap((Bitmap) ((Object[]) msg.obj)[1]);
			
		};
	};
	
	/**
	 * 把bitmap加入到缓存中
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {

		// Puts a bitmap only when the URL has no entry yet, so an existing bitmap is never
		// replaced.
		if (getBitmapFromCache(url) == null) {
			// 该图片没有没缓存
			mCache.put(url, bitmap);
		}
	}
	/**
	 * 从缓存中获取bitmap对象
	 */
	public Bitmap getBitmapFromCache(String url) {
		return mCache.get(url);
	}
	/**
	 * 根据图片的url，下载图片
	 */
	public Bitmap getBitmapFromUrl(String urlString) {
		Bitmap bitmap;
		InputStream is = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			is = new BufferedInputStream(connection.getInputStream());
			// decodeStream yields null for data that is not an image. The connection is
			// disconnected only on this path, while the finally block closes the stream in every
			// case.
			bitmap = BitmapFactory.decodeStream(is);
			connection.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}
	
	public void showImageByThread(final ImageView imageView, final String imageUrl) {
		// These fields keep only the latest request; the thread uses its own final copies, so a
		// later call does not redirect an earlier download.
		mImageView = imageView;
		url = imageUrl;
		/**
		 * 启动一个异步线程，去下载图片～～～
		 */
			new Thread() {

				@Override
				public void run() {
					super.run();
					Bitmap bitmap = getBitmapFromUrl(imageUrl);
					// 图片下载完毕告知handler
					Message msg = Message.obtain();
					msg.obj = new Object[] {imageView, bitmap};
					mHandler.sendMessage(msg);
				}
			}.start();
		
	}
	
}
