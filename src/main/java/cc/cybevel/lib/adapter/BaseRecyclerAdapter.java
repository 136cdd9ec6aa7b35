package cc.cybevel.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter backed by a list. Subclasses create their holder from an inflater and bind
 * one data item; the base does the list handling and the row click.
 *
 * @param <VH> view holder type
 * @param <T>  data type
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.BaseRecyclerViewHolder, T>
        extends RecyclerView.Adapter<VH> {

    protected List<T> mDataList = new ArrayList<>();

    private cc.cybevel.lib.adapter.OnItemClickListener onItemClickListener;

    /**
     * Same contract as the top-level {@link cc.cybevel.lib.adapter.OnItemClickListener}.
     */
    public interface OnItemClickListener extends cc.cybevel.lib.adapter.OnItemClickListener {
    }

    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up a child of the item view. Usable from subclass field initialisers.
         */
        @SuppressWarnings("unchecked")
        protected <V extends View> V findView(int id) {
            return (V) itemView.findViewById(id);
        }
    }

    public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * @param data the item at position, as getItemData(position) returns it
     */
    public abstract void onBindViewHolder(VH holder, int position, T data);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bind(holder, position);
    }

    /**
     * RecyclerView calls this one, so binding does not depend on the two-argument method, which
     * some subclasses override with an empty body.
     */
    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        bind(holder, position);
    }

    private void bind(VH holder, final int position) {
        // Set before the subclass binds, so a subclass that handles the row click itself wins.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position, getItemId(position));
                }
            });
        }
        onBindViewHolder(holder, position, getItemData(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public T getItemData(int position) {
        return mDataList.get(position);
    }

    /**
     * Replaces the rows with list. The adapter keeps the given list itself (null means no rows),
     * so later changes the caller makes to it show after the next notify.
     */
    public void refresh(List<T> list) {
        if (list == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Adds list after the existing rows. A null or empty list changes nothing.
     */
    public void append(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Rows bound after this call report clicks to listener with their data index.
     */
    public void setOnItemClickListener(cc.cybevel.lib.adapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
