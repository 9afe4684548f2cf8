package com.valbevia.eduapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import com.valbevia.eduapp.Constant;

import java.net.URL;

/**
 * Image getter for Html.fromHtml: each <img> gets an empty placeholder at once, its picture is
 * loaded off the main thread and then drawn in the TextView.
 */
public class URLImageParser implements Html.ImageGetter {
	private final TextView container;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public URLImageParser(TextView container, Context context) {
		this.container = container;
		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		final URLDrawable urlDrawable = new URLDrawable();
		final String url = resolve(source);
		if (url == null) {
			return urlDrawable;
		}
		ImageLoader.executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = ImageLoader.getBitmap(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						show(urlDrawable, bitmap);
					}
				});
			}
		});
		return urlDrawable;
	}

	/**
	 * Puts the picture in its placeholder, scaled by the screen density and fitted to the width
	 * of the TextView, and sets the text again so that the TextView lays out the new size.
	 */
	private void show(URLDrawable urlDrawable, Bitmap bitmap) {
		float density = context.getResources().getDisplayMetrics().density;
		int width = Math.round(bitmap.getWidth() * density);
		int height = Math.round(bitmap.getHeight() * density);
		int max = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
		if (max > 0 && width > max) {
			height = height * max / width;
			width = max;
		}
		Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, width, height);
		urlDrawable.drawable = drawable;
		urlDrawable.setBounds(0, 0, width, height);
		urlDrawable.invalidateSelf();
		container.invalidate();
		container.setText(container.getText());
	}

	/**
	 * The address of an image source: absolute as it is, relative ones against the file server.
	 */
	private static String resolve(String source) {
		if (source == null || "".equals(source.trim())) {
			return null;
		}
		try {
			URL url = new URL(new URL(Constant.DOWNLOAD_URL), source.trim());
			String protocol = url.getProtocol();
			if (!"http".equals(protocol) && !"https".equals(protocol)) {
				return null;
			}
			return url.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Placeholder of no size that draws the picture once it has loaded.
	 */
	static class URLDrawable extends BitmapDrawable {
		Drawable drawable;

		URLDrawable() {
			setBounds(0, 0, 0, 0);
		}

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
