/*
 * Lets the user place text stickers over a copy of the shared preview bitmap, style them, and draw
 * them into that bitmap. Stickers sit in stickerContainer from index 1 on, and the controls act on
 * whichever sticker is at index 1. New stickers are added there, and onTextStickerChanged moves a
 * touched sticker there and then syncs the bold, shadow and font controls from it. Fonts come from
 * MaterialApi's cache into fontAdapter and are applied through applyFont, with materialId carrying
 * a chosen font id from the intent, the material center result or a list click. Confirming runs
 * processImage inside an Observable, and saveEditedBitmap draws the saved stickers through the
 * inverse image matrix and writes the result back to the shared preview map.
 */
package com.sysalor.okcut.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.adapter.edit.EditFontAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialApi;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.dialog.ColorPickerDialog;
import com.sysalor.okcut.dialog.InputTextDialog;
import com.sysalor.okcut.interfaces.TextStickerListener;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.CastUtils;
import com.sysalor.okcut.util.ClickThrottle;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MainThreadUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.SwitchButton;
import com.sysalor.okcut.view.sticker.util.Matrix3;
import com.sysalor.okcut.view.sticker.views.ImageViewTouch;
import com.sysalor.okcut.view.sticker.views.TextStickerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

public class EditFontActivity extends PhotoEditParentActivity implements TextStickerListener {

    /**
     * Called by a sticker through TextStickerListener. It moves that sticker to index 1 so it
     * becomes the active one, puts each later sticker into mode 2, and copies its bold, shadow and
     * font into the controls. Of the funmode values, only 6 (open the text dialog) and 5 (remove
     * the sticker) get extra handling here.
     */
    @Override
    public void onTextStickerChanged(TextStickerView textStickerView, int funmode) {
        // Does nothing unless a text sticker already sits at index 1, so a call made before the
        // first sticker exists is ignored.
        if (stickerContainer.getChildCount() > 1 && stickerContainer.getChildAt(1) instanceof TextStickerView) {
            // Removing first lets addView put the same view back at index 1; Android rejects
            // adding a view that still has a parent.
            stickerContainer.removeView(textStickerView); // 这里是字体
            stickerContainer.addView(textStickerView, 1);
            // 加字体的之前先取消所有的选中状态
            for (int i = 2; i < stickerContainer.getChildCount(); i++) {
                if (stickerContainer.getChildAt(i) instanceof TextStickerView) {
                    TextStickerView tempTextStickerView = (TextStickerView) stickerContainer.getChildAt(i);
                    if (tempTextStickerView != null) {
                        tempTextStickerView.setMode(2);
                    }
                }
            }
            // Reads index 1 again, which is the sticker just moved there, so the controls show the
            // state of the changed sticker.
            TextStickerView textStickerView1 = (TextStickerView) stickerContainer.getChildAt(1);
            if (textStickerView1 == null) return; // 上面这个不会出现空，防止崩溃

            // 根据当前字体的状态设置font下面的button
            boldEnable = textStickerView1.isBold(); // 重新设置粗体按钮
            setBoldThemeColor(boldEnable);
            shadowEnable = textStickerView1.isShadow(); // 重新设置阴影按钮
            setShadowThemeColor(shadowEnable);

            // 改变字体之后，重新设置字体下拉框
            tvClick.setText(textStickerView1.getFontName()); // tvClick点击改变字体
            // Rows are matched by the name of their first applist entry against the sticker's font
            // name. Every row gets its flag rewritten and refreshed, and if several names match,
            // the last match sets selectedIndex.
            List<MaterialBean> materialBeans = fontAdapter.getData();
            if (ListCheckUtils.isNotEmpty(materialBeans)) { // 同步列表的选中状态
                for (int i = 0; i < materialBeans.size(); i++) {
                    String name = materialBeans.get(i).getApplist().get(0).getName();
                    if (name.equals(textStickerView.getFontName())) {
                        selectedIndex = i; // 更新选中的索引值啊
                        materialBeans.get(i).setSelected(true);
                        fontAdapter.notifyItemChanged(i);
                    } else {
                        materialBeans.get(i).setSelected(false);
                        fontAdapter.notifyItemChanged(i);
                    }
                }
            }
            ViewUtils.gone(rvFont);// 隐藏字体选择
            // Scrolling to selectedIndex while the list is hidden makes it open on the current
            // font next time.
            rvFont.scrollToPosition(selectedIndex);// 重置下拉框滑动位置

            if (funmode == 6) { // 当mode为编辑的时候
                showTextInputDialog(textStickerView);
            }
            // Removal targets textStickerView1, which is the same view that was just moved to
            // index 1.
            if (funmode == 5) { // 当mode为移除的时候
                stickerContainer.removeView(textStickerView1);
            }
        }
    }

    // 保存编辑结果并通知订阅者
    @Override
    void processImage(ObservableEmitter<Object> e) {
        // Runs when the confirm Observable is subscribed. The emitter is kept in a field because
        // saveEditedBitmap emits on it; if saving returns early, nothing is emitted and the screen
        // stays open.
        emitter = e;
        saveEditedBitmap();
    }

    @Override
    View initTypePrefix() {
        // Supplies this screen's layout to PhotoEditParentActivity; the BindView fields below are
        // resolved against it.
        return View.inflate(context, R.layout.activity_edit_font, null);
    }

    /**
     * Index 0 is the background and text stickers follow from index 1. Index 1 is the active
     * sticker that all controls read and write.
     */
    @BindView(R.id.fl_edit_font)
    FrameLayout stickerContainer;
    @BindView(R.id.iv_edit_font)
    ImageViewTouch ivBg;
    @BindView(R.id.tv_bold_edit_font)
    AppCompatTextView tvBold;
    @BindView(R.id.sb_bold_edit_font)
    SwitchButton sbBold;
    @BindView(R.id.tv_shadow_edit_font)
    AppCompatTextView tvShadow;
    @BindView(R.id.sb_shadow_edit_font)
    SwitchButton sbShadow;
    @BindView(R.id.tv_click_edit_font)
    AppCompatTextView tvClick;
    @BindView(R.id.rv_edit_font)
    RecyclerView rvFont;
    @BindView(R.id.iv_back_edit)
    AutomatiColorImageView mBack;
    @BindView(R.id.iv_ok_edit)
    AutomatiColorImageView mIvOkEdit;
    /**
     * The font id to select and apply when the list loads. It is set from the intent, the material
     * center result or a list click, and compared with the id of each row's first applist entry.
     */
    private String materialId; // 保存的原始id
    /**
     * Own copy of the shared temp preview. Each save draws onto a fresh copy of it, and onDestroy
     * recycles it.
     */
    private Bitmap sourceBitmap;
    /**
     * Current bold choice, given to new stickers and reapplied after each text edit;
     * prepareNewSticker resets it to false.
     */
    private boolean boldEnable;
    /**
     * Current shadow choice, handled the same way as boldEnable, and also reapplied after a color
     * change.
     */
    private boolean shadowEnable;
    private EditFontAdapter fontAdapter;
    /**
     * Row of the current font in fontAdapter, used to scroll the list back to it.
     */
    private int selectedIndex;
    /**
     * Set by processImage just before saveEditedBitmap emits on it, so saveEditedBitmap depends on
     * running after processImage.
     */
    private ObservableEmitter<Object> emitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // 接下来要获取bitmap；
        if (!BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            setResult(-111);
            onBackPressed();
        } else {
            sourceBitmap = BitmapUtils.copyWithConfig(Constants.previewBitmaps.get("temp"));
        }
        // Order matters: the views and the adapter must exist before initData posts loadFonts, and
        // prepareNewSticker(null) then posts the first default sticker.
        initViews();
        initData();
        prepareNewSticker(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapUtils.recycleBitmap(sourceBitmap);
        // Clears the ready flag that openMaterialCenter sets.
        app.setReady(false);
    }

    @Override
    public void onBackPressed() {
        // Only finishes, so the result stays whatever was set before, such as -111 from onCreate.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 2004 is the request code openMaterialCenter uses. On success the returned font
                // id replaces materialId, and the reload applies that font to the active sticker.
                case 2004:
                    // Without a sticker there is nothing to apply the font to, so the returned id
                    // is dropped.
                    if (stickerContainer.getChildCount() <= 1) return; // 没有字体跳出，什么也不做
                    materialId = data.getStringExtra("intent_total_id");
                    // 重新加载字体列表并应用选中的字体
                    loadFonts();
                    break;
            }
        } else { // 从素材中心界面回退。
            // A non-OK result reloads the list with the old materialId, which re-marks that font
            // if one is set.
            loadFonts();
        }
    }

    /**
     * On: green label and green track. Off: black label and line-colored track. The switch state
     * is set to match; resetBoldButton is the same off case but leaves boldEnable alone.
     */
    private void setBoldThemeColor(boolean enable) {
        tvBold.setTextColor(enable ? ContextCompat.getColor(context, R.color.app_green)
                : ContextCompat.getColor(context, R.color.app_black));
        sbBold.setBackColor(ColorStateList.valueOf(enable ? ContextCompat.getColor(context, R.color.app_green)
                : ContextCompat.getColor(context, R.color.single_line_color)));
        sbBold.setChecked(enable);
    }

    /**
     * Same color scheme as setBoldThemeColor, applied to the shadow label and switch.
     */
    private void setShadowThemeColor(boolean enable) {
        tvShadow.setTextColor(enable ? ContextCompat.getColor(context, R.color.app_green)
                : ContextCompat.getColor(context, R.color.app_black));
        sbShadow.setBackColor(ColorStateList.valueOf(enable ? ContextCompat.getColor(context, R.color.app_green)
                : ContextCompat.getColor(context, R.color.single_line_color)));
        sbShadow.setChecked(enable);
    }

    // 清理未编辑的默认文字贴纸，然后添加新贴纸
    private void prepareNewSticker(MotionEvent e) {
        // 根据点击的位置是否是需要清理的贴纸
        if (e != null) {
            // Only tap events clean up; the null event from onCreate skips straight to adding a
            // sticker.
            if (stickerContainer.getChildCount() < 1) return;
            // 从第二个字体开始循环，background不算进去，
            for (int i = 1; i < stickerContainer.getChildCount(); i++) {
                // Removes each sticker still showing the placeholder text whose last touch differs
                // from the tap in both x and y. Example: a tap at (100,200) on a sticker last
                // touched at (100,350) keeps it, because the x values are equal.
                if (stickerContainer.getChildAt(i) instanceof TextStickerView) {
                    TextStickerView tempStickerView = (TextStickerView) stickerContainer.getChildAt(i);
                    if (tempStickerView != null
                            // 点击的x位置不等于这个tempStickerView上次的时候
                            && e.getX() != tempStickerView.getLastDownX()
                            // 点击的y位置不等于上一次的时候
                            && e.getY() != tempStickerView.getLastDownY()
                            && !TextUtils.isEmpty(tempStickerView.getText())
                            && tempStickerView.getText().equals(getString(R.string.edit_text_enter))) {
                        // 移除这个默认文字贴纸
                        stickerContainer.removeView(tempStickerView);
                        // Steps back because the next child shifts down into index i after the
                        // removal.
                        i--;
                    }
                }
            }
        }

        // 1）重置粗体和阴影开关，
        boldEnable = false;
        // Both flags are cleared before the post, so addStickerAt gives the new sticker plain
        // style and the switches show off.
        shadowEnable = false;

        // 2）添加贴纸
        ivBg.post(() -> addStickerAt(e));
    }

    /**
     * Runs posted to ivBg, and adds nothing while the image matrix or drawable is missing. The
     * sticker box is the image's on-screen size, scale times drawable bounds: 1000x800 bounds at
     * scale 0.5 give a 500x400 box centered in the container.
     */
    private void addStickerAt(MotionEvent event) {
        if (ivBg.getImageViewMatrix() == null || ivBg.getDrawable() == null) {
            return;
        }
        Matrix imageMatrix = ivBg.getImageViewMatrix();
        float[] matrixValues = new float[9];
        imageMatrix.getValues(matrixValues);
        Rect drawBounds = ivBg.getDrawable().getBounds();
        float drawWidth = matrixValues[Matrix.MSCALE_X] * drawBounds.width();
        float drawHeight = matrixValues[Matrix.MSCALE_Y] * drawBounds.height();

        final TextStickerView textStickerView = new TextStickerView(context, ivBg.getHeight(), (int) drawHeight);

        textStickerView.setOnSelectedListener(this);
        textStickerView.setLayoutParams(new FrameLayout.LayoutParams((int) drawWidth,
                (int) drawHeight, Gravity.CENTER));

        textStickerView.setBold(boldEnable);
        textStickerView.setShadow(shadowEnable);
        textStickerView.setTypeface(null);
        textStickerView.setFontName(getString(R.string.app_default));
        textStickerView.setText(getString(R.string.edit_text_enter));
        // Receives the tap event; the first sticker from onCreate gets null.
        textStickerView.setXY(event);
        // 把这个stickerview添加到容器里面
        stickerContainer.addView(textStickerView, 1);
        setBoldThemeColor(boldEnable);
        setShadowThemeColor(shadowEnable);
        tvClick.setText(textStickerView.getFontName());
        // Reset to row 0 to go with the default font just given to the sticker.
        selectedIndex = 0;
        ViewUtils.gone(rvFont);
        rvFont.scrollToPosition(selectedIndex);
    }

    // 弹出输入框编辑贴纸文字
    private void showTextInputDialog(TextStickerView passTextStickerView) {
        // The dialog starts with the sticker's current text and color. Confirmed text goes to this
        // same sticker even if another sticker became active meanwhile.
        ViewUtils.gone(rvFont);
        InputTextDialog inputTextDialog = InputTextDialog.newInstance(passTextStickerView.getText(), passTextStickerView.getTextColor());
        inputTextDialog.setCallback(text -> onTextInputConfirmed(passTextStickerView, text));
        inputTextDialog.showSafely(getSupportFragmentManager());
    }

    private void onTextInputConfirmed(TextStickerView textStickerView, String text) {
        applyText(text, textStickerView);
    }

    /**
     * Empty input restores the placeholder and clears the save flag, so saveEditedBitmap skips the
     * sticker; non-empty text is marked for saving. Bold and shadow are then reapplied from the
     * current flags.
     */
    private void applyText(String text, TextStickerView textStickerView) {
        if (textStickerView != null) {
            if (TextUtils.isEmpty(text)) { // 没有的时候
                textStickerView.setSave(false);
                textStickerView.setText(getString(R.string.edit_text_enter));
            } else { // 有的时候
                textStickerView.setSave(true);
                textStickerView.setText(text);
            }
            textStickerView.setBold(boldEnable);
            textStickerView.setShadow(shadowEnable);
        }
    }

    // 点击事件
    // 点击前判断stickerContainer的子view的数量
    @OnClick({R.id.iv_color_picker, R.id.tv_bold_edit_font,
            R.id.tv_shadow_edit_font, R.id.tv_click_edit_font,
            R.id.iv_back_edit, R.id.iv_ok_edit})
    public void onClickView(View v) {
        switch (v.getId()) {
            // Bold and shadow clicks flip the active sticker's own state rather than the stored
            // flag, then push the result to the flag, the switch and the sticker. With no sticker
            // at index 1, the control is forced to off.
            case R.id.tv_bold_edit_font:
                hideFontList();
                if (stickerContainer.getChildCount() > 1 && stickerContainer.getChildAt(1) instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) stickerContainer.getChildAt(1);
                    if (textStickerView == null) {
                        resetBoldButton();
                        return;
                    }
                    boldEnable = !textStickerView.isBold();
                    setBoldThemeColor(boldEnable);
                    textStickerView.setBold(boldEnable);
                } else {
                    resetBoldButton();
                }
                break;
            case R.id.tv_shadow_edit_font:
                hideFontList();
                if (stickerContainer.getChildCount() > 1 && stickerContainer.getChildAt(1) instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) stickerContainer.getChildAt(1);
                    if (textStickerView == null) {
                        resetShadowButton();
                        return;
                    }
                    shadowEnable = !textStickerView.isShadow();
                    setShadowThemeColor(shadowEnable);
                    textStickerView.setShadow(shadowEnable);
                } else {
                    resetShadowButton();
                }
                break;
            case R.id.tv_click_edit_font:
                // The font list opens only when a sticker exists, and the same click closes it
                // again.
                if (stickerContainer.getChildCount() <= 1) return;
                if (rvFont.getVisibility() == View.GONE) {
                    ViewUtils.show(rvFont);
                } else {
                    ViewUtils.gone(rvFont);
                }
                break;
            case R.id.iv_color_picker:
                hideFontList();
                ColorPickerDialog dialog = new ColorPickerDialog();
                // The chosen color goes to applyTextColor, which targets whatever sticker is at
                // index 1 when the color arrives.
                dialog.setColorListener(this::applyTextColor);
                dialog.show(getSupportFragmentManager(), ColorPickerDialog.class.getSimpleName());
                break;
            case R.id.iv_ok_edit: // 点击确定
                // Clicks on this id within 1000 ms of the previous one are ignored. The Observable
                // calls processImage on subscribe; its emission sets RESULT_OK and finishes, while
                // no emission leaves the screen open.
                if (!ClickThrottle.isRepeatedClick(R.id.iv_ok_edit, 1000L)) {
                    Observable processImageObservable = Observable.create(this::processImage);
                    processImageObservable.compose(RxTransformers.ioMainObservable())
                            .subscribe(new ActivityBoundObserver<Object>(this) {
                                @Override
                                public void onNext(Object o) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                }
                break;
            case R.id.iv_back_edit:
                // Calls the parent's back handling directly instead of this class's finish-only
                // override.
                super.onBackPressed();
                break;
        }
    }

    // 设置当前贴纸的文字颜色
    private void applyTextColor(int color) {
        // Returns when nothing is at index 1. Shadow is set again after the new color.
        TextStickerView textStickerView = (TextStickerView) stickerContainer.getChildAt(1);
        if (textStickerView == null) {
            return;
        }
        textStickerView.setTextColor(color);
        textStickerView.setShadow(shadowEnable);
    }

    private void hideFontList() {
        ViewUtils.gone(rvFont);
    }

    private void resetBoldButton() {
        tvBold.setTextColor(ContextCompat.getColor(context, R.color.app_black));
        sbBold.setBackColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.single_line_color)));
        sbBold.setChecked(false);
    }

    private void resetShadowButton() {
        tvShadow.setTextColor(ContextCompat.getColor(context, R.color.app_black));
        sbShadow.setBackColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.single_line_color)));
        sbShadow.setChecked(false);
    }

    /*****************************字体处理********************************/
    // 从缓存加载字体
    private void loadFonts() {
        // Each cache result rebuilds selection only when materialId is set. Rows whose first
        // applist id equals it are selected and applied to the active sticker, the others are
        // cleared, and row 0 is selected if none matched. With no materialId, the rows keep their
        // flags.
        MaterialApi.getInstance().loadBackgroundCache(new ActivityBoundObserver<Object>(this) {
            @Override
            public void onNext(Object value) {
                List<MaterialBean> materialBeans = (List<MaterialBean>) value;
                // 如果选中的字体状态ID有值，设置选中，没有默认nothing
                if (!TextUtils.isEmpty(materialId)) {
                    boolean flag = false;
                    for (int i = 0; i < materialBeans.size(); i++) {
                        MaterialBean.ApplistBean applistBean = materialBeans.get(i).getApplist().get(0);
                        if (materialId.equals(applistBean.getId())) {
                            selectedIndex = i; // 找到之后设置默认选中
                            materialBeans.get(i).setSelected(true);
                            applyFont(materialBeans.get(i)); // 应用字体地方
                            flag = true;
                        } else {
                            materialBeans.get(i).setSelected(false);
                        }
                    }
                    if (!flag) { // 没找到默认选中第一个
                        materialBeans.get(0).setSelected(true);
                    }
                }
                // An adapter that already holds rows is updated in place; an empty one takes the
                // list as new data.
                if (ListCheckUtils.isNotEmpty(fontAdapter.getData())) {
                    fontAdapter.updateData(materialBeans);
                } else {
                    fontAdapter.setNewData(materialBeans);
                }
            }
        });
    }

    // 初始化字体的数据信息
    private void initData() {
        // onCreate reaches this even after finishing on an invalid bitmap, and this return skips
        // the rest of setup.
        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            onBackPressed();
            return;
        }
        // 获取到暂存的id值。 默认的id
        materialId = getIntent().getStringExtra("intent_total_id");
        // 然后根据这个id来设置和应用，
        ivBg.setImageBitmap(sourceBitmap);
        // 先加载到本地 缓存的字体
        // Posted like the first text (prepareNewSticker), so the list comes back once that text is
        // placed and a font given by id is applied to it.
        ivBg.post(this::loadFonts);
    }

    // 初始化相关view
    private void initViews() {
        showTitleHideProgress();
        // A single tap on the image clears placeholder stickers and adds a new sticker at the tap
        // position.
        ivBg.setSingleTapListener(this::prepareNewSticker);
        ivBg.setScaleEnabled(false);
        sbBold.setOnCheckedChangeListener(this::onBoldChanged);
        sbShadow.setOnCheckedChangeListener(this::onShadowChanged);
        fontAdapter = new EditFontAdapter(null);
        // The footer row opens the material center; it is attached before any data arrives.
        fontAdapter.addFooterView(createFooterView());
        rvFont.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvFont.setAdapter(fontAdapter);
        fontAdapter.setOnItemClickListener(this::onFontItemClick);
        hideFontList();
        ViewUtils.gone(findViewById(R.id.tv_title));
    }

    /**
     * Switch listener: applies the switch state directly to the active sticker and to boldEnable.
     * With no sticker, the switch is forced back to off.
     */
    private void onBoldChanged(CompoundButton bt, boolean isChecked) {
        if (stickerContainer.getChildCount() > 1 && stickerContainer.getChildAt(1) instanceof TextStickerView) {
            TextStickerView textStickerView = (TextStickerView) stickerContainer.getChildAt(1);
            if (textStickerView == null) { // 重置
                resetBoldButton();
                return;
            }
            setBoldThemeColor(isChecked);
            textStickerView.setBold(isChecked);
            boldEnable = isChecked;
        } else {
            resetBoldButton();
        }
    }

    /**
     * Shadow counterpart of onBoldChanged.
     */
    private void onShadowChanged(CompoundButton bt, boolean isChecked) {
        if (stickerContainer.getChildCount() > 1 && stickerContainer.getChildAt(1) instanceof TextStickerView) {
            TextStickerView textStickerView = (TextStickerView) stickerContainer.getChildAt(1);
            if (textStickerView == null) {
                resetShadowButton();
                return;
            }
            setShadowThemeColor(isChecked);
            textStickerView.setShadow(isChecked);
            shadowEnable = isChecked;
        } else {
            resetShadowButton();
        }
    }

    private void onFontItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        List<MaterialBean> list = CastUtils.cast(baseQuickAdapter.getData());
        list.get(position).setSelected(true);
        baseQuickAdapter.notifyItemChanged(position);
        // Clears only the first other selected row, which is enough while at most one row is
        // selected. Example: with row 1 selected, tapping row 3 sets 3, clears 1 and stops the
        // loop.
        for (int i = 0; i < list.size(); i++) {
            if (i != position) {
                if (list.get(i).isSelected()) {
                    list.get(i).setSelected(false);
                    baseQuickAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
        if (ListCheckUtils.isNotEmpty(list.get(position).getApplist())) {
            // Storing the id lets a later reload select this font again.
            materialId = list.get(position).getApplist().get(0).getId(); // 布局刷新之后更新materialId;
        }
        selectedIndex = position;
        applyFont(list.get(position));
    }

    private void applyFont(MaterialBean bean) {
        // Needs an active sticker and a non-empty applist. The first pic of the first applist
        // entry decides the typeface: DEFAULT_FONT gives Typeface.DEFAULT, a fonts/ path loads
        // from assets, and anything else is read as a file path. Any exception falls back to the
        // default typeface and name.
        if (stickerContainer.getChildCount() > 1 && stickerContainer.getChildAt(1) instanceof TextStickerView) {
            TextStickerView textStickerView = (TextStickerView) stickerContainer.getChildAt(1);
            if (textStickerView == null) return;
            if (!ListCheckUtils.isNotEmpty(bean.getApplist())) return;
            MaterialBean.ApplistBean listBean = bean.getApplist().get(0);
            // The analytics label prefers the bundle description and falls back to the font name.
            String description = TextUtils.isEmpty(bean.getSubjectBaoDescription()) ? listBean.getName() : bean.getSubjectBaoDescription();
            tvClick.setText(listBean.getName());
            AnalyticsTracker.trackEventWithParam("E_textPage_click", "font_name", description);
            rvFont.scrollToPosition(selectedIndex);
            // After scrolling to the chosen row, the list closes half a second later.
            MainThreadUtils.postDelayed(this::hideFontListLater, 500L);
            MaterialBean.ApplistBean.PicBean picBean = listBean.getPiclist().get(0);
            try {
                if ("DEFAULT_FONT".equals(picBean.getPic())) {
                    textStickerView.setTypeface(Typeface.DEFAULT);
                } else {
                    if (picBean.getPic().startsWith("fonts/")) {
                        textStickerView.setTypeface(Typeface.createFromAsset(context.getAssets(), picBean.getPic()));
                    } else {
                        textStickerView.setTypeface(Typeface.createFromFile(picBean.getPic()));
                    }
                }
                textStickerView.setFontName(listBean.getName());
            } catch (Exception e) {
                textStickerView.setTypeface(Typeface.DEFAULT);
                textStickerView.setFontName(getString(R.string.app_default));
            }
        }
    }

    private View createFooterView() {
        View viewFooter = View.inflate(context, R.layout.item_edit_font_footview, null);
        AppCompatTextView mTextTv = viewFooter.findViewById(R.id.tv_item_edit_font);
        mTextTv.setText(getString(R.string.mall_category_more).toUpperCase());
        viewFooter.setOnClickListener(this::openMaterialCenter);
        return viewFooter;
    }

    private void openMaterialCenter(View view) {
        AnalyticsTracker.trackEvent("E_textPage_shop");
        // 记录当前正在编辑
        app.setReady(true);
        // Request code 2004 is what onActivityResult matches to pick up the returned font id.
        MaterialCenterActivity.startForResult(this,
                getIntent().getStringExtra("download_from"),
                "font",
                "font_newtype",
                2004);
    }

    private void hideFontListLater() {
        ViewUtils.gone(rvFont);
    }

    // 把文字贴纸绘制到原图上并保存
    private void saveEditedBitmap() {
        // With no stickers it finishes without emitting, so RESULT_OK is not set.
        if (stickerContainer.getChildCount() <= 1) { // 没有字体，直接跳出
            onBackPressed();
            return;
        }
        Matrix imageMatrix = ivBg.getImageViewMatrix();
        if (imageMatrix == null) {
            return;
        }
        // Draws on a fresh copy, so sourceBitmap stays free of text for later saves.
        Bitmap newBitmap = BitmapUtils.copyBitmap(sourceBitmap);
        if (!BitmapUtils.isValidBitmap(newBitmap)) {
            return;
        }
        Canvas canvas = new Canvas(newBitmap);
        float[] matrixValues = new float[9];
        imageMatrix.getValues(matrixValues);
        Matrix3 matrix3 = new Matrix3(matrixValues);
        // 先求其逆矩阵。
        Matrix3 matrix3Inverse = matrix3.invert();
        Matrix mInverseMatrix = new Matrix();
        mInverseMatrix.setValues(matrix3Inverse.getValues());
        mInverseMatrix.getValues(matrixValues);
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];
        float scale = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        canvas.save();
        canvas.scale(scale, scaleY);
        // 根据图片的缩放进行处理
        for (int i = 1; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof TextStickerView) {
                TextStickerView textStickerView = (TextStickerView) stickerContainer.getChildAt(i);
                // Only stickers with text and the save flag are drawn, so placeholders never reach
                // the image.
                if (textStickerView != null
                        && !TextUtils.isEmpty(textStickerView.getText())
                        && textStickerView.isSave()) {
                    textStickerView.drawOn(canvas, textStickerView.posX,
                            textStickerView.posY, textStickerView.getScale(), textStickerView.rotation);
                }
            }
        }
        canvas.restore();
        // A copy replaces the shared temp bitmap, so newBitmap can be recycled right after.
        Constants.previewBitmaps.put("temp", BitmapUtils.copyWithConfig(newBitmap));
        BitmapUtils.recycleBitmap(newBitmap);// 保存完之后回收bitmap
        AnalyticsTracker.trackEvent("E_text_save");
        // This emission triggers the subscriber's RESULT_OK and finish; saveTempImage runs after
        // it on this thread.
        emitter.onNext(true); // 通知结果
        saveTempImage();
    }
}
