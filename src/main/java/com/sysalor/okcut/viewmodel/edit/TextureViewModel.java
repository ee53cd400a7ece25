/*
 * Builds the texture picker list as an Observable. The zip combines three sources: a locally built
 * head made from the current bitmap, the enum textures and the remote textures. mergeTextures
 * joins them in that order and marks one entry selected: the entry whose material id matches the
 * requested default, or else the original-image entry at index 0. It then adds a trailing "more"
 * entry. Nothing runs until the caller subscribes.
 */
package com.sysalor.okcut.viewmodel.edit;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.TextureBean;
import com.sysalor.okcut.data.TextureProvider;
import com.sysalor.okcut.interfaces.Direction;
import com.sysalor.okcut.interfaces.source.BitmapTextureInterface;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class TextureViewModel extends AndroidViewModel {
    public TextureViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * zip pairs the n-th emission of each source, so each source must emit at least once for the
     * list to appear; a source that errors fails the whole result.
     */
    public Observable<List<TextureBean>> buildTextureList(Bitmap bitmap, String defaultTextureID){
        return Observable.zip(
            Observable.create((ObservableOnSubscribe<List<TextureBean>>) emitter -> {
                addOriginalTexture(bitmap, emitter);
            }),
            TextureProvider.getInstance().loadEnumTextures(),
            TextureProvider.getInstance().loadRemoteTextures(),
            (list01, list02, list03) -> {
                return mergeTextures(defaultTextureID, list01, list02, list03);
            });

    }

    /**
     * Emits a two-item list, the original-bitmap texture and then an ITEM_LINE entry, and never
     * calls onComplete; zip still fires once the other two sources have emitted.
     */
    private  void addOriginalTexture(Bitmap bitmap, ObservableEmitter<List<TextureBean>> emitter) throws Exception{
        List<TextureBean> textureList = new ArrayList<>();
        TextureBean originalTexture = new TextureBean();
        originalTexture.setTextureInterface(new BitmapTextureInterface(bitmap, ""));
        originalTexture.setCornerType(Direction.ALL);
        originalTexture.setTextureName(getApplication().getString(R.string.origin));
        originalTexture.setTextureTextBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.tab_color_false));
        originalTexture.setItemType(TextureBean.ITEM_ORIGIN);
        // This fixed id lets a caller pass "original01" as defaultTextureID to select the original
        // explicitly.
        originalTexture.setMaterialId("original01");

        TextureBean blankTexture = new TextureBean(TextureBean.ITEM_LINE,
                false);
        textureList.add(originalTexture);
        textureList.add(blankTexture);
        emitter.onNext(textureList);
    }

    /**
     * list01 is changed in place and returned, so the list built in addOriginalTexture becomes the
     * final list.
     */
    private List<TextureBean> mergeTextures(String defaultTextureID, List<TextureBean> list01, List<TextureBean> list02, List<TextureBean> list03)throws Exception{
        list01.addAll(list02);
        list01.addAll(list03);

        boolean selectOriginal = true;
        /*检查是否需要添加选中
         */
        if (!TextUtils.isEmpty(defaultTextureID)){
            // Only the first entry with a matching id is selected; the loop breaks so later
            // duplicates stay unselected.
            for (TextureBean t: list01){
                if (defaultTextureID.equals(t.getMaterialId())){
                    t.setSelect(true);
                    selectOriginal = false;
                    break;
                }
            }
        }
        // 未找到需要选
        if (selectOriginal){
            list01.get(0).setSelect(true);
        }

        //更多
        TextureBean textureBean = new TextureBean();
        textureBean.setItemType(TextureBean.ITEM_MALL);
        textureBean.setTextureName(getApplication().getString(R.string.more));
        textureBean.setTextureTextBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.app_green));
        textureBean.setCornerType(Direction.ALL);
        // Appended after selection, so the "more" entry is never selected and always comes last.
        list01.add(textureBean);
        return list01;
    }
}
