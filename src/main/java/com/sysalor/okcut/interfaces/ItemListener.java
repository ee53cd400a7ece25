/*
 * Item callbacks that get the View and its position; the long-click method returns a boolean.
 */
package com.sysalor.okcut.interfaces;

import android.view.View;

public interface ItemListener {
    void onItemClick(View v, int pos);

    boolean onItemLongClick(View v, int pos);
}
