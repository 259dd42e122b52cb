/*
 * Stand-in for the Baidu map SDK's PoiIndoorResult (see PoiSearch); never asked for here.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {

    private PoiIndoorResult() {
    }
}
