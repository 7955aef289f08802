package com.lorvitra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lorvitra.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from the web: each one is fetched off the main thread, kept in the cache folder
 * and in memory by its url, and set on its ImageView on the main thread. A failed fetch leaves the
 * view as it was.
 */
public class ImageLoader {

	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap fetched = getBitmap(url);
				if (fetched == null) {
					return;
				}
				memoryCache.put(url, fetched);
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(fetched);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// One file per url in the cache folder; the stream is copied there, then decoded.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			conn.disconnect();
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
