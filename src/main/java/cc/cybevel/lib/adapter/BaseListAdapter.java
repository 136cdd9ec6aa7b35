/*
 * Adapts a list to a ListView. A row's holder is created through the subclass only when the
 * ListView passes no recycled view, and it is kept in that view's tag. The item is then bound on
 * every call. The list field stays null until a subclass assigns it.
 */
package cc.cybevel.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter with the view-holder pattern: holders are created once per row view and kept in
 * its tag.
 *
 * @param <T>  data type
 * @param <VH> view holder type
 */
public abstract class BaseListAdapter<T, VH extends BaseListAdapter.ViewHolder> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * While null, getCount reports zero rows.
     */
    protected List<T> list;

    public static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract VH onCreateViewHolder(int position, ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(int position, T item, VH holder);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateViewHolder(position, parent, getItemViewType(position));
            convertView = holder.itemView;
            // The tag lets a recycled convertView return its holder through the cast below without
            // creating a new one.
            convertView.setTag(holder);
        } else {
            // Unchecked cast: convertView must be a view that this adapter created.
            holder = (VH) convertView.getTag();
        }
        onBindViewHolder(position, getItem(position), holder);
        return convertView;
    }
}
