// Stand-in for the Baidu map SDK: the result of a point-of-interest search (the stand-in runs none, so it holds nothing).
package com.baidu.mapapi.search;

public class MKPoiResult {
}
