/*
 * SeekBar change listener whose three callbacks are all empty, so a subclass can override only the
 * callbacks it needs.
 */
package com.sysalor.okcut.interfaces;

import android.widget.SeekBar;

public class NoOpSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
