/*
 * Restricts an EditText to at most six digits shown as a password, and reports the text to one
 * listener after every change. The length filter and the watcher share LENGTH, so the completion
 * callback fires only when the text is exactly six long. Changes made while no listener is set are
 * not reported, and a later listener does not get them. Callers read the text with getPassWord and
 * reset it with clearPassword.
 */
package com.mirario.ecampuspay.view.passwordframe;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The six-digit pay password entry. Each change is told to the listener, and six digits complete
 * the password.
 */
public class PasswordFrameView extends EditText {

    public interface PasswordInputListener {
        void onPasswordChanged(String password);

        void onPasswordComplete(String password);
    }

    private static final int LENGTH = 6;
    private PasswordInputListener listener;

    public PasswordFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter cuts typed or pasted text to six characters, so the length never exceeds
        // LENGTH and the equality check below is the only completion case.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onPasswordChanged(s.toString());
                    // Completion comes after the change report: typing the sixth digit of 123456
                    // gives onPasswordChanged("123456"), then onPasswordComplete("123456").
                    if (s.length() == LENGTH) {
                        listener.onPasswordComplete(s.toString());
                    }
                }
            }
        });
    }

    public String getPassWord() {
        return getText().toString();
    }

    public void clearPassword() {
        // setText triggers afterTextChanged as well, so a set listener receives
        // onPasswordChanged("") here.
        setText(null);
    }

    /** Takes the focus and opens the keyboard. */
    public void forceInputViewGetFocus() {
        // The view takes focus first so that the keyboard opened next is bound to this view.
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setOnPasswordChangedListener(PasswordInputListener listener) {
        this.listener = listener;
    }
}
