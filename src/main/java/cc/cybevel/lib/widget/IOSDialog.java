/*
 * Holds the items and the item listener set through the chained setters, and builds a new dialog
 * from them each time createItemDialog runs. Inside it, the item rows sit in one rounded white
 * group with separators, and the cancel row sits in a second group under it. Both groups use
 * createRow for text styling and roundBackground for their shape. Sizes are given in dp and turned
 * into pixels with dp.
 */
package cc.cybevel.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds an action sheet: a full-width dialog at the bottom of the screen listing the items, with a
 * separate cancel row under them. Tapping an item closes the sheet and reports the item's index.
 */
public class IOSDialog {

    /**
     * Text color of every row, the cancel row included; LINE_COLOR fills the separators between
     * item rows.
     */
    private static final int TEXT_COLOR = Color.rgb(0x00, 0x7A, 0xFF);
    private static final int LINE_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

    private final Context context;
    private CharSequence[] items;
    /**
     * The click handlers read this field when a row is tapped, so a listener set after
     * createItemDialog still applies to that dialog; items, in contrast, are read only while
     * building.
     */
    private DialogInterface.OnClickListener onItemClickListener;

    public IOSDialog(Context context) {
        this.context = context;
    }

    public IOSDialog setItems(CharSequence[] items) {
        this.items = items;
        return this;
    }

    /**
     * @param listener gets the dialog and the tapped item's index; the dialog is already closing
     */
    public IOSDialog setOnItemClickListener(DialogInterface.OnClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    /**
     * Each call builds a new dialog from the current items and listener. It is not shown yet.
     */
    public Dialog createItemDialog() {
        final Dialog dialog = new Dialog(context);
        // Without a title the window shows only the content built below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Gap around both groups and between them; at density 2 this is 16 px.
        int margin = dp(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setBackground(roundBackground());
        // With null items the group is empty and only the cancel row can be tapped.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // A separator goes before every item but the first, so 3 items get 2 lines, each 1
                // pixel high at any density.
                if (i > 0) {
                    View line = new View(context);
                    line.setBackgroundColor(LINE_COLOR);
                    group.addView(line, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                final int which = i;
                TextView row = createRow(items[i]);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs, so the listener may
                        // open another dialog without this one staying on screen.
                        dialog.dismiss();
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(dialog, which);
                        }
                    }
                });
                group.addView(row);
            }
        }
        root.addView(group, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = createRow(context.getText(android.R.string.cancel));
        cancel.setTypeface(Typeface.DEFAULT_BOLD);
        cancel.setBackground(roundBackground());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so an OnCancelListener runs for this row and for a
                // touch outside, but never for an item tap.
                dialog.cancel();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = margin;
        root.addView(cancel, cancelParams);

        dialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // A transparent window lets only the rounded groups and the gaps between them show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Platform animation that slides the window in from the bottom edge.
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        return dialog;
    }

    private TextView createRow(CharSequence text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(TEXT_COLOR);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // A minimum of 50 dp keeps each row easy to tap even with short text.
        row.setMinHeight(dp(50));
        row.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private GradientDrawable roundBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(10));
        return drawable;
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5 =
        // 26.75, truncated to 26.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
