/*
 * Base for list pages: onCreate inflates the shared list layout, wires the views, then asks the
 * subclass for its title, so titleBar is set by the time initTitle runs. Subclasses supply the
 * adapter and implement loadData, which every trigger here funnels into, and canLoadMore, which
 * gates only the end-of-list trigger.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.ui.view.EmptyView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

/**
 * A titled list page with pull-to-refresh and an empty view. Pulling, tapping the empty view and
 * reaching the end of the list (while canLoadMore) all call loadData.
 */
public abstract class ZYBaseListActivity extends ActivityBase implements View.OnClickListener {
    protected ZYTitleBar titleBar;
    protected ListView listView;
    protected EmptyView emptyView;
    protected SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_base_list_layout);
        initViews();
        initTitle();
    }

    protected void initViews() {
        titleBar = findViewById(R.id.list_title_bar);
        listView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.list_empty_view);
        refreshLayout = findViewById(R.id.list_refresh);
        // With this set, the ListView itself swaps to emptyView whenever its adapter has no items,
        // so the empty view's click is reachable only on an empty list.
        listView.setEmptyView(emptyView);
        emptyView.setOnClickListener(this);
        // The spinner stays up until the subclass calls setRefreshing(false); nothing here clears
        // it.
        refreshLayout.setOnRefreshListener(this::loadData);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when a scroll comes to rest with the last item showing: e.g. with 20
                // items, last visible position 19 equals 20 - 1.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && canLoadMore()) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    protected abstract void initTitle();

    protected abstract void loadData();

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract boolean canLoadMore();

    /**
     * Clicks from any other view do nothing here unless a subclass overrides this.
     */
    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            loadData();
        }
    }
}
