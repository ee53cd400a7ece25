/*
 * Lets the user paint over the bitmap stored under the shared "temp" preview key, using
 * image-stamp brushes, glow markers, solid colours, a user-picked palette colour and an eraser,
 * then merges the strokes into a new "temp" bitmap. onCreate loads the bitmap and builds three
 * horizontal lists and a GraffitiView. When the view reports ready it posts setupRunnable, which
 * creates the view model, feeds its three lists to the adapters and routes selectedGraffiti to
 * applyGraffitiDataBean. List clicks set selectedGraffiti, and its observer reconfigures the pen.
 * The field mode switches between the edit tools (1) and brush mode with the size seek bar (2),
 * and canvas touches are swallowed while in mode 2.
 */
package com.sysalor.okcut.activity.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.adapter.edit.EditGraffitiAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.bean.GraffitiDataBean;
import com.sysalor.okcut.dialog.ColorPickerDialog;
import com.sysalor.okcut.graffiti.GraffitiConfig;
import com.sysalor.okcut.graffiti.GraffitiItem;
import com.sysalor.okcut.graffiti.GraffitiListener;
import com.sysalor.okcut.graffiti.GraffitiView;
import com.sysalor.okcut.graffiti.GraffitiView.PenType;
import com.sysalor.okcut.graffiti.GraffitiView.ShapeType;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ListUtils;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.viewmodel.edit.GraffitiViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class EditGraffitiActivity extends PhotoEditParentActivity {

    @BindView(R.id.fl_graffiti)
    FrameLayout mFrameLayout;
    @BindView(R.id.rv_color_graffiti)
    RecyclerView rvSolidColor;
    @BindView(R.id.rv_left)
    RecyclerView rvFunGraffitiBrush;
    @BindView(R.id.rv_right)
    RecyclerView rvRight;
    @BindView(R.id.tv_color_graffiti_edit)
    AppCompatTextView tvColorGraffiti;
    @BindView(R.id.tv_marker_activity_graffiti_edit)
    AppCompatTextView tvMarker;
    @BindView(R.id.tv_fun_activity_graffiti_edit)
    AppCompatTextView tvFun;
    @BindView(R.id.cl_list)
    ConstraintLayout clList;
    @BindView(R.id.iv_picture)
    AppCompatImageView ivPicture;
    @BindArray(R.array.bmpIds)
    int[] mBmpIds;
    @BindView(R.id.view_flipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.clButton)
    ConstraintLayout clButton;

    @BindView(R.id.ll_brush)
    LinearLayout llBrush;
    @BindView(R.id.ll_eraser)
    LinearLayout llEraser;
    @BindView(R.id.ll_clear)
    LinearLayout llClear;
    @BindView(R.id.ll_undo)
    LinearLayout llUndo;
    /**
     * Working image shown in ivPicture, handed to GraffitiView as its base and overlaid with the
     * strokes on save; it is recycled in onDestroy.
     */
    private Bitmap sourceBitmap;
    private GraffitiView graffitiView;
    /**
     * Panel flags; each show*Panel method does its work only while its own flag is false, which is
     * why resetToolState(true) clears all three before a panel is shown.
     */
    private boolean funMode = true;
    private boolean markerMode;
    private boolean colorMode;
    private GraffitiViewModel viewModel;
    private EditGraffitiAdapter funBrushAdapter;
    private EditGraffitiAdapter rightAdapter;
    private EditGraffitiAdapter solidColorAdapter;
    private SeekBar progressSeekBar;
    /**
     * 1 means the edit tools with OK visible; 2 means brush mode with the seek bar, during which
     * canvas strokes are blocked.
     */
    private int mode = 1;
    /**
     * Shared by brush and eraser: the seek bar updates it live, and switching tools reloads it
     * from the brush or eraser preference, defaulting to 15.
     */
    private int brushSize = 15;
    /**
     * viewModel is created only when this runs. That happens after the graffiti view posts it from
     * onReady, so viewModel is null until then.
     */
    private Runnable setupRunnable = this::observeViewModel;
    /**
     * Last clicked position in each list, all starting at 0, used to reselect that item when its
     * panel is shown again.
     */
    private int funSelectedPosition;
    private int markerSelectedPosition;
    private int colorSelectedPosition;

    private Map<Object, Integer> resultMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // If there is no usable temp bitmap the activity sets result -111 and finishes, but
        // initViews still runs afterwards, so initGraffitiView checks sourceBitmap again before
        // building the view.
        if (BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            sourceBitmap = BitmapUtils.copyWithConfig(Constants.previewBitmaps.get("temp"));
        } else {
            setResult(-111);
            onBackPressed();
        }

        initViews();
    }

    /**
     * All three lists use the same item layout and the same click handler; the item type in each
     * bean, not the list it sits in, decides what a click does. Adapters start with no data and
     * are filled by the view model observers.
     */
    private void initViews() {
        RecyclerViewUtils.setupRecyclerView(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), rvRight);
        rightAdapter = new EditGraffitiAdapter(R.layout.item_edit_mirror, null);
        rvRight.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener(createItemClickListener());

        RecyclerViewUtils.setupRecyclerView(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), rvFunGraffitiBrush);
        funBrushAdapter = new EditGraffitiAdapter(R.layout.item_edit_mirror, null);
        rvFunGraffitiBrush.setAdapter(funBrushAdapter);
        funBrushAdapter.setOnItemClickListener(createItemClickListener());

        RecyclerViewUtils.setupRecyclerView(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), rvSolidColor);
        solidColorAdapter = new EditGraffitiAdapter(R.layout.item_edit_mirror, null);
        rvSolidColor.setAdapter(solidColorAdapter);
        solidColorAdapter.setOnItemClickListener(createItemClickListener());

        initGraffitiView();

        progressSeekBar = findViewById(R.id.sb_bottom_progress);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only records the value; the size is applied and saved when the finger leaves the
                // bar.
                brushSize = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing.
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brush size and eraser size are saved under separate keys, and only the brush
                // case forces the pen back to HAND.
                if (llBrush.isSelected()) {
                    PrefUtils.saveInt("sp_graffiti_brush_size", brushSize);
                    if (graffitiView != null) {
                        graffitiView.setPaintSize(brushSize);
                        graffitiView.setPen(PenType.HAND);
                    }
                }
                if (llEraser.isSelected()) {
                    PrefUtils.saveInt("sp_graffiti_eraser_size", brushSize);
                }
                // fun graffiti need to refresh the bgimage
                if (viewModel.selectedGraffiti.getValue() != null && !llEraser.isSelected()) {
                    GraffitiDataBean graffitiDataBean = viewModel.selectedGraffiti.getValue();
                    if (graffitiDataBean.getItemType() == 1) {
                        List<Bitmap> bitmapBgBmps = new ArrayList<>();
                        for (int graffitiResId : graffitiDataBean.getGraffitiResIds()) {
                            Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), graffitiResId);
                            // The size becomes an image scale: 15 gives 15/25 + 1 = 1.6 and 100
                            // gives 5. A 40x30 stamp at 1.6 becomes 64x48, so the paint size below
                            // becomes 64, its longer side.
                            float scale = brushSize / 25f + 1f;
                            bitmapBgBmps.add(BitmapUtils.scaleRotate(decodeResource, scale, scale, 0));
                        }

                        // Picks one stamp at random as the current paint while all stamps go to
                        // setBitmapBgBmps; an empty resource array would make nextInt(0) throw
                        // IllegalArgumentException.
                        int pIndex = new Random().nextInt(graffitiDataBean.getGraffitiResIds().length);
                        graffitiView.setColor(bitmapBgBmps.get(pIndex));
                        graffitiView.setPaintSize(Math.max(bitmapBgBmps.get(pIndex).getWidth(), bitmapBgBmps.get(pIndex).getHeight()));
                        graffitiView.setBitmapBgBmps(bitmapBgBmps);
                    }
                } else {
                    graffitiView.setPaintSize(brushSize);
                }
            }
        });
    }


    /**
     * Returns a new lambda on each call, one for each adapter, and every one of them forwards to
     * onItemClicked.
     */
    private BaseQuickAdapter.OnItemClickListener createItemClickListener() {
        return (BaseQuickAdapter adapter, View view, int position)
                -> onItemClicked(adapter, view, position);
    }

    /**
     * Items that are null are ignored. Types 1 to 3 record the position, mark the item, redraw it,
     * clear the other marks through clearOtherSelection and publish the item. Only the type 1
     * position is also persisted, under sp_graffiti_fun.
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        GraffitiDataBean graffitiDataBean = (GraffitiDataBean) adapter.getItem(position);
        if (graffitiDataBean == null) {
            return;
        }
        switch (graffitiDataBean.getItemType()) {
            case 1:
                funSelectedPosition = position;
                graffitiDataBean.setSelected(true);
                adapter.notifyItemChanged(position);
                ((EditGraffitiAdapter) adapter).clearOtherSelection(position);
                viewModel.selectedGraffiti.setValue(graffitiDataBean);
                PrefUtils.saveInt("sp_graffiti_fun", position);
                break;
            case 2:
                markerSelectedPosition = position;
                graffitiDataBean.setSelected(true);
                adapter.notifyItemChanged(position);
                ((EditGraffitiAdapter) adapter).clearOtherSelection(position);
                viewModel.selectedGraffiti.setValue(graffitiDataBean);
                break;
            case 3:
                colorSelectedPosition = position;
                graffitiDataBean.setSelected(true);
                adapter.notifyItemChanged(position);
                ((EditGraffitiAdapter) adapter).clearOtherSelection(position);
                viewModel.selectedGraffiti.setValue(graffitiDataBean);
                break;
            // The palette item changes nothing until a colour is picked; selection and publishing
            // then happen in applyPickedColor.
            case 4:
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                colorPickerDialog.setColorListener(selectedColorValue ->
                        applyPickedColor(graffitiDataBean, adapter, position, selectedColorValue));
                colorPickerDialog.show(getSupportFragmentManager(), ColorPickerDialog.class.getSimpleName());
                break;
            default:
                break;
        }
    }

    /**
     * Stores the colour both as a drawable for the list cell and as an int, which
     * applyGraffitiDataBean reads for type 4; publishing the bean makes the observer switch the
     * pen to that colour.
     */
    private void applyPickedColor(GraffitiDataBean graffitiDataBean, BaseQuickAdapter adapter,
                                  int position, int selectedColor) {
        // add a colorpallete
        GradientDrawable defaultGradientDrawable = new GradientDrawable();
        defaultGradientDrawable.setColor(selectedColor);
        graffitiDataBean.setPalletteDrawable(defaultGradientDrawable);
        graffitiDataBean.setPalletteColor(selectedColor);
        graffitiDataBean.setSelected(true);
        adapter.notifyItemChanged(position);
        ((EditGraffitiAdapter) adapter).clearOtherSelection(position);
        viewModel.selectedGraffiti.setValue(graffitiDataBean);
    }


    /**
     * Runs only from setupRunnable. The view model must exist before the last two calls, because
     * the tab click path reaches showFunPanel, which writes to selectedGraffiti.
     */
    private void observeViewModel() {
        ivPicture.setImageBitmap(sourceBitmap);

        viewModel = ViewModelProviders.of(this).get(GraffitiViewModel.class);
        viewModel.funList.observe(this, this::setFunData);
        viewModel.secondList.observe(this, this::setMarkerData);
        viewModel.thirdList.observe(this, this::setColorData);
        viewModel.selectedGraffiti.observe(this, this::applyGraffitiDataBean);

        // Opens brush mode with the seek bar, then selects the stamp tab. That click clears
        // funMode first, so showFunPanel does not skip its work even though funMode starts as
        // true.
        showBrushMode();
        tvFun.performClick();
    }


    private void setFunData(List data) {
        funBrushAdapter.setNewData(data);
    }

    private void setMarkerData(List data) {
        rightAdapter.setNewData(data);
    }

    private void setColorData(List data) {
        solidColorAdapter.setNewData(data);
    }

    /**
     * A null bean is ignored. Type 1 repeats the stamp scaling from onStopTrackingTouch, and the
     * two must stay in step, or the stamp size would differ between choosing an item and dragging
     * the bar.
     */
    private void applyGraffitiDataBean(GraffitiDataBean graffitiDataBean) {
        if (graffitiDataBean != null) {
            switch (graffitiDataBean.getItemType()) {
                case 1: {
                    List<Bitmap> bitmapBgBmps = new ArrayList<>();
                    for (int id : graffitiDataBean.getGraffitiResIds()) {
                        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), id);
                        float scale = brushSize / 25f + 1f;
                        bitmapBgBmps.add(BitmapUtils.scaleRotate(decodeResource, scale, scale, 0));
                    }

                    int pIndex = new Random().nextInt(graffitiDataBean.getGraffitiResIds().length);
                    graffitiView.setColor(bitmapBgBmps.get(pIndex));
                    graffitiView.setPaintSize(Math.max(bitmapBgBmps.get(pIndex).getWidth(), bitmapBgBmps.get(pIndex).getHeight()));
                    graffitiView.setBitmapBgBmps(bitmapBgBmps);
                }
                break;
                case 2: {
                    // Fluorescent markers paint white with a glow in the item's shadow colour,
                    // the parsed colour GraffitiRepository keeps as the first entry of the array.
                    graffitiView.setPaintResource(Color.WHITE, graffitiDataBean.getGraffitiResIds()[0]);
                    graffitiView.setPaintSize(brushSize);
                }
                break;
                // The first entry of the bean's array is passed in the paint-colour argument, the
                // same position where the marker case passes Color.WHITE, and 0 goes in the second
                // argument.
                case 3: {
                    graffitiView.setPaintResource(graffitiDataBean.getGraffitiResIds()[0], 0);
                    graffitiView.setPaintSize(brushSize);
                }
                break;
                // Uses the colour stored by applyPickedColor instead of the resource array.
                case 4: {
                    graffitiView.setPaintResource(graffitiDataBean.getPalletteColor(), 0);
                    graffitiView.setPaintSize(brushSize);
                }
                break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.tv_fun_activity_graffiti_edit, R.id.tv_marker_activity_graffiti_edit,
            R.id.tv_color_graffiti_edit, R.id.iv_ok_edit, R.id.iv_back_edit,
            R.id.ll_brush, R.id.ll_eraser, R.id.ll_clear, R.id.ll_undo})
    public void onClickView(View view) {
        // Each tab deselects the other two and unfocuses them, then clears all panel flags and
        // shows its own list. Any flag set before resetToolState(true) is cleared by that call,
        // and the panel method sets its own flag again.
        switch (view.getId()) {
            case R.id.tv_fun_activity_graffiti_edit:
                funMode = true;
                tvMarker.setSelected(false);
                tvMarker.setFocusable(false);
                tvMarker.setFocusableInTouchMode(false);
                tvColorGraffiti.setSelected(false);
                tvColorGraffiti.setFocusable(false);
                tvColorGraffiti.setFocusableInTouchMode(false);
                tvFun.setSelected(true);
                tvFun.setFocusable(true);
                tvFun.setFocusableInTouchMode(true);
                resetToolState(true);
                showFunPanel();
                break;
            case R.id.tv_marker_activity_graffiti_edit:
                funMode = false;
                tvFun.setSelected(false);
                tvFun.setFocusable(false);
                tvFun.setFocusableInTouchMode(false);
                tvColorGraffiti.setSelected(false);
                tvColorGraffiti.setFocusable(false);
                tvColorGraffiti.setFocusableInTouchMode(false);
                tvMarker.setSelected(true);
                tvMarker.setFocusable(true);
                tvMarker.setFocusableInTouchMode(true);
                resetToolState(true);
                showMarkerPanel();
                break;
            case R.id.tv_color_graffiti_edit:
                colorMode = true;
                tvColorGraffiti.setSelected(true);
                tvColorGraffiti.setFocusable(true);
                tvColorGraffiti.setFocusableInTouchMode(true);
                tvMarker.setSelected(false);
                tvMarker.setFocusable(false);
                tvMarker.setFocusableInTouchMode(false);
                tvFun.setSelected(false);
                tvFun.setFocusable(false);
                tvFun.setFocusableInTouchMode(false);
                resetToolState(true);
                showColorPanel();
                break;
            // In brush mode, back only returns to the edit tools; otherwise the parent handles the
            // click.
            case R.id.iv_back_edit:
                if (mode == 2) {
                    showEditTools();
                } else {
                    super.onClick(view);
                }
                break;
            case R.id.iv_ok_edit:
                // Disabled so that a second tap cannot start another save while the first is
                // running. The first value emitted by processImage sets RESULT_OK and finishes.
                view.setEnabled(false);
                Observable.create(this::processImage)
                        .compose(RxTransformers.ioMainObservable())
                        .subscribe(new ActivityBoundObserver<Object>() {
                            @Override
                            public void onNext(Object value) {
                                setResult(Activity.RESULT_OK);
                                onBackPressed();
                            }
                        });

                break;
            // First tap selects the brush, restores its saved size and reapplies the current list
            // selection, so a pen left on ERASER returns to the chosen brush. viewModel is checked
            // because it is created only after the view is ready.
            case R.id.ll_brush:
                if (!llBrush.isSelected()) {
                    resetToolState(false);
                    llBrush.setSelected(true);
                    brushSize = PrefUtils.getInt("sp_graffiti_brush_size", 15);
                    if (graffitiView != null) {
                        graffitiView.setPaintSize(brushSize);
                        graffitiView.setPen(PenType.HAND);
                        if (viewModel != null) {
                            applyGraffitiDataBean(viewModel.selectedGraffiti.getValue());
                        }
                    }
                } else {
                    // A tap on the brush while it is already selected enters brush mode and slides
                    // the flipper to its other view.
                    showBrushMode();
                    viewFlipper.setInAnimation(this, R.anim.slide_in_left);
                    viewFlipper.setOutAnimation(this, R.anim.slide_out_right);
                    viewFlipper.showNext();
                }
                break;
            // Unlike the brush, the eraser does not enter mode 2; it only shows the seek bar with
            // the saved eraser size.
            case R.id.ll_eraser:
                resetToolState(false);
                llEraser.setSelected(true);
                brushSize = PrefUtils.getInt("sp_graffiti_eraser_size", 15);
                if (graffitiView != null) {
                    graffitiView.setPaintSize(brushSize);
                    graffitiView.setPen(PenType.ERASER);
                }
                showBrushSize(brushSize);
                break;
            // Clear and undo go straight to the view and leave the tool selection as it is.
            case R.id.ll_clear:
                if (graffitiView != null) {
                    graffitiView.clear();
                }
                break;
            case R.id.ll_undo:
                if (graffitiView != null) {
                    graffitiView.undo();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Finishes directly without calling super; onCreate and the save observer both leave through
     * this path.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    void processImage(ObservableEmitter<Object> emitter) {
        if (graffitiView != null) {
            Bitmap mResultBmp = BitmapUtils.overlay(sourceBitmap, graffitiView.getGraffitiBitmap());
            if (BitmapUtils.isValidBitmap(mResultBmp)) {
                Constants.previewBitmaps.put("temp", BitmapUtils.copyWithConfig(mResultBmp));
            }

            AnalyticsTracker.trackEvent("E_graffiti_save");
            emitter.onNext(true);
            saveTempImage();
        }
    }

    @Override
    View initTypePrefix() {
        return View.inflate(context, R.layout.activity_edit_graffiti_normal, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null) sourceBitmap.recycle();
    }

    /**
     * false deselects every tool button and puts the title back in place of the seek bar; true
     * clears the panel flags so that the next show*Panel call passes its guard.
     */
    private void resetToolState(boolean selectStatus) {
        if (!selectStatus) {
            // hide the brushSize text
            showTitleHideProgress();
            // reset all button's status.
            llBrush.setSelected(false);
            llEraser.setSelected(false);
            llUndo.setSelected(false);
            llClear.setSelected(false);
        } else {
            // reset all the status before show the panel.
            funMode = false;
            markerMode = false;
            colorMode = false;
        }
    }

    /**
     * Shows only the colour list and republishes the remembered item. It stops on an empty list or
     * a null item, and also on the palette item (type 4), whose colour is set only through the
     * picker.
     */
    private void showColorPanel() {
        if (!colorMode) {
            colorMode = true;
            ViewUtils.show(rvSolidColor);
            ViewUtils.hide(rvRight);
            ViewUtils.hide(rvFunGraffitiBrush);
            if (solidColorAdapter != null) {
                List data = solidColorAdapter.getData();
                if (ListUtils.isEmpty(data)) {
                    return;
                }
                GraffitiDataBean object = (GraffitiDataBean) data.get(colorSelectedPosition);
                if (object == null || object.getItemType() == 4) {
                    return;
                }
                viewModel.selectedGraffiti.setValue(object);
            }
        }
    }

    /**
     * Shows only the stamp list and republishes the remembered stamp, so its images are rebuilt at
     * the current brushSize.
     */
    private void showFunPanel() {
        if (!funMode) {
            funMode = true;
            ViewUtils.show(rvFunGraffitiBrush);
            ViewUtils.hide(rvRight);
            ViewUtils.hide(rvSolidColor);
            if (funBrushAdapter != null) {
                List data = funBrushAdapter.getData();
                if (ListUtils.isEmpty(data)) {
                    return;
                }
                GraffitiDataBean object = (GraffitiDataBean) data.get(funSelectedPosition);
                if (object == null) {
                    return;
                }
                viewModel.selectedGraffiti.setValue(object);
            }
        }
    }

    /**
     * Shows only the marker list and republishes the remembered marker; it does nothing while the
     * list is still empty.
     */
    private void showMarkerPanel() {
        if (!markerMode) {
            markerMode = true;
            ViewUtils.hide(rvFunGraffitiBrush);
            ViewUtils.show(rvRight);
            ViewUtils.hide(rvSolidColor);
            if (rightAdapter != null) {
                List data = rightAdapter.getData();
                if (ListUtils.isEmpty(data)) {
                    return;
                }
                GraffitiDataBean graffitiDataBean = (GraffitiDataBean) data.get(markerSelectedPosition);
                if (graffitiDataBean == null) {
                    return;
                }
                viewModel.selectedGraffiti.setValue(graffitiDataBean);
            }
        }
    }

    private void showBrushMode() {
        if (mode != 2) {
            // Repeated calls do nothing while already in mode 2. INVISIBLE hides OK but keeps its
            // space in the layout.
            mode = 2;
            brushSize = PrefUtils.getInt("sp_graffiti_brush_size", 15);
            if (graffitiView != null) {
                graffitiView.setPaintSize(brushSize);
                graffitiView.setPen(PenType.HAND);
            }
            // set seekBar to show
            showBrushSize(brushSize);
            // change button icons & behever
            setBackIcon(R.drawable.ic_back_black);
            // hidden button
            setOkIcon(R.drawable.ic_ok_black).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of entering brush mode: it hides the seek bar, restores the close icon and OK, and
     * slides the flipper back with the reverse animations.
     */
    private void showEditTools() {
        if (mode != 1) {
            mode = 1;
            showTitleHideProgress();
            setBackIcon(R.drawable.ic_close_black);
            setOkIcon(R.drawable.ic_ok_black).setVisibility(View.VISIBLE);
            viewFlipper.setInAnimation(this, R.anim.slide_in_right);
            viewFlipper.setOutAnimation(this, R.anim.slide_out_left);
            viewFlipper.showNext();
        }
    }

    /**
     * Range 0 to 100 with the title hidden; the parameter shadows the field, so this only displays
     * a value and does not change brushSize.
     */
    private void showBrushSize(int brushSize) {
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        progressSeekBar.setVisibility(View.VISIBLE);
        progressSeekBar.setMax(100);
        progressSeekBar.setProgress(brushSize);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initGraffitiView() {
        // Guards the case where onCreate found no valid bitmap.
        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            onBackPressed();
            return;
        }
        GraffitiConfig config = new GraffitiConfig();
        config.paintSize = brushSize;
        // Only paintSize is set on the config; the eraser path and resizable flag keep its
        // defaults.
        graffitiView = new GraffitiView(this, sourceBitmap, null, config.eraserPath, config.eraserResizable, new GraffitiListener() {
            @Override
            public void onBitmapChanged(Bitmap bitmap, Bitmap oldBitmap) {
                // The replaced bitmap is recycled as soon as the view swaps in a new one.
                if (oldBitmap != null) {
                    oldBitmap.recycle();
                }
            }

            @Override
            public void onBitmapUpdated(Bitmap bitmap) {

            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {

            }

            @Override
            public void onReady() {
                // Posting defers setup to a later main-loop pass, after the hand-writing setup
                // below has run.
                mainHandler.post(setupRunnable);
                // start up with the saved brush size
                brushSize = PrefUtils.getInt("sp_graffiti_brush_size", 15);
                graffitiView.setShape(ShapeType.HAND_WRITE);
                graffitiView.setPen(PenType.HAND);
                graffitiView.startHandWriting();
            }

            @Override
            public void onColorChanged(int colorCode) {

            }

            @Override
            public void onPenChanged(PenType penType, float brushSize, float scale) {

            }

            @Override
            public void onItemSelected(GraffitiItem item, boolean selected) {

            }
        });
        graffitiView.setIsDrawableOutside(false);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so the canvas fills
        // the frame over ivPicture.
        mFrameLayout.addView(graffitiView, -1, -1);

        graffitiView.setOnTouchListener((View v, MotionEvent e) -> onGraffitiTouch(v, e));
    }

    /**
     * Returning true consumes the event, so in mode 2 no stroke reaches the view, and lifting the
     * finger leaves brush mode, so a tap on the canvas closes the seek bar. In mode 1 it returns
     * false and the view's own touch handling draws.
     */
    private boolean onGraffitiTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (mode == 2)
                    return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == 2) {
                    showEditTools();
                    return true;
                } else {
                    // In mode 1, lifting or cancelling first calls setPaintInView(false), and then
                    // the event still goes on to the view.
                    graffitiView.setPaintInView(false);
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (mode == 2)
                    return true;
                break;
            default:
                break;
        }
        return false;
    }
}
