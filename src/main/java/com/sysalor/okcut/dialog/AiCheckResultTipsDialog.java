package com.sysalor.okcut.dialog;

import com.sysalor.okcut.R;

/**
 * Shown when the AI cut-out server finds nobody in the picture: yes goes to the manual cut-out, no
 * closes the tips.
 */
public class AiCheckResultTipsDialog extends ChoiceTipsDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ai_check_result_tips;
    }
}
