/*
 * Caches the display's pixel width and height from the Context passed to the first getInstance
 * call. Later calls return that same instance without reading the metrics again.
 */
package com.alririx.catnip.app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Singleton class which is used to read the display size in pixels.
 * 
 */
public class DisplayHelper {

    private static DisplayHelper instance;

    /**
     * These fields are static and are written only by the constructor, so every caller sees the
     * values from that first read.
     */
    private static int screenWidth;
    private static int screenHeight;

    private DisplayHelper (Context c) {
	DisplayMetrics metrics = c.getResources().getDisplayMetrics();
	
	screenWidth = metrics.widthPixels;
	screenHeight = metrics.heightPixels;
    }

    public static DisplayHelper getInstance (Context c) {
	if (instance == null) {
	    instance = new DisplayHelper(c);
	}

	return instance;
    }

    public int getWidth () {
	return screenWidth;
    }

    public int getHeight () {
	return screenHeight;
    }
}
