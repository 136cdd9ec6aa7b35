/*
 * Drives a pull-to-refresh, paged list: a subclass assigns recyclerView, calls initRecyclerView,
 * and supplies the URL, the request params and the result callbacks. A swipe resets pageNo to
 * pageStart and requests the first page. When the list comes to rest with its last row on screen,
 * the scroll listener requests the next page. After each page the subclass reports the page count
 * to checkData, which either advances pageNo and shows the footer or calls noMoreToLoad to drop
 * the footer and stop listening. The appending and moreEnd flags stop a second load-more from
 * starting while one is pending or after the last page.
 */
package com.zennovik.laijian.activity.base;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;
import cc.cybevel.lib.base.LibBaseFragment;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.service.ListService;

import java.util.Map;

public abstract class BaseRecyclerFragment extends LibBaseFragment {

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected WrapRecyclerView recyclerView;

    /**
     * True from the moment a refresh or load-more starts until checkData or a failed load-more
     * clears it; while it is true, reaching the end of the list starts no new request.
     */
    protected boolean appending;
    /**
     * Set once the last page has been reached; cleared again by checkData when more pages exist,
     * or by addFooter.
     */
    protected boolean moreEnd;

    protected HttpEntity.Method method = HttpEntity.Method.GET;

    /**
     * Number of the first page; a subclass may set it to 0 or 1, and the bound in checkData shifts
     * with it.
     */
    protected int pageStart = 1;

    /**
     * The page the next request asks for. The requests here send only getParams(), so the page
     * number reaches the server only if the subclass puts pageNo into those params.
     */
    protected int pageNo = pageStart;
    protected int pageSize = 10;
    private View footerView;

    /**
     * Does nothing unless recyclerView, which the subclass must assign first, sits directly inside
     * a SwipeRefreshLayout. Otherwise no adapter, layout manager or refresh listener is set, and
     * load-more never runs because layoutManager stays null.
     */
    protected final void initRecyclerView(BaseRecyclerAdapter adapter, final RecyclerView.LayoutManager layoutManager) {
        View parent = (View) recyclerView.getParent();
        if (parent instanceof SwipeRefreshLayout) {
            swipeRefreshLayout = (SwipeRefreshLayout) parent;
            // Kept so the scroll listener can read the first and last visible positions from it.
            this.layoutManager = layoutManager;
            recyclerView.setLayoutManager(layoutManager);

            // The footer is inflated once and reused, so adding and removing it across refreshes
            // always works on the same view.
            if (footerView == null) {
                footerView = getActivity().getLayoutInflater().inflate(R.layout.list_foot, recyclerView, false);
            }

            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            swipeRefreshLayout.setColorSchemeResources(R.color.blue);
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        }
    }

    /**
     * A swipe sets appending first, so reaching the end of the list during the refresh cannot
     * start a load-more for a stale page number.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            appending = true;
            pageNo = pageStart;
            BaseRecyclerFragment.this.onRefresh();
        }
    };

    /**
     * Requests the page now held in pageNo. On success the body goes to onLoadMoreSuccess, which
     * has to call checkData to clear appending. On failure appending is cleared here and the
     * scroll listener is registered again, so the user can scroll to retry.
     */
    private void onLoadMore() {
        appending = true;
        HttpEntity firstEntity = new HttpEntity();
        firstEntity.who = this;
        firstEntity.params = getParams();
        firstEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                onLoadMoreSuccess(response);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                appending = false;
                loadMoreError();
                onLoadMoreFailure(responseTip);
            }
        };

        ListService.listData(getActivity(), method, firstEntity, getBaseUrl());
    }

    /**
     * Fetches the first page and stops the spinner on either outcome; appending stays set until
     * the subclass calls checkData from onRefreshSuccess.
     */
    protected void onRefresh() {
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = getParams();
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                swipeRefreshLayout.setRefreshing(false);
                onRefreshSuccess(response);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                swipeRefreshLayout.setRefreshing(false);
                onRefreshFailure(responseTip);
            }
        };

        ListService.listData(getActivity(), method, entity, getBaseUrl());
    }

    protected abstract String getBaseUrl();

    protected abstract Map<String, String> getParams();

    protected abstract void onLoadMoreSuccess(String response);

    protected abstract void onLoadMoreFailure(String responseTip);

    protected abstract void onRefreshSuccess(String response);

    protected abstract void onRefreshFailure(String responseTip);

    /**
     * Restarts from the first page without a swipe; the refresh listener resets pageNo again and
     * sets appending.
     */
    protected void resetData() {
        pageNo = pageStart;
        onRefreshListener.onRefresh();
    }

    /**
     * 还有下一页则翻页并显示footerView，否则停止加载更多
     */
    protected void checkData(int pageCount) {
        // With pageStart 1 the test is pageNo < pageCount: for 3 pages, pageNo 1 and 2 advance and
        // pageNo 3 ends the list. With pageStart 0 it becomes pageNo < pageCount - 1, which covers
        // pages 0 to pageCount - 1.
        if (pageNo < pageCount - (1 - pageStart)) {
            pageNo++;
            moreEnd = false;
            // The footer and the scroll listener are added together only while no footer exists,
            // so later pages do not add the footer a second time.
            if (recyclerView.getFootersCount() == 0) {
                recyclerView.addFooterView(footerView);
                recyclerView.addOnScrollListener(onScrollListener);
            }
        } else {
            noMoreToLoad();
        }
        // Apart from a failed load-more, this is the only place appending is cleared. Subclasses
        // must call checkData after each page, or scrolling never loads again.
        appending = false;
    }

    /**
     * 无更多可加载，则调用
     */
    protected void noMoreToLoad() {
        moreEnd = true;
        if (recyclerView.getFootersCount() > 0) {
            // While the footer is present it is the last adapter item, so its position is read
            // before it is removed and is then passed to notifyItemRemoved.
            int footerPosition = recyclerView.getAdapter().getItemCount() - 1;
            recyclerView.removeFooterView(footerView);
            recyclerView.getAdapter().notifyItemRemoved(footerPosition);
        }
        // The listener is removed even when no footer was shown, so scrolling loads nothing until
        // checkData, addFooter or loadMoreError registers it again.
        recyclerView.removeOnScrollListener(onScrollListener);
    }

    protected void loadMoreError() {
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * 刷新数据的时候，避免出现重新添加footerView的情况
     */
    protected void addFooter() {
        // Turns load-more back on after a refresh: it clears moreEnd, adds the footer only if it
        // is missing, and registers the scroll listener.
        moreEnd = false;
        if (recyclerView.getFootersCount() == 0) {
            recyclerView.addFooterView(footerView);
        }
        recyclerView.addOnScrollListener(onScrollListener);
    }

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                // Only a list coming to rest is checked, so one fling to the end triggers one
                // check rather than one per scroll frame.
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Other layout managers never trigger load-more; GridLayoutManager passes this
                    // test because it extends LinearLayoutManager.
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                        scrollStateChanged(manager);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private void scrollStateChanged(LinearLayoutManager manager) {
        int lastVisiblePosition = manager.findLastVisibleItemPosition();
        // When a footer is shown it is the last adapter item, so bringing the footer into view is
        // what requests the next page.
        if (lastVisiblePosition == recyclerView.getAdapter().getItemCount() - 1) {
            Rect bound = new Rect();
            // getChildAt takes an index among the attached children, so the adapter position is
            // offset by the first visible one: first 5 and last 9 give child 4.
            View last_child = recyclerView.getChildAt(lastVisiblePosition - manager.findFirstVisibleItemPosition());
            if (last_child != null) {
                // getGlobalVisibleRect returns true if any part of the row is on screen.
                boolean visible = last_child.getGlobalVisibleRect(bound);
                if (visible && !appending && !moreEnd) {
                    onLoadMore();
                }
            }
        }
    }
}
