/*
 * Callback that receives only the position of a clicked view.
 */
package com.zalvidor.mylistener;

/**
 * 点击view后，给一个position的监听
 */
public interface SimpleListener {
    void viewClick(int position);
}
