package cc.cybevel.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Field-style builder for picking one of a few values. Set items and listener, then call build.
 * The dialog is the IOSDialog action sheet: a tap closes it and reports the index to listener.
 */
public class SelectDialogBuilder {

    public CharSequence[] items;
    public DialogInterface.OnClickListener listener;

    private final Context context;

    public SelectDialogBuilder(Context context) {
        this.context = context;
    }

    public Dialog build() {
        return new IOSDialog(context).setItems(items).setOnItemClickListener(listener).createItemDialog();
    }
}
