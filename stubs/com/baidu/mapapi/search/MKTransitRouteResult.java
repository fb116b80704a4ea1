// Stand-in for the Baidu map SDK: the result of a transit route search (the stand-in runs none, so it holds nothing).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
