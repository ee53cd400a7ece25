/*
 * Callback that receives a changed TextStickerView and its index.
 */
package com.sysalor.okcut.interfaces;

import com.sysalor.okcut.view.sticker.views.TextStickerView;

public interface TextStickerListener {
    void onTextStickerChanged(TextStickerView textStickerView, int index);
}
