package com.zalvidor.widget.pickview;

/**
 * 字符串数组的滚轮数据
 */
public class StrericWheelAdapter {
	private String[] strContents;

	public StrericWheelAdapter(String[] strContents) {
		this.strContents = strContents;
	}

	/**
	 * The text at index, or null outside the array.
	 */
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return strContents[index];
		}
		return null;
	}

	public int getItemsCount() {
		return strContents.length;
	}
}
