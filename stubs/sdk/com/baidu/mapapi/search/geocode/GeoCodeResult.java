// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Answer to an address search, which the app never starts, so none is made.
 */
public class GeoCodeResult extends SearchResult {

    GeoCodeResult() {
    }
}
