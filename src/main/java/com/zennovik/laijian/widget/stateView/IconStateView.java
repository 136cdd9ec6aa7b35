/*
 * Compound view that inflates an icon and a label, then swaps their content according to a
 * registered integer state. Callers register states through addStateList, which fills a
 * SparseArray keyed by each state's value. setState looks the value up there and pushes that
 * entry's icon and text resources into the inflated views.
 */
package com.zennovik.laijian.widget.stateView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennovik.laijian.R;

import java.util.List;

public class IconStateView extends LinearLayout implements BaseStateView<IconState> {
    private SparseArray<IconState> stateArray = new SparseArray<>();
    /**
     * Starts at 0, so an initial setState(0) returns early and renders nothing until another state
     * has been shown.
     */
    private int currentState;
    private ViewHolder viewHolder;

    public IconStateView(Context context) {
        super(context);
        init(context);
    }

    public IconStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.layout_state_view, this);
        viewHolder = new ViewHolder(view);
    }

    @Override
    public void setState(int newState) {
        if (currentState == newState)
            return;
        IconState iconState = stateArray.get(newState);
        // An unknown value throws before anything changes, leaving the views and currentState as
        // they were.
        if (iconState == null) {
            throw new RuntimeException("can't found the state : " + newState);
        }
        setState(iconState);
        currentState = newState;
    }

    private void setState(IconState state) {
        viewHolder.icon.setImageResource(state.icon);
        viewHolder.text.setText(state.text);
    }

    @Override
    public void addStateList(List<IconState> stateList) {
        // Rejects only null or empty lists; a single entry is accepted.
        if (stateList == null || stateList.size() < 1)
            throw new RuntimeException("Length must be greater than 1");
        // Replaces, rather than merges, prior registrations; if two entries share a state value,
        // the later one wins.
        stateArray.clear();
        for (IconState iconState : stateList) {
            stateArray.put(iconState.state, iconState);
        }
    }

    @Override
    public int getState() {
        return currentState;
    }

    private class ViewHolder {
        ImageView icon;
        TextView text;

        ViewHolder(View view) {
            icon = view.findViewById(R.id.state_view_image);
            text = view.findViewById(R.id.state_view_text);
        }
    }
}
