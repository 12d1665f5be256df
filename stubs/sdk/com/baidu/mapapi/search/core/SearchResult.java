// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.search.core;

/**
 * Base of every search answer: error tells whether it holds a result.
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;
}
