/*
 * Fetches an image URL on a new thread for each call and decodes it to a bitmap. It then posts the
 * bitmap through a main-looper handler, so the view is set only on the main thread; any failure
 * leaves the view as it was.
 */
package com.pelnolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an offer's image off the main thread and shows it on the main thread.
 */
public class ImageLoader {

	Handler handler;
	
	public ImageLoader(Context context)
	{
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView)
	{
		new Thread(new Runnable() {
			public void run() {
				try
				{
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// A stream that does not decode gives null, and the view keeps its current
					// image.
					if (bitmap != null)
					{
						handler.post(new Runnable() {
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
}
