/*
 * Callback that receives the position of the selected item.
 */
package com.zennovik.laijian.widget.wheelView;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
