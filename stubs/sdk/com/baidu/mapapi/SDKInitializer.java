// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Nothing to set up: the context is kept so that marker icons can be read from the app's
 * resources.
 */
public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return sContext;
    }
}
