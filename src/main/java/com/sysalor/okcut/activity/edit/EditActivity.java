/*
 * Shows the activity_edit layout and otherwise inherits all behaviour from BaseActivity.
 */
package com.sysalor.okcut.activity.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;

public class EditActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
    }

    /**
     * Returns the base result unchanged.
     */
    @Override
    public boolean isActivityAlive() {
        return super.isActivityAlive();
    }
}
