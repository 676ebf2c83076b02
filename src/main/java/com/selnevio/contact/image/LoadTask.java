/*
 * Fetches one URL's bitmap in the background through ImageLoader and shows it only if the view
 * still holds this task's placeholder.
 */
package com.selnevio.contact.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class LoadTask extends AsyncTask {
	String url;
	private int placeholderRes;
	private final WeakReference imageViewRef;
	final ImageLoader loader;

	public LoadTask(ImageLoader _loader, ImageView imageView, int resId) {
		loader = _loader;
		imageViewRef = new WeakReference(imageView);
		placeholderRes = resId;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String[] args = (String[])params;
		// Expects the String[] passed by display, with the URL as its first element.
		return loader.fetchBitmap(args[0], placeholderRes);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap)result;
		if (isCancelled()) bitmap = null;

		if (imageViewRef != null) {
			ImageView imageView = (ImageView)imageViewRef.get();
			LoadTask loadTask = ImageLoader.getLoadTask(imageView);
			// Only the task held by the view's AsyncDrawable may set the image; a collected view
			// yields null, which never matches.
			if (this == loadTask) imageView.setImageBitmap(bitmap);
		}
	}
}
