// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.map;

/**
 * A place label on the map. The plain map shows none, so none is ever handed out.
 */
public final class MapPoi {

    private MapPoi() {
    }
}
