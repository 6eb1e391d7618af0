/*
 * A ListView that watches its own scroll state. When scrolling stops with the last row in view and
 * at least one data row present, it calls Callback.loadData(). The footer shows either a spinner
 * with the loading text or the hint text.
 */
package com.obderia.ttxycoach.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obderia.ttxycoach.R;

/**
 * 带加载更多底栏的列表：滑动到底部停下时通过Callback.loadData()加载下一页
 */
public class CustomerListView extends ListView implements AbsListView.OnScrollListener {

    public interface Callback {
        void downData();

        void loadData();
    }

    private Callback callback;
    private View footView;
    private ProgressBar footProgress;
    private TextView footText;
    private String footViewText;

    public CustomerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footView = View.inflate(context, R.layout.list_foot_view, null);
        footProgress = (ProgressBar) footView.findViewById(R.id.foot_progress);
        footText = (TextView) footView.findViewById(R.id.foot_text);
        footViewText = context.getString(R.string.no_more_data);
        // Added as a non-selectable footer, then hidden; it still counts in getFooterViewsCount
        // and getCount, which the load check relies on.
        addFooterView(footView, null, false);
        hideFootView();
        setOnScrollListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void showFootView() {
        footView.setVisibility(View.VISIBLE);
    }

    public void hideFootView() {
        footView.setVisibility(View.GONE);
    }

    /**
     * 显示加载中
     */
    public void showLoadingBar() {
        footProgress.setVisibility(View.VISIBLE);
        footText.setText(R.string.loading);
    }

    /**
     * 显示没有更多数据的提示
     */
    public void showLoadingHint() {
        footProgress.setVisibility(View.GONE);
        footText.setText(footViewText);
    }

    public void setFootViewText(String text) {
        footViewText = text;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停在最后一行时加载下一页
        if (scrollState == SCROLL_STATE_IDLE && callback != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            callback.loadData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
