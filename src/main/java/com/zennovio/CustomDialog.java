/*
 * Builds the dialog's whole layout in code: a rounded white card with the message text, a thin
 * rule, and a row of two equal-width buttons split by a 1px divider. All views are built in the
 * constructor, so getCustomView() and the message view exist before show(). Subclasses pass their
 * own message and confirm label through the protected constructor. Each click reads the listener
 * field at the moment of the click, so setClicklistener works before or after show().
 */
package com.zennovio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennovik.laijian.R;

/**
 * Asks to confirm deleting an entry, with a cancel and a confirm button. The message is the
 * TextView with id R.id.title of getCustomView(). The buttons only call the listener; closing the
 * dialog is left to it.
 */
public class CustomDialog extends Dialog {

    private ClickListenerInterface clickListenerInterface;
    private final View customView;

    public interface ClickListenerInterface {
        void doOk();

        void doCancel();
    }

    public CustomDialog(Context context, int themeResId) {
        // The public constructor fixes the delete-confirmation message and the plain confirm
        // label.
        this(context, themeResId, R.string.delete_confirm, R.string.confirm);
    }

    /** A confirm dialog with this message (0 for none yet) and this label on its confirm button. */
    protected CustomDialog(Context context, int themeResId, int messageText, int okText) {
        super(context, themeResId);
        // Window features must be requested before setContentView, or Dialog throws, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the card's rounded corners show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        float density = context.getResources().getDisplayMetrics().density;
        // 20dp in pixels, rounded to the nearest: at density 3 this is 20 * 3 + 0.5 = 60.5, giving
        // 60.
        int padding = (int) (20 * density + 0.5f);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        TextView message = new TextView(context);
        // This id is how callers reach the message through
        // getCustomView().findViewById(R.id.title) to set their own text.
        message.setId(R.id.title);
        // 0 is not a valid resource id, so passing it leaves the message empty for the caller to
        // fill.
        if (messageText != 0) {
            message.setText(messageText);
        }
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        message.setGravity(Gravity.CENTER);
        message.setPadding(padding, padding, padding, padding);
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        // Height 1 is raw pixels, not dp, so the rule stays one pixel thick at every density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons get half the card padding, 10dp, which is 30px at density 3.
        TextView cancel = createButton(context, R.string.cancel, padding / 2);
        TextView ok = createButton(context, okText, padding / 2);
        // Width 0 with weight 1 on both buttons splits the width left after the 1px divider evenly
        // between them.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        View divider = new View(context);
        divider.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any listener is set does nothing, and the dialog stays open.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doOk();
                }
            }
        });

        customView = root;
        // The window size is set only after the content: on a 1080px-wide screen the card is 864px
        // wide, and its height follows the content.
        setContentView(root);
        // 80% of the screen width
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView createButton(Context context, int text, int padding) {
        TextView button = new TextView(context);
        // setText(int) looks up a string resource, so text must be a real resource id here, unlike
        // the message's 0 case.
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * The content view; it exists from construction on, before show().
     */
    public View getCustomView() {
        // The same root layout that was passed to setContentView.
        return customView;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
