package com.sysalor.okcut.dialog;

import com.sysalor.okcut.R;

/**
 * Shown when the AI cut-out has not answered after ten seconds: yes keeps waiting, no turns to
 * the manual cut-out.
 */
public class AiWaitTipsDialog extends ChoiceTipsDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ai_wait_tips;
    }
}
