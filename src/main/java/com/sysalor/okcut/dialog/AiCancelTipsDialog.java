package com.sysalor.okcut.dialog;

import com.sysalor.okcut.R;

/**
 * Shown when the AI cut-out has still not answered after the extra wait and its request has been
 * dropped: yes goes to the manual cut-out, no closes the tips.
 */
public class AiCancelTipsDialog extends ChoiceTipsDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ai_cancel_tips;
    }
}
