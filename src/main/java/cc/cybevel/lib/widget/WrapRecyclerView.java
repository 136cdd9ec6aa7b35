package cc.cybevel.lib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with fixed header and footer views around the adapter's rows.
 * <p>
 * setAdapter wraps the given adapter, so getAdapter returns the wrapper, whose item count includes
 * headers and footers. Positions passed to the inner adapter are its own (headers not counted).
 * Headers and footers may be added before or after setAdapter.
 */
public class WrapRecyclerView extends RecyclerView {

    /**
     * View types of the header and footer rows count up from here, far below the small,
     * non-negative types that the inner adapters use. Each added view gets a type of its own, so
     * a recycled holder always holds the view of its type.
     */
    private static final int TYPE_FIXED_BASE = Integer.MIN_VALUE;

    private final List<View> headerViews = new ArrayList<>();
    private final List<Integer> headerTypes = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private final List<Integer> footerTypes = new ArrayList<>();
    private int nextFixedType = TYPE_FIXED_BASE;

    private WrapAdapter wrapAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
        } else {
            wrapAdapter = new WrapAdapter(adapter);
            super.setAdapter(wrapAdapter);
        }
    }

    /**
     * Adds a row above the adapter's rows. Adding the same view twice changes nothing.
     */
    public void addHeaderView(View view) {
        if (headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        headerTypes.add(nextFixedType++);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public boolean removeHeaderView(View view) {
        int index = headerViews.indexOf(view);
        boolean removed = index >= 0;
        if (removed) {
            headerViews.remove(index);
            headerTypes.remove(index);
        }
        if (removed && wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
        return removed;
    }

    /**
     * Adds a row below the adapter's rows. Adding the same view twice changes nothing.
     */
    public void addFooterView(View view) {
        if (footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        footerTypes.add(nextFixedType++);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Notifies a full data change, so a notifyItemRemoved the caller sends right after it is
     * dropped by the next layout rather than applied twice.
     */
    public boolean removeFooterView(View view) {
        int index = footerViews.indexOf(view);
        boolean removed = index >= 0;
        if (removed) {
            footerViews.remove(index);
            footerTypes.remove(index);
        }
        if (removed && wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
        return removed;
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    public int getFootersCount() {
        return footerViews.size();
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lays out header rows, then the inner adapter's rows, then footer rows, and forwards every
     * change of the inner adapter shifted by the header count.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> inner;

        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView only moves one item at a time.
                int headers = getHeadersCount();
                notifyItemMoved(fromPosition + headers, toPosition + headers);
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        private boolean isHeader(int position) {
            return position < headerViews.size();
        }

        private boolean isFooter(int position) {
            return position >= headerViews.size() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return headerTypes.get(position);
            }
            if (isFooter(position)) {
                return footerTypes.get(position - headerViews.size() - inner.getItemCount());
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @Override
        public long getItemId(int position) {
            if (isHeader(position) || isFooter(position)) {
                return NO_ID;
            }
            return inner.getItemId(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int index = headerTypes.indexOf(viewType);
            if (index >= 0) {
                return new FixedViewHolder(headerViews.get(index));
            }
            index = footerTypes.indexOf(viewType);
            if (index >= 0) {
                return new FixedViewHolder(footerViews.get(index));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onBindViewHolder(holder, position - headerViews.size(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }
    }
}
