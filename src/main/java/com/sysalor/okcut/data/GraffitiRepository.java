/*
 * Builds the brush choices for the graffiti tool from app resources, each list delivered by a
 * Single when subscribed. Each loader reads a typed array of icons and pairs icon i with entry i
 * of a second source. That source is texture resource ids from Constants for fun brushes, and
 * colors parsed from string arrays for fluorescent and solid brushes. Item types 1, 2 and 3
 * separate the three kinds, and the solid list ends with an extra type-4 palette entry.
 */
package com.sysalor.okcut.data;

import android.content.res.TypedArray;
import android.graphics.Color;

import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.GraffitiDataBean;
import com.sysalor.okcut.key.Constants;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class GraffitiRepository {

    private GraffitiRepository() {

    }

    /**
     * Holder class: the instance is created when getInstance first touches it, and class
     * initialization makes that happen exactly once.
     */
    private static class InstanceHolder {
        private static final GraffitiRepository instance = new GraffitiRepository();
    }

    public static final GraffitiRepository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取有趣笔刷
     */
    public Single<List<GraffitiDataBean>> loadFunBrushes() {
        return Single.create((SingleOnSubscribe<List<GraffitiDataBean>>) emitter -> queryFunBrushes(emitter));
    }

    private static void queryFunBrushes(SingleEmitter emitter) throws Exception {

        List<GraffitiDataBean> brushData = new ArrayList<>();

        TypedArray brushIconArray = App.getInstance().getResources().obtainTypedArray(R.array.fun_graffiti_brushs_icon);

        // The loop length comes from the icon array, so Constants.textureBrushRes needs at least
        // as many entries or indexing throws. An icon entry that is not a resource gives -1.
        for (int i = 0; i < brushIconArray.length(); i++) {
            GraffitiDataBean data = new GraffitiDataBean();
            data.setItemType(1);
            data.setIconResId(brushIconArray.getResourceId(i, -1));
            data.setGraffitiResIds(Constants.textureBrushRes[i]);
            brushData.add(data);
        }
        // Recycled after the loop; the TypedArray must not be read after this point.
        brushIconArray.recycle();

        emitter.onSuccess(brushData);
    }

    /**
     * 获取荧光笔刷
     */
    public Single<List<GraffitiDataBean>> loadFlorescentBrushes() {
        return Single.create((SingleOnSubscribe<List<GraffitiDataBean>>) emitter -> queryFlorescentBrushes(emitter));
    }

    private static void queryFlorescentBrushes(SingleEmitter emitter) throws Exception {

        List<GraffitiDataBean> brushData = new ArrayList<>();

        TypedArray brushIconArray = App.getInstance().getResources().obtainTypedArray(R.array.florescent_light_brushs_icon);

        // Each entry must be a color string that Color.parseColor accepts, such as #RRGGBB, and
        // the array must be at least as long as the icon array.
        String[] shadowColors = App.getInstance().getResources().getStringArray(R.array.florescent_light_shadow_colors);

        for (int i = 0; i < brushIconArray.length(); i++) {
            GraffitiDataBean data = new GraffitiDataBean();
            data.setItemType(2);
            data.setIconResId(brushIconArray.getResourceId(i, -1));
            // Here the int array holds a single parsed color rather than resource ids.
            data.setGraffitiResIds(new int[]{Color.parseColor(shadowColors[i])});
            brushData.add(data);
        }
        brushIconArray.recycle();

        emitter.onSuccess(brushData);
    }

    /**
     * 获取纯色笔刷
     */
    public Single<List<GraffitiDataBean>> loadSolidColorBrushes() {
        return Single.create((SingleOnSubscribe<List<GraffitiDataBean>>) emitter -> querySolidColorBrushes(emitter));
    }

    private static void querySolidColorBrushes(SingleEmitter emitter) throws Exception {

        List<GraffitiDataBean> brushData = new ArrayList<>();

        TypedArray brushIconArray = App.getInstance().getResources().obtainTypedArray(R.array.solid_colors_brushs_icon);

        String[] textColors = App.getInstance().getResources().getStringArray(R.array.rainbow_colors);

        for (int i = 0; i < brushIconArray.length(); i++) {
            GraffitiDataBean data = new GraffitiDataBean();
            data.setItemType(3);
            data.setIconResId(brushIconArray.getResourceId(i, -1));
            data.setGraffitiResIds(new int[]{Color.parseColor(textColors[i])});
            brushData.add(data);
        }
        // Added after the loop so the palette entry always comes after every color brush.
        brushData.add(new GraffitiDataBean(4, R.drawable.ic_graffiti_solid_color_palette));
        brushIconArray.recycle();

        emitter.onSuccess(brushData);
    }

}
