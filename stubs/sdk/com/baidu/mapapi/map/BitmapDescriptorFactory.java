// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

    /** Decodes the drawable; SDKInitializer.initialize must have run. */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(
                SDKInitializer.getContext().getResources(), resId));
    }
}
