package cc.cybevel.lib.adapter;

import android.view.View;

/**
 * Row click callback of the list adapters.
 */
public interface OnItemClickListener {

    /**
     * @param view     the clicked row
     * @param position index of the row's data in the adapter (headers not counted)
     * @param itemId   the adapter's id for that position
     */
    void onItemClick(View view, int position, long itemId);
}
