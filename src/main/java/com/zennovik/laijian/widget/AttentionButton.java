/*
 * A follow button that lays an optional icon beside a text label and restyles both for one of
 * three follow states. The constructor reads once whether the icon is used, builds the image and
 * text children in a centred horizontal row, and then applies the not-followed state. setState can
 * be called at any later time to repaint the background, text colour, label and icon, and getState
 * returns the state last passed to it.
 */
package com.zennovik.laijian.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennovik.laijian.R;

public class AttentionButton extends LinearLayout {
	private ImageView imageView;
	private TextView textView;

	private State state;

	private boolean hasIcon;

	public enum State {
		// 未关注
		UN_ATTEND,
		// 已关注
		ATTENDED,
		// 互相关注
		ATTENDED_EACH
	}

	public AttentionButton(Context context) {
		this(context, null);
	}

	public AttentionButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttentionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AttentionButton, defStyle, 0);
		// Index 0 of the AttentionButton styleable is read as a boolean that defaults to false. It
		// is fixed for the view's lifetime, so every later setState either always shows the icon
		// or always hides it.
		hasIcon = a.getBoolean(0, false);
		a.recycle();

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		imageView = new ImageView(context);
		LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 10 px right margin puts a gap between the icon and the label.
		imageLayoutParams.setMargins(0, 0, 10, 0);
		imageView.setLayoutParams(imageLayoutParams);

		textView = new TextView(context);
		int textSize = (int) context.getResources().getDimension(R.dimen.text_size_normal);
		// getDimension has already converted the resource to pixels, so the size is applied as PX
		// to avoid scaling it a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		addView(imageView);
		addView(textView);

		// This must run after both children exist, because setState writes to textView and
		// imageView.
		init();
	}

	private void init() {
		setState(State.UN_ATTEND);
	}

	public void setState(State state){
		this.state = state;
		// Passing null here throws a NullPointerException when the switch unboxes the enum.
		switch (state){
			// 已关注
			case ATTENDED:{
				setBackgroundResource(R.drawable.bg_attention);

				textView.setTextColor(getResources().getColor(R.color.gray));
				textView.setText(R.string.already_attention);
				if (hasIcon) {
					imageView.setImageResource(R.drawable.attended);
					imageView.setVisibility(View.VISIBLE);
				} else {
					// GONE rather than INVISIBLE, so the icon and its margin take no space and the
					// label stays centred.
					imageView.setVisibility(View.GONE);
				}
				break;
			}
			// 互相关注
			case ATTENDED_EACH:{
				setBackgroundResource(R.drawable.bg_attention);

				textView.setTextColor(getResources().getColor(R.color.gray));
				textView.setText(R.string.attention_each);
				if (hasIcon) {
					imageView.setImageResource(R.drawable.attended_each);
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
				break;
			}
			// 未关注
			default:{
				setBackgroundResource(R.drawable.bg_un_attention);

				textView.setTextColor(getResources().getColor(R.color.blue));
				textView.setText(R.string.attention);
				if (hasIcon) {
					imageView.setImageResource(R.drawable.unattend);
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	public State getState() {
		return state;
	}
}
