/*
 * Keeps bitmaps by URL in memory, capped at a quarter of the VM's max heap in bitmap bytes, and
 * evicts the least recently used first.
 */
package com.selnevio.contact.image;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class LruBitmapCache {
	private Map map;
	private long currentSize = 0;
	private long maxSize = 1000000;

	public LruBitmapCache() {
		map = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
		maxSize = Runtime.getRuntime().maxMemory() / 4;
	}

	private static long sizeOf(Bitmap bitmap) {
		// Row bytes times height; e.g. 400 row bytes over 100 rows is 40000.
		return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
	}

	public final Bitmap get(String key) {
		Bitmap bitmap = null;
		try {
			if (!map.containsKey(key)) bitmap = null;
			else bitmap = (Bitmap)map.get(key);
		} catch (NullPointerException e) { }
	
		return bitmap;
	}

	public final void put(String key, Bitmap bitmap) {
		try {
			// Subtracts the old entry's size first, so a replaced key is not counted twice.
			if (map.containsKey(key)) currentSize -= sizeOf((Bitmap)map.get(key));

			map.put(key, bitmap);
			currentSize += sizeOf(bitmap);
			if (currentSize > maxSize) {
				Set set = map.entrySet();
				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry)iterator.next();
					currentSize -= sizeOf((Bitmap)entry.getValue());
					iterator.remove();
					// Stops once back under the limit; a single new entry larger than maxSize is
					// evicted too.
					if (currentSize <= maxSize) break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
