/*
 * Watches a phone-number text field and styles the code button from it. The button is enabled,
 * blue and on the bg_code_true background only while the text is a valid phone number and the
 * button's getButtonTime is zero or less; otherwise it is disabled with the line colour and
 * bg_code background.
 */
package com.zennovik.laijian.util;

import android.text.Editable;
import android.text.TextWatcher;

import cc.cybevel.lib.util.VerifyUtil;

import com.zennovik.laijian.R;
import com.zennovik.laijian.widget.CodeButton;

public class ChangeGetCode implements TextWatcher {
    private CodeButton changeView;

    public ChangeGetCode(CodeButton changeView) {
        this.changeView = changeView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rechecked on every change, so deleting one digit of a valid number disables the button
        // again at once.
        boolean phone = VerifyUtil.isPhoneNumber("" + s);
        // The single & evaluates both sides, but both are plain booleans, so the result is the
        // same as with &&.
        if (changeView.getButtonTime()<=0 & phone) {
            changeView.setTextColor(changeView.getContext().getResources().getColor(R.color.blue));
            changeView.setBackgroundResource(R.drawable.bg_code_true);
            changeView.setEnabled(true);
        } else {
            changeView.setEnabled(false);
            changeView.setBackgroundResource(R.drawable.bg_code);
            changeView.setTextColor(changeView.getContext().getResources().getColor(R.color.line));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
