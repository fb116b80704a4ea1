/*
 * A reusable status panel that switches between loading, failure, no-network and empty states over
 * a related content view. Each show method makes the panel visible and picks which of the spinner,
 * image, retry link and tip text appear. The failure, no-network and empty states hide or keep the
 * content view according to emptyCanPullRefresh. The retry link appears only with canLoadAgain
 * set; once setLoadViewCallback has run, tapping it switches to loading and calls loadAgain().
 * hide() removes the panel and restores the content view.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.Listener.LoadViewCallback;
import com.zalvidor.R;

/**
 * 通用提示信息当前加载状态（   进度对话框/加载数据失败/网络异常/空数据等   ）
 */
public class LoadTipView extends RelativeLayout {

    private Context mContext;

    private TextView tv_tip;
    private ProgressBar iv_loading;
    private ImageView iv_nodata;
    private LinearLayout load_again_view; // 重新加载按钮
    private TextView tv_load_again; // 重新加载文本

    private LoadViewCallback loadViewCallback;
    /**
     * The related view set by setRelevanceView. While it is null, the show methods and hide()
     * change only this panel.
     */
    private View contentView;
    private boolean canLoadAgain = false; // 可以从新加载
    /**
     * When true, the failure, no-network and empty states leave contentView visible; when false
     * they make it INVISIBLE. Loading hides it in every case.
     */
    private boolean emptyCanPullRefresh = true; // 空数据可以下拉刷新

    public LoadTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflated with attachToRoot true, so the layout's views become children of this panel and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.loading_layout2, this, true);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        iv_loading = (ProgressBar) findViewById(R.id.iv_loading);
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
        load_again_view = (LinearLayout) findViewById(R.id.load_again_view);
        // The retry link starts hidden and shows only from a failure or no-network state while
        // canLoadAgain is true.
        load_again_view.setVisibility(GONE);
        tv_load_again = (TextView) findViewById(R.id.tv_load_again);
        tv_load_again.setTextColor(getResources().getColor(R.color.topbar_bg));
        tv_load_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
    }

    /**
     * 主要用于LoadViewCallback 重新加载数据回调
     *
     * @param loadViewCallback
     */
    public void setLoadViewCallback(LoadViewCallback loadViewCallback) {
        this.loadViewCallback = loadViewCallback;
        // The listener reads the callback field at click time, so a later call replaces the
        // callback. Until the first call, the link has no click listener.
        load_again_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to loading first hides the retry link, so it cannot be tapped again
                // until a later failure state shows it.
                showLoading();
                LoadTipView.this.loadViewCallback.loadAgain();
            }
        });
    }

    public void setRelevanceView(View relevanceView) {
        contentView = relevanceView;
    }

    /**
     * 当前加载失败或网络异常时是否可以重新加载数据
     *
     * @param canLoadAgain
     */
    public void setCanLoadAgain(boolean canLoadAgain) {
        this.canLoadAgain = canLoadAgain;
    }

    /**
     * 当前加载失败，空数据时是否可以下拉刷新
     *
     * @param emptyCanPullRefresh
     */
    public void setEmptyCanPullRefresh(boolean emptyCanPullRefresh) {
        this.emptyCanPullRefresh = emptyCanPullRefresh;
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 隐藏加载提示界面
     */
    public void hide() {
        // Shows contentView again whatever state the panel was in, since loading may have made it
        // INVISIBLE.
        setVisibility(GONE);

        if (contentView != null) {
            if (contentView.getVisibility() != VISIBLE) {
                contentView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 正在加载数据
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        if (contentView != null) {
            // INVISIBLE rather than GONE keeps the content's layout space while the spinner shows.
            contentView.setVisibility(INVISIBLE);
        }
        iv_nodata.setVisibility(GONE);
        load_again_view.setVisibility(GONE);
        iv_loading.setVisibility(VISIBLE);
        tv_tip.setText(mContext.getString(R.string.loading));
    }

    /**
     * 正在加载数据
     *
     * @param loadingTip
     */
    public void showLoading(String loadingTip) {
        // Same as showLoading() but with caller-supplied tip text.
        setVisibility(VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(INVISIBLE);
        }
        iv_nodata.setVisibility(GONE);
        load_again_view.setVisibility(GONE);
        iv_loading.setVisibility(VISIBLE);
        tv_tip.setText(loadingTip);
    }

    /**
     * 加载数据失败
     */
    public void showLoadFail() {
        setVisibility(VISIBLE);
        if (contentView != null) {
            if (emptyCanPullRefresh) {
                contentView.setVisibility(VISIBLE);
            } else {
                contentView.setVisibility(INVISIBLE);
            }
        }
        // With canLoadAgain false the retry link is not touched, so it keeps whatever visibility
        // it had before this call.
        if (canLoadAgain) {
            load_again_view.setVisibility(VISIBLE);
        }
        iv_nodata.setVisibility(GONE);
        iv_loading.setVisibility(GONE);
        tv_tip.setText(mContext.getString(R.string.get_data_fail));
    }

    /**
     * 加载数据失败
     *
     * @param failTip
     */
    public void showLoadFail(String failTip) {
        // Like showLoadFail() but with caller-supplied text; the image stays hidden.
        setVisibility(VISIBLE);
        if (contentView != null) {
            if (emptyCanPullRefresh) {
                contentView.setVisibility(VISIBLE);
            } else {
                contentView.setVisibility(INVISIBLE);
            }
        }
        if (canLoadAgain) {
            load_again_view.setVisibility(VISIBLE);
        }
        iv_nodata.setVisibility(GONE);
        iv_loading.setVisibility(GONE);
        tv_tip.setText(failTip);
    }

    /**
     * 加载数据失败
     *
     * @param failTip
     */
    public void showLoadFail(String failTip, int resId) {
        setVisibility(VISIBLE);
        if (contentView != null) {
            if (emptyCanPullRefresh) {
                contentView.setVisibility(VISIBLE);
            } else {
                contentView.setVisibility(INVISIBLE);
            }
        }
        if (canLoadAgain) {
            load_again_view.setVisibility(VISIBLE);
        }

        // A resId of 0 means no image. Any other value is set as the image view's background, not
        // its source.
        if (resId != 0) {
            iv_nodata.setVisibility(VISIBLE);
            iv_nodata.setBackgroundResource(resId);
        } else {
            iv_nodata.setVisibility(GONE);
        }
        iv_loading.setVisibility(GONE);
        tv_tip.setText(failTip);
    }

    /**
     * 网络异常
     */
    public void showNetworkNo() {
        setVisibility(VISIBLE);
        if (contentView != null) {
            if (emptyCanPullRefresh) {
                contentView.setVisibility(VISIBLE);
            } else {
                contentView.setVisibility(INVISIBLE);
            }
        }
        if (canLoadAgain) {
            load_again_view.setVisibility(VISIBLE);
        }
        iv_nodata.setVisibility(GONE);
        iv_loading.setVisibility(GONE);
        tv_tip.setText(mContext.getString(R.string.not_network));
    }

    /**
     * 网络异常
     */
    public void showNetworkNo(int resId) {
        // Like showNetworkNo() plus an optional image; the text is still the fixed no-network
        // string.
        setVisibility(VISIBLE);
        if (contentView != null) {
            if (emptyCanPullRefresh) {
                contentView.setVisibility(VISIBLE);
            } else {
                contentView.setVisibility(INVISIBLE);
            }
        }
        if (canLoadAgain) {
            load_again_view.setVisibility(VISIBLE);
        }
        if (resId != 0) {
            iv_nodata.setVisibility(VISIBLE);
            iv_nodata.setBackgroundResource(resId);
        } else {
            iv_nodata.setVisibility(GONE);
        }
        iv_loading.setVisibility(GONE);
        tv_tip.setText(mContext.getString(R.string.not_network));
    }

    /**
     * 空数据
     *
     * @param msg 消息
     */
    public void showEmpty(String msg) {

        setVisibility(VISIBLE);
        if (contentView != null) {
            if (emptyCanPullRefresh) {
                contentView.setVisibility(VISIBLE);
            } else {
                contentView.setVisibility(INVISIBLE);
            }
        }
        // Unlike the failure states, empty always hides the retry link, whatever canLoadAgain is.
        iv_nodata.setVisibility(GONE);
        load_again_view.setVisibility(GONE);
        iv_loading.setVisibility(GONE);
        tv_tip.setText(msg);
    }

    /**
     * 空数据
     *
     * @param msg 消息
     */
    public void showEmpty(String msg, int resId) {

        setVisibility(VISIBLE);
        if (contentView != null) {
            if (emptyCanPullRefresh) {
                contentView.setVisibility(VISIBLE);
            } else {
                contentView.setVisibility(INVISIBLE);
            }
        }
        // Same resId rule as showLoadFail(String, int): 0 hides the image.
        if (resId != 0) {
            iv_nodata.setVisibility(VISIBLE);
            iv_nodata.setBackgroundResource(resId);
        } else {
            iv_nodata.setVisibility(GONE);
        }

        load_again_view.setVisibility(GONE);
        iv_loading.setVisibility(GONE);
        tv_tip.setText(msg);
    }

    /**
     * 设置提示文字的字体大小
     *
     * @param unit 单位类型
     * @param size 大小
     */
    public void setTipTextSize(int unit, float size) {
        // Sets the same size on the tip and retry text so the two stay matched.
        tv_tip.setTextSize(unit, size);
        tv_load_again.setTextSize(unit, size);
    }

}
