package com.zennovio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennovik.laijian.R;

import java.util.ArrayList;

/**
 * Full-width popup with one wheel of options and a cancel and a confirm button above it. Confirm
 * reports the selected index and closes the popup. It is focusable and closes on an outside touch,
 * so an OnDismissListener always sees it go.
 */
public class OptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        /**
         * @param options1 index of the selected option
         * @param option2  always 0 (there is only one wheel)
         * @param options3 always 0 (there is only one wheel)
         */
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker picker;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density + 0.5f);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton(context, R.string.cancel, padding);
        TextView submit = createButton(context, R.string.confirm, padding);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        picker = new NumberPicker(context);
        // Choosing only; no typing into the wheel.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.bottomMargin = padding;
        root.addView(picker, pickerParams);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0);
                }
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(R.style.PopupMenuAnimation);
    }

    private static TextView createButton(Context context, int text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * Sets the options of the wheel; the first one is selected.
     */
    public void setPicker(ArrayList<String> options) {
        // The old labels must go first: NumberPicker checks them against the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        if (options == null || options.isEmpty()) {
            picker.setMaxValue(0);
        } else {
            picker.setMaxValue(options.size() - 1);
            picker.setDisplayedValues(options.toArray(new String[options.size()]));
        }
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    /**
     * Selects the option at index, an index of the list given to setPicker.
     */
    public void setSelectOptions(int index) {
        picker.setValue(index);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.optionsSelectListener = listener;
    }
}
