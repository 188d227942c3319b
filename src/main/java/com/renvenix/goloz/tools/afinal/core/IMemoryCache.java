/*
 * Contract for a string-keyed in-memory bitmap cache with removal and full eviction.
 */
package com.renvenix.goloz.tools.afinal.core;

import android.graphics.Bitmap;

public interface IMemoryCache {

	public void put(String key, Bitmap bitmap);

	public Bitmap get(String key);

	public void remove(String key);

	public void evictAll();
}
