/*
 * Binds Industry names into a single-text list whose highlight of the selected row depends on the
 * chosen Type.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Industry;

public class IndustryAdapter extends BaseRecyclerAdapter<IndustryAdapter.ViewHolder, Industry>{

    public Context mContext;
    private Type mType;
    /**
     * -1 matches no position, so no row is highlighted until setSelectPosition is called.
     */
    private int selectPosition = -1;

    public IndustryAdapter(Context mContext, Type mType) {
        this.mContext = mContext;
        this.mType = mType;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View baseView = inflater.inflate(R.layout.mylist_item, parent, false);
        return new ViewHolder(baseView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Industry t) {

        // BIG_TYPE marks the selected row with a white background against the app background;
        // SMALL_TYPE keeps every row white and marks the selected row with blue text instead of
        // gray.
        if(mType == Type.BIG_TYPE){

            if(position == selectPosition){

                holder.name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }else {

                holder.name.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
            }
        }else if(mType == Type.SMALL_TYPE){

            holder.name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            if(position == selectPosition){

                holder.name.setTextColor(mContext.getResources().getColor(R.color.blue));
            }else {

                holder.name.setTextColor(mContext.getResources().getColor(R.color.gray));
            }
        }
        holder.name.setText(t.name);
    }

    /**
     * Only stores the index; rows change colour when they are bound again.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public enum Type{

        BIG_TYPE, SMALL_TYPE;
    }

    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder{

        /**
         * Field initializers run after the super constructor returns, so this lookup happens once
         * per holder, after super(mView).
         */
        TextView name = (TextView) findView(R.id.textview);
        protected ViewHolder(View mView) {
            super(mView);
        }
    }
}
