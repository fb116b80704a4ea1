/*
 * Contract for a pull-to-refresh header or footer layout. The owner reports pull progress through
 * onPull, drives the State lifecycle through setState, and reads back getState and getContentSize,
 * which is the size along the pull direction.
 */
package com.zalvidor.pullrefresh;

public interface ILoadingLayout {

    public enum State {
        /**
         * 初始状态
         */
        NONE,
        /**
         * 按下以刷新状态
         */
        RESET,
        /**
         * 下拉刷新的状态
         */
        PULL_TO_REFRESH,
        /**
         * 松开刷新的状态
         */
        RELEASE_TO_REFRESH,
        /**
         * 刷新的状态
         */
        REFRESHING,
        /**
         * 加载中的状态Footer时已替换为REFRESHING
         */
        @Deprecated
        LOADING,
        /**
         * 没有更多数据时候的状态
         */
        NO_MORE_DATA
    }

    /**
     * 获取Layout的设定大小，水平的就是宽度，垂直的就是高度
     */
    public int getContentSize();

    /**
     * 如果状态改变，这里会返回新的State
     */
    public State getState();

    /**
     * 下拉时设定
     * 
     * @param scaleOfLayout
     *            下拉的时候，所占布局大小的比例
     */
    public void onPull(float scaleOfLayout);

    /**
     * Sets the current State; footers use REFRESHING, since LOADING is deprecated.
     */
    public void setState(State state);

}
