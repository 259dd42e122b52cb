/*
 * Stand-in for the Baidu map SDK's search results (geocode, POI and route search). Those searches
 * ask Baidu's map servers, which nothing here can stand for, so every search answers with
 * error = RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error;

    protected SearchResult() {
    }
}
