/*
 * Stand-in for the Baidu map SDK's PoiResult (see PoiSearch): the places found; null when none.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private List<PoiInfo> allPoi;

    PoiResult(ERRORNO error) {
        this.error = error;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
