/*
 * Placeholder bitmap that weakly remembers the LoadTask filling its ImageView, so a later request
 * can find that task.
 */
package com.selnevio.contact.image;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class AsyncDrawable extends BitmapDrawable {
	private final WeakReference taskRef;

	public AsyncDrawable(LoadTask task, int resId) {
		// appContext is set only in the ImageLoader constructor, so an ImageLoader must exist
		// first.
		super(BitmapFactory.decodeResource(ImageLoader.appContext.getResources(), resId));
		taskRef = new WeakReference(task);
	}

	public final LoadTask getTask() {
		return (LoadTask)taskRef.get();
	}
}
