// Stand-in for the Baidu map SDK: the callback of a click on a PopupOverlay's bubble.
package com.baidu.mapapi.map;

public interface PopupClickListener {

	/** index is the position of the clicked image in the bubble. */
	void onClickedPopup(int index);
}
