// Stand-in for the Baidu map SDK: the engine the map and search run on (the stand-in needs no key and runs no engine).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public void start() {
	}

	public void stop() {
	}
}
