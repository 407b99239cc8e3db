/*
 * Decodes drawable resources into bitmaps shrunk by a power-of-two sample factor, using a
 * singleton that holds the application's Resources. decodeSampledResource first reads only the
 * image bounds, hands them to calculateInSampleSize, then decodes again with the chosen factor.
 */
package com.alririx.catnip.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * This is a class which is used to load bitmaps from resources, downsampled
 * to roughly the requested size.
 * 
 */
public class BitmapLoader {

	private static BitmapLoader instance;
	private static Resources resources;
	
	private BitmapLoader (Context c) {
		resources = c.getApplicationContext().getResources();
	}
	
	private int calculateInSampleSize (BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		
	    int inSampleSize = 1;

	    if (width > reqWidth || height > reqHeight) {
	        int halfWidth = width / 2;
	        int halfHeight = height / 2;

	        // For a 2000x1000 image and a 300x300 request, the halves are 1000 and 500: factor 1
	        // passes, then at 2 the height gives 250, which stops the loop. The result 2 yields
	        // 1000x500, with both sides still at or above the request.
	        while ((halfWidth / inSampleSize) > reqWidth
	                && (halfHeight / inSampleSize) > reqHeight) {
	            inSampleSize *= 2;
	        }
	    }

	    return inSampleSize;
	}
	
	public static BitmapLoader getInstance (Context c) {
		if (instance == null) {
			instance = new BitmapLoader (c);
		}
		return instance;
	}
	
	public Bitmap decodeSampledResource (int resourceId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource (resources, resourceId, options);
		
		options.inSampleSize = calculateInSampleSize (options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource (resources, resourceId, options);
	}
}
