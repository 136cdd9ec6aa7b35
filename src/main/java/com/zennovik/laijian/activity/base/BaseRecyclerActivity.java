/*
 * Abstract paged list screen built on a WrapRecyclerView inside a SwipeRefreshLayout. Subclasses
 * assign recyclerView, call initRecyclerView, and supply the URL, the request parameters and the
 * success and failure handlers. After each successful load they call checkData with the server's
 * page count to advance pageNo. A pull resets pageNo and reloads; when scrolling stops with the
 * last adapter item on screen, onLoadMore fetches the next page. The appending and moreEnd flags
 * keep scroll from starting a second load while one is pending or after the last page, and both
 * requests go through ListService.listData with the same method.
 */
package com.zennovik.laijian.activity.base;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.service.ListService;

import java.util.Map;

public abstract class BaseRecyclerActivity extends BaseActivity {
    // 请求
    protected HttpEntity.Method method = HttpEntity.Method.GET;
    // 页码
    protected int pageStart = 1;
    /**
     * The next page to request; getParams_2 is called after it has been set.
     */
    protected int pageNo = pageStart;
    protected int pageSize = 10;

    /**
     * Set by refresh and by load-more; cleared by checkData and by load-more failure.
     */
    protected boolean appending;
    /**
     * True after the last page and blocks any further load-more.
     */
    protected boolean moreEnd;

    protected WrapRecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Inflated once and reused across every add and remove.
     */
    private View footerView;

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            appending = true;
            // Reset before onRefresh so getParams_2 builds the first page.
            pageNo = pageStart;

            BaseRecyclerActivity.this.onRefresh();
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                // Only a stop in scrolling triggers the check, and only with a LinearLayoutManager
                // or one of its subclasses.
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        scrollStateChanged(linearLayoutManager);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing unless recyclerView, which must already be set, sits directly inside a
     * SwipeRefreshLayout; the footer is inflated here but added later by checkData or addFooter.
     */
    protected final void initRecyclerView(BaseRecyclerAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        View parent = (View) recyclerView.getParent();

        if (parent instanceof SwipeRefreshLayout) {
            swipeRefreshLayout = (SwipeRefreshLayout) parent;

            this.layoutManager = layoutManager;
            recyclerView.setLayoutManager(layoutManager);
            if (footerView == null) {
                footerView = getLayoutInflater().inflate(R.layout.list_foot, recyclerView, false);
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
     * Leaves pageNo alone, because checkData already advanced it after the previous success.
     */
    private void onLoadMore() {
        appending = true;

        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = getParams_2();
        httpEntity.httpListener = new HttpEntity.HttpListener() {

            @Override
            public void onSuccess(String response) {
                BaseRecyclerActivity.this.onLoadMoreSuccess(response);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                // Cleared first so that, once loadMoreError re-adds the listener, the next stop in
                // scrolling can retry.
                BaseRecyclerActivity.this.appending = false;
                BaseRecyclerActivity.this.loadMoreError();
                BaseRecyclerActivity.this.onLoadMoreFailure(responseTip);
            }
        };

        ListService.listData(this, method, httpEntity, getBaseUrl());
    }

    protected void onRefresh() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = getParams_2();
        httpEntity.httpListener = new HttpEntity.HttpListener() {

            @Override
            public void onSuccess(String response) {
                // The spinner is stopped on both paths before handing the result to the subclass.
                swipeRefreshLayout.setRefreshing(false);
                BaseRecyclerActivity.this.onRefreshSuccess(response);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                swipeRefreshLayout.setRefreshing(false);
                BaseRecyclerActivity.this.onRefreshFailure(responseTip);
            }
        };

        ListService.listData(this, method, httpEntity, getBaseUrl());
    }

    /**
     * Restarts from the first page through the same listener a pull gesture uses, without turning
     * on the refresh spinner.
     */
    protected void resetData() {
        pageNo = pageStart;
        onRefreshListener.onRefresh();
    }

    protected abstract String getBaseUrl();

    protected abstract Map<String, String> getParams_2();

    protected abstract void onRefreshSuccess(String response);

    protected abstract void onLoadMoreSuccess(String response);

    protected abstract void onRefreshFailure(String responseTip);

    protected abstract void onLoadMoreFailure(String responseTip);

    /**
     * pageCount is the total number of pages, so the last page is pageStart + pageCount - 1; with
     * pageStart 1 and pageCount 3, pageNo 1 becomes 2 and the footer is shown, while pageNo 3
     * fails 3 < 3 and ends loading.
     */
    protected void checkData(int pageCount) {
        if (pageNo < pageCount - (1 - pageStart)) {
            pageNo++;

            moreEnd = false;

            // The footer count keeps the footer and the listener from being added twice on later
            // pages.
            if (recyclerView.getFootersCount() == 0) {
                recyclerView.addFooterView(footerView);
                recyclerView.addOnScrollListener(onScrollListener);
            }
        } else {
            noMoreToLoad();
        }
        appending = false;
    }

    protected void noMoreToLoad() {
        moreEnd = true;

        if(recyclerView.getFootersCount()>0){
            // The footer is the last adapter item, so its position is read before removal for
            // notifyItemRemoved.
            int footerPosition = recyclerView.getAdapter().getItemCount() - 1;
            recyclerView.removeFooterView(footerView);
            recyclerView.getAdapter().notifyItemRemoved(footerPosition);
        }

        // With no listener, scrolling can no longer start a load-more.
        recyclerView.removeOnScrollListener(onScrollListener);
    }

    protected void loadMoreError(){
        recyclerView.addOnScrollListener(onScrollListener);
    }

    protected void addFooter(){
        moreEnd=false;
        if (recyclerView.getFootersCount() == 0) {
            recyclerView.addFooterView(footerView);
        }

        // The listener is added even when the footer was already present.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    private void scrollStateChanged(LinearLayoutManager manager){

        int lastVisiblePosition = manager.findLastVisibleItemPosition();
        if (lastVisiblePosition == recyclerView.getAdapter().getItemCount() - 1) {
            Rect rect = new Rect();
            // getChildAt indexes only the attached children, so the position is offset by the
            // first visible one; first 12 and last 19 give child 7.
            View last_child = recyclerView.getChildAt(lastVisiblePosition - manager.findFirstVisibleItemPosition());
            if (null != last_child) {
                // True when any part of the last item is on screen.
                boolean visible = last_child.getGlobalVisibleRect(rect);
                if (visible && !appending && !moreEnd) {
                    onLoadMore();
                }
            }

        }
    }

}
