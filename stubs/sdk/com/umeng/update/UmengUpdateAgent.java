// Stand-in for the Umeng update SDK, written from the app's calls.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * There is no update service: every check finds no update (status 1, no response), reported on
 * the main thread to the listener set, if any.
 */
public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;
    private static boolean sAutoPopup = true;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void forceUpdate(Context context) {
        final UmengUpdateListener listener = sListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    /** Only for status 0, which never comes; there is nothing to offer. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
