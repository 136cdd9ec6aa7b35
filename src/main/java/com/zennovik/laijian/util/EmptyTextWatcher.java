package com.zennovik.laijian.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Watches every input and keeps target enabled only while none of them is empty. It registers
 * itself on the inputs in the constructor and checks once right away, so callers just create it.
 */
public class EmptyTextWatcher implements TextWatcher {
    private EditText[] inputs;
    private TextView target;

    public EmptyTextWatcher(EditText[] inputs, TextView target) {
        this.inputs = inputs;
        this.target = target;
        for (EditText input : inputs) {
            input.addTextChangedListener(this);
        }
        check();
    }

    private void check() {
        boolean allFilled = true;
        for (EditText input : inputs) {
            if (TextUtils.isEmpty(input.getText())) {
                allFilled = false;
                break;
            }
        }
        target.setEnabled(allFilled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        check();
    }
}
