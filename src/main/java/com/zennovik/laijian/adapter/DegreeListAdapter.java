/*
 * Shows Degree entries as one-line rows from list_degree_item with each entry's degree text, and
 * attaches no click handling.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Degree;

public class DegreeListAdapter extends BaseRecyclerAdapter<DegreeListAdapter.ViewHolder, Degree> {

    public Context mContext;

    public DegreeListAdapter(Context context) {
        mContext = context;
    }


    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.list_degree_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, Degree data) {

        // Each bind overwrites the text, so a recycled row never keeps the previous entry's
        // degree.
        viewHolder.degreeName.setText(data.degree);

    }


    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView degreeName;

        /**
         * The TextView is looked up once when the row is inflated, not on every bind.
         */
        protected ViewHolder(View mView) {
            super(mView);

            degreeName = (TextView) findView(R.id.degree_name);
        }
    }
}
