package com.sysalor.okcut.dialog;

import com.sysalor.okcut.R;

/**
 * Asks before the AI learning plan is turned off. The listener hears true when the user leaves
 * the plan and false when the user stays in it; the dialog cannot be cancelled otherwise, so one
 * of the two is always heard.
 */
public class AiPlanCloseConfirmDialog extends ChoiceTipsDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ai_plan_close_confirm;
    }
}
