// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.map;

/**
 * Describes an overlay that BaiduMap.addOverlay creates.
 */
public abstract class OverlayOptions {

    abstract Overlay newOverlay(BaiduMap map);
}
