package cc.cybevel.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Field-style builder for a list of choices. Set items and listener, then call create. The dialog
 * is the IOSDialog action sheet: a tap closes it and reports the index to listener.
 */
public class ListDialogBuilder {

    public CharSequence[] items;
    public DialogInterface.OnClickListener listener;

    private final Context context;

    public ListDialogBuilder(Context context) {
        this.context = context;
    }

    public Dialog create() {
        return new IOSDialog(context).setItems(items).setOnItemClickListener(listener).createItemDialog();
    }
}
