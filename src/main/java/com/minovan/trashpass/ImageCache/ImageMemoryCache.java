package com.minovan.trashpass.ImageCache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory bitmap cache keyed by id. Values are held through soft references, so the garbage
 * collector may drop a bitmap when memory runs low.
 */
public class ImageMemoryCache {
	private Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public Bitmap get(String id) {
		SoftReference<Bitmap> mSoftReference = null;
		// Returns null for an unknown id, for an id cleared by another thread after the check, and
		// for an id whose bitmap has already been collected.
		if (!cache.containsKey(id)) {
			return null;
		} else {
			mSoftReference = cache.get(id);
			return mSoftReference == null ? null : mSoftReference.get();
		}

	}

	public void put(String id, Bitmap bitmap) {
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	public void clear() {
		cache.clear();
	}

}
