/*
 * Bottom-anchored text-entry dialog that returns the typed text to a callback set by the caller.
 * newInstance stores the initial text and color in the arguments, and bindViews reads them back,
 * fills the EditText, caps it at 30 characters and asks for the keyboard. Confirming through the
 * OK button or the keyboard's done action passes the trimmed text to the callback, when one is
 * set, and dismisses. The close button dismisses without calling it.
 */
package com.sysalor.okcut.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.okcut.R;
import com.sysalor.okcut.util.ToastUtils;

public class InputTextDialog extends BaseDialog {
    /**
     * The keys "TEXT" and "COLOR" written here must match the ones bindViews reads, or the value
     * falls back to its default there.
     */
    public static InputTextDialog newInstance(String string, int textColor) {
        Bundle bundle = new Bundle();
        bundle.putInt("COLOR", textColor);
        bundle.putString("TEXT", string);
        InputTextDialog singleCreateFont = new InputTextDialog();
        singleCreateFont.setArguments(bundle);
        return singleCreateFont;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window spans the full width at the bottom of the screen, with its height taken from
        // the y36 dimension resource.
        params.height = (int) getResources().getDimension(R.dimen.y36);
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_create_font;
    }

    @BindView(R.id.fl_ok_create_font)
    FrameLayout flOkCreateFont;

    @BindView(R.id.fl_close_create_font)
    FrameLayout flCloseCreateFont;

    @BindView(R.id.et_create_font)
    EditText etCreateFont;


    @Override
    protected void bindViews(View view) {
        unbinder=ButterKnife.bind(this,view);
        String textIntent = getArguments().getString("TEXT", "");
        // Incoming text equal to the edit_text_enter string counts as empty, so the field opens
        // blank instead of showing that text.
        String text = textIntent.equals(getString(R.string.edit_text_enter)) ? "" : textIntent;
        // A missing color falls back to Color.RED.
        int textColor = getArguments().getInt("COLOR", Color.RED);

        // The focus and keyboard request is posted to the EditText, so it runs only after
        // bindViews has finished filling the field.
        requestInputFocus();

        etCreateFont.setText(text);
        etCreateFont.setTextColor(textColor);
        // Placing the cursor after the last character lets typing continue at the end.
        etCreateFont.setSelection(etCreateFont.length());
        InputFilter filter = new InputFilter.LengthFilter(30);
        etCreateFont.setFilters(new InputFilter[]{filter});

        etCreateFont.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so the toast appears when an
                // edit starts from 29 or 30 characters. Example: at 29 characters, typing a 30th
                // shows the toast and is accepted, while a 31st is blocked by the length filter.
                if (etCreateFont.getText().toString().length() > 28) {
                    ToastUtils.showToastRes(R.string.edit_text_max_length);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCreateFont.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (callback != null) {
                    callback.value(etCreateFont.getText().toString().trim());
                }
                dismiss();
            }
            // Returning true consumes every editor action, including those other than done.
            return true;
        });
    }

    public void requestInputFocus() {
        if (etCreateFont == null) {
            return;
        }
        etCreateFont.post(() -> showKeyboard());
    }

    private void showKeyboard() {
        if (etCreateFont != null) {
            etCreateFont.setFocusable(true);
            etCreateFont.setFocusableInTouchMode(true);
            etCreateFont.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) etCreateFont.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(etCreateFont, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.fl_close_create_font, R.id.fl_ok_create_font})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_close_create_font:
                dismiss();
                break;
            case R.id.fl_ok_create_font:
                if (callback != null) {
                    callback.value(etCreateFont.getText().toString().trim());
                }
                dismiss();
                break;
        }
    }

    /**
     * Set through setCallback and may stay null, in which case confirming only dismisses.
     */
    private ValueCallback callback;

    public interface ValueCallback {
        void value(String value);
    }

    public void setCallback(ValueCallback callback) {
        this.callback = callback;
    }

}
