/*
 * Callback that receives the selected position together with its LayerItem.
 */
package com.sysalor.okcut.interfaces;

import com.sysalor.okcut.layers.LayerItem;

public interface LayerSelectListener {
    void onSelected(int pos, LayerItem layerItem);
}
