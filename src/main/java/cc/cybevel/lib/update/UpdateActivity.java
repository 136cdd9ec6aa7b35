package cc.cybevel.lib.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import cc.cybevel.lib.R;

public class UpdateActivity extends Activity implements DialogInterface.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //get custom view
        View updateView = getLayoutInflater().inflate(R.layout.layout_update, null);
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("title")
                .setMessage("1113213123123")
                .setPositiveButton("确定", this)
                .setNegativeButton("取消", null).create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();

        //get content view
        LinearLayout group = (LinearLayout) dialog.findViewById(R.id.body);
        group.addView(updateView, 2);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this, UpdateService.class);
        startService(intent);
    }
}
