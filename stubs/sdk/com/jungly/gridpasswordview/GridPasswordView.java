// Stand-in for GridPasswordView (com.jungly:gridPasswordView, a jcenter-only library not served on
// Maven Central): a numeric password box. It holds one EditText limited to the password length (the
// layout attribute gpvPasswordLength, default 6), shows the digits as dots, reports every change
// through onTextChanged and the full password through onInputFinish once the length is reached.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GridPasswordView extends LinearLayout {

    private static final int DEFAULT_PASSWORD_LENGTH = 6;

    private static final String ATTR_PASSWORD_LENGTH = "gpvPasswordLength";

    public interface OnPasswordChangedListener {

        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private int passwordLength = DEFAULT_PASSWORD_LENGTH;

    private EditText inputView;

    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        super(context);
        init(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        passwordLength = readPasswordLength(attrs);
        setOrientation(HORIZONTAL);

        // Unlike the library, which draws one bordered cell per digit, this stub holds a single
        // EditText, so the digits appear as one row of dots with no grid cells.
        inputView = new EditText(context);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        inputView.setGravity(Gravity.CENTER);
        inputView.setSingleLine(true);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                if (listener == null) {
                    return;
                }
                listener.onTextChanged(psw);
                if (psw.length() == passwordLength) {
                    listener.onInputFinish(psw);
                }
            }
        });
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Reads gpvPasswordLength from the layout by its name, so no styleable is needed. A value
     * below 1 keeps the default.
     */
    private int readPasswordLength(AttributeSet attrs) {
        if (attrs == null) {
            return DEFAULT_PASSWORD_LENGTH;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!ATTR_PASSWORD_LENGTH.equals(attrs.getAttributeName(i))) {
                continue;
            }
            int length;
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (resId != 0) {
                length = getResources().getInteger(resId);
            } else {
                length = attrs.getAttributeIntValue(i, DEFAULT_PASSWORD_LENGTH);
            }
            return length > 0 ? length : DEFAULT_PASSWORD_LENGTH;
        }
        return DEFAULT_PASSWORD_LENGTH;
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        inputView.setText("");
    }
}
