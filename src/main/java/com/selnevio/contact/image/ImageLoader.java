/*
 * Loads images for ImageViews from a memory LRU cache, then from a DiskCache file, then by an HTTP
 * download saved to that file. display shows a cached bitmap at once. Otherwise it sets an
 * AsyncDrawable placeholder that holds a new LoadTask, and the task's background fetchBitmap fills
 * both caches. The static appContext and diskCache are shared by all instances and are set by the
 * constructor.
 */
package com.selnevio.contact.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.selnevio.xkt.activity.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageLoader {
	LruBitmapCache memoryCache;
	static DiskCache diskCache;
	static Context appContext;

	public ImageLoader(Context context) {
		memoryCache = new LruBitmapCache();
		appContext = context;
		diskCache = new DiskCache(context);
	}

	public static int placeholderFor(int resId) {
		int id = 0;
		// A negative resId leaves a negative remainder that matches no case, so 0 is returned;
		// e.g. 7 % 3 = 1 picks default1.
		switch (resId % 3) {
			case 0:	id = R.drawable.icon_msg_activity_default0; break;
			case 1:	id = R.drawable.icon_msg_activity_default1; break;
			case 2:	id = R.drawable.icon_msg_activity_default2; break;
		}

		return id;
	}

	private static Bitmap decodeSampled(File file) {
		Bitmap result = null;

		try {
			// Decode image size
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			// A missing file throws FileNotFoundException, which is caught below, so a disk miss
			// returns null.
			FileInputStream in = new FileInputStream(file);
			BitmapFactory.decodeStream(in, null, option);
			in.close();

			// Find inSampleSize
			int sampleSize = 1, sWidth = option.outWidth, sHeight = option.outHeight;
			// Halves until one more halving would drop either side under 70; e.g. 300x200 becomes
			// 150x100, then stops because 50 < 70, so sampleSize is 2.
			while (sWidth / 2 >= 70 && sHeight / 2 >= 70) {
				sWidth /= 2;
				sHeight /= 2;
				sampleSize *= 2;
			}

			// Decode bitmap with sampleSize
			option = new BitmapFactory.Options();
			option.inSampleSize = sampleSize;
			in = new FileInputStream(file);
			result = BitmapFactory.decodeStream(in, null, option);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	final Bitmap fetchBitmap(String url, int resId) {
		Bitmap result = null;
		File file = diskCache.fileFor(url);
		result = decodeSampled(file);
		if (result != null) memoryCache.put(url, result);
		else {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			// Fetch bitmap from network
			URL _url = new URL(url);
			conn = (HttpURLConnection) _url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			is = conn.getInputStream();
			// Writes straight into the cache file, so a failed download leaves partial data, which
			// the catch deletes.
			os = new FileOutputStream(file);

			// Save bitmap to disk
			byte[] buffer = new byte[1024];
			int bytesRead = -1;
			while (true) {
				bytesRead = is.read(buffer);
				if (bytesRead == -1) break;
				os.write(buffer, 0, bytesRead);
			}
			os.close();
			// Clearing os marks the file as complete, so a later exception won't delete it.
			os = null;
			result = decodeSampled(file);
			memoryCache.put(url, result);
		} catch (Exception e) {
			e.printStackTrace();
			if (os != null) {
				try { os.close(); } catch (IOException ignored) {}
				file.delete();
			}
			// On any failure the placeholder resource is returned instead; it is not put in the
			// memory cache, so the next display retries the load.
			result = ((BitmapDrawable)appContext.getResources().getDrawable(resId)).getBitmap();
		} finally {
			if (is != null) try { is.close(); } catch (IOException ignored) {}
			if (conn != null) conn.disconnect();
		}
		}
		return result;
	}

	/**
	 * Returns null for a null view, for a drawable that is not an AsyncDrawable, or for a task
	 * that has already been collected.
	 */
	static LoadTask getLoadTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getTask();
			}
		}

		return null;
	}

	public final void display(String url, ImageView imageView, int resId) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) imageView.setImageBitmap(bitmap);
        else {
	        boolean isCancelled = false;
	        LoadTask loadTask = getLoadTask(imageView);
	        if (loadTask != null) {
	            String loadUrl = loadTask.url;
	            // A task for another URL is cancelled; for the same URL, isCancelled is set and no
	            // second task starts.
	            if (loadUrl == null || !loadUrl.equals(url)) loadTask.cancel(true);
	            else isCancelled = true;
	        }

	        if (!isCancelled) {
	        	LoadTask task = new LoadTask(this, imageView, resId);
	        	// The placeholder goes in before execute so that onPostExecute can check the task
	        	// still owns the view.
	        	imageView.setImageDrawable(new AsyncDrawable(task, resId));
                task.execute(new String[]{url});
	        }
        }
	}
}
