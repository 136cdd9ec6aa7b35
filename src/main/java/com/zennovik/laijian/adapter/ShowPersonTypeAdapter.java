/*
 * Lists person types as text rows and highlights one selected row in blue. setSelectPosition
 * stores the selected index, and onBindViewHolder reads it while binding.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.PersonType;

public class ShowPersonTypeAdapter extends  BaseRecyclerAdapter<ShowPersonTypeAdapter.ViewHolder, PersonType>{

    public Context mContext;
    /**
     * -1 means no selection, since no adapter position equals -1.
     */
    private int selectPosition = -1;

    public ShowPersonTypeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mylist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i, PersonType mydata) {
        // Only the selected row gets a background color; other rows are cleared.
        if (i==selectPosition){
            viewHolder.name.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
        } else {
            viewHolder.name.setBackgroundColor(Color.TRANSPARENT);
        }
        viewHolder.name.setText(mydata.name);

    }

    class ViewHolder extends BaseRecyclerViewHolder {

        TextView name;

        protected ViewHolder(View mView) {
            super(mView);
            name = (TextView) findView(R.id.textview);

        }
    }
    /**
     * Only stores the index; rows repaint with it the next time they are bound, so the caller must
     * trigger a rebind for the change to show.
     */
    public void setSelectPosition(int position){
        this.selectPosition = position;
    }
}
