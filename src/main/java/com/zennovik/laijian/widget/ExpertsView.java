/*
 * Inflates one expert card into this vertical LinearLayout and exposes setters for its texts, plus
 * its follow button and divider view.
 */
package com.zennovik.laijian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennovik.laijian.R;

/**
 * One expert card (R.layout.layout_experts_view): avatar, name, description, fans and shares, a
 * follow button and a divider below.
 */
public class ExpertsView extends LinearLayout {

    /**
     * This is the only constructor, so the view can't be built with a Context alone.
     */
    public ExpertsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attached to this, so the card's views become children and the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_experts_view, this, true);
    }

    /**
     * Each setter looks its view up again on every call; nothing is cached.
     */
    public void setNameText(String text) {
        ((TextView) findViewById(R.id.experts_name)).setText(text);
    }

    public void setContentText(String text) {
        ((TextView) findViewById(R.id.experts_content)).setText(text);
    }

    public void setFansAndShareText(String text) {
        ((TextView) findViewById(R.id.experts_fans_share)).setText(text);
    }

    /**
     * The cast requires the layout's attention view to be an AttentionButton.
     */
    public AttentionButton getAttention() {
        return (AttentionButton) findViewById(R.id.attention);
    }

    public View getLine() {
        return findViewById(R.id.experts_line);
    }
}
