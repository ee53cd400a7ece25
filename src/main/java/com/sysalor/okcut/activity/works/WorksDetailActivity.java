/*
 * Shows images full screen, either as a swipeable pager over a list passed in the launching intent
 * or as one decoded file when only a path is given. onCreate binds the views, builds the
 * horizontal pager with one-page snapping, then loads the intent data. The fields currentPosition,
 * currentImage and currentPath track the page on screen; the pager's scroll listener and the
 * delete handler keep them up to date, and the click handlers read them. The bottom buttons share,
 * delete from the media store or open secondary editing, and the overflow menu sets the wallpaper
 * or opens an info screen. Back always returns RESULT_OK with a flag saying whether any image was
 * deleted.
 */
package com.sysalor.okcut.activity.works;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.adapter.works.ImageDetailAdapter;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.dialog.BottomShareDialog;
import com.sysalor.okcut.dialog.DeleteDialog;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.util.CastUtils;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.MaskImageView;
import com.sysalor.okcut.view.photoView.PhotoView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 图片大图详情界面
 */
public class WorksDetailActivity extends BaseActivity {

    @BindView(R.id.ll_menu)
    LinearLayoutCompat llMenu;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.iv_menu)
    AutomatiColorImageView ivMenu;

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.pv)
    PhotoView pv;

    @BindView(R.id.v_bottom)
    View vBottom;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;//左边布局 删除
    @BindView(R.id.iv_left)
    MaskImageView ivLeft;
    @BindView(R.id.tv_left)
    AppCompatTextView tvLeft;
    @BindView(R.id.ll_center)
    LinearLayout llCenter;//中间布局 分享
    @BindView(R.id.iv_center)
    MaskImageView ivCenter;
    @BindView(R.id.tv_center)
    AppCompatTextView tvCenter;
    @BindView(R.id.ll_right)
    LinearLayout llRight;//右边布局 二次编辑 背景 分享
    @BindView(R.id.iv_right)
    MaskImageView ivRight;
    @BindView(R.id.tv_right)
    AppCompatTextView tvRight;

    /**
     * Created on the first list load and reused after that through replaceImages; the delete
     * handler removes items from its image list directly.
     */
    private ImageDetailAdapter adapter;
    /**
     * Holds the images given to the adapter; loadData clears it before refilling, so a second load
     * does not add duplicates.
     */
    private List<GalleryImage> images = new ArrayList<>();
    /**
     * Stays null until a non-empty list loads, and the share, delete and edit handlers return at
     * once while it is null.
     */
    private GalleryImage currentImage;

    private CustomLinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;

    /**
     * Stays "" when the current image has no file path; an empty value blocks the wallpaper action
     * and hides the menu button when the list loads.
     */
    private String currentPath = "";
    /**
     * Zero-based index of the page on screen; the title shows it plus one.
     */
    private int currentPosition;

    /**
     * Read from bundle_is_materials; in this mode index 0 shows only the add-background button,
     * and every other page shows delete, share and add-background.
     */
    private boolean isMaterials;//背景
    /**
     * Set after any successful removal and sent back to the caller by onBackPressed.
     */
    private boolean imageDeleted;//图片是否被删除
    /**
     * Used only in single-file mode, where the file at the given path is decoded and shown in the
     * PhotoView.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_detail);
        ButterKnife.bind(this);

        // Must run before loadData, because the scroll listener added there reads snapHelper and
        // layoutManager.
        initTypePrefix();

        loadData();
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK even when nothing changed, so the caller has to read the delete
        // flag to learn whether to refresh.
        Intent intent = new Intent();
        intent.putExtra("intent_image_detail_delete", imageDeleted);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick({R.id.iv_back, R.id.iv_menu, R.id.tv_set_wallpaper, R.id.tv_more_info,
            R.id.ll_left, R.id.ll_center, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_center://分享
                if (currentImage == null) {
                    return;
                }
                // Sharing is allowed when the path contains "Materials" or the name is non-empty
                // and does not contain "img_sample_"; an image named "img_sample_2" with no such
                // path gets the toast.
                if ((!TextUtils.isEmpty(currentPath) && currentPath.contains("Materials"))
                        || (!TextUtils.isEmpty(currentImage.getName()) && !currentImage.getName().contains("img_sample_"))) {
                    ArrayList<GalleryImage> galleryImages = new ArrayList<>();
                    galleryImages.add(currentImage);
                    BottomShareDialog.showShare(getSupportFragmentManager(), galleryImages, "大图");
                } else {
                    ToastUtils.showToastRes(R.string.gallery_8);
                }
                break;
            case R.id.iv_menu:
                // Toggles the overflow menu; both of its entries hide it again before they act.
                if (llMenu.getVisibility() == View.VISIBLE) {
                    ViewUtils.gone(llMenu);
                } else {
                    ViewUtils.show(llMenu);
                }
                break;
            case R.id.tv_set_wallpaper:
                ViewUtils.gone(llMenu);
                // Uses currentPath, so images that have only a resource id and no path reach the
                // empty-path toast.
                setWallpaper(currentPath);
                break;
            case R.id.tv_more_info:
                ViewUtils.gone(llMenu);
                Intent intent = new Intent(context, WorksInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("bundle_image", currentImage);
                intent.putExtra("intent_bundle_image", bundle);
                IntentUtils.startActivity(context, activity, intent, false);
                break;
            case R.id.ll_left://删除
                if (currentImage == null) {
                    return;
                }
                // The file is deleted only after the user confirms in the dialog; cancelling does
                // nothing.
                DeleteDialog dialog = new DeleteDialog();
                dialog.setContent(getString(R.string.works_4));
                dialog.setListener(new DeleteDialog.DeleteListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            // An image with neither a path nor a positive resource id has nothing
                            // to remove.
                            if (TextUtils.isEmpty(currentImage.getPath()) && currentImage.getResId() <= 0)
                                return;
                            // Only images with a file path are removed from the media store,
                            // matched by the DATA column; resource images are only dropped from
                            // the list.
                            if (!TextUtils.isEmpty(currentImage.getPath())) {//有path才需要删除文件和通知媒体库改变
                                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                context.getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?", new String[]{currentImage.getPath()});
                            }
                            if (ListCheckUtils.isNotEmpty(adapter.getImages())) {
                                adapter.getImages().remove(currentPosition);
                                adapter.notifyItemRemoved(currentPosition);
                                imageDeleted = true;
                                if (ListCheckUtils.isNotEmpty(adapter.getImages())) {
                                    // The removed item was the last one, so the index now equals
                                    // the new size: with 5 images, deleting index 4 leaves size 4,
                                    // the title reads 4/4 and currentPosition becomes 3.
                                    if (currentPosition == adapter.getImages().size()) {
                                        tvTitle.setText(getString(R.string.image_pos, currentPosition, adapter.getImages().size()));
                                        currentPosition--;
                                    } else if (currentPosition >= 1) {
                                        tvTitle.setText(getString(R.string.image_pos, currentPosition + 1, adapter.getImages().size()));
                                    } else if (isMaterials) {
                                        tvTitle.setText(getString(R.string.image_pos, currentPosition, adapter.getImages().size()));
                                    } else {
                                        tvTitle.setText(getString(R.string.image_pos, currentPosition + 1, adapter.getImages().size()));
                                    }
                                    // Re-reads the image and path at the adjusted index so the
                                    // next button press acts on the image now shown.
                                    if (ListCheckUtils.isNotEmpty(adapter.getImages()) && currentPosition <= adapter.getImages().size() - 1) {
                                        currentImage = adapter.getImages().get(currentPosition);
                                        currentPath = TextUtils.isEmpty(currentImage.getPath()) ? "" : currentImage.getPath();
                                    }
                                    // In background mode, images whose isCanDel is false get the
                                    // add-background-only bar, and deletable ones get the full
                                    // bar.
                                    if (isMaterials) {
                                        if (!currentImage.isCanDel()) {
                                            updateBottomButtons(true, true);
                                        } else {
                                            updateBottomButtons(true, false);
                                        }
                                    }
                                } else {
                                    // Nothing left to show, so the screen closes and reports the
                                    // deletion.
                                    onBackPressed();
                                }
                            }
                        } catch (Exception e) {
                            // A failure while deleting is printed and not rethrown, and the screen
                            // stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show(getSupportFragmentManager(), DeleteDialog.TAG);
                break;
            case R.id.ll_right://二次编辑
                if (currentImage == null) {
                    return;
                }
                // A path containing "Materials" or a positive resource id opens secondary editing;
                // any other image treats this button as share, matching the share label that
                // updateBottomButtons gives it outside background mode.
                if (!TextUtils.isEmpty(currentImage.getPath()) && currentImage.getPath().contains("Materials")) {
                    openSecondaryEdit(currentImage);
                } else if (currentImage.getResId() > 0) {
                    openSecondaryEdit(currentImage);
                } else {
                    ArrayList<GalleryImage> galleryImages = new ArrayList<>();
                    galleryImages.add(currentImage);
                    BottomShareDialog.showShare(getSupportFragmentManager(), galleryImages, "大图");
                }
                break;
        }
    }

    private void initTypePrefix() {
        // Kept so that openSecondaryEdit can pass the same click position on to the editor.
        clickPosition = getIntent().getIntExtra("intent_click_position", 0);
        layoutManager = new CustomLinearLayoutManager(context, LinearLayoutCompat.HORIZONTAL, false);
        RecyclerViewUtils.setupRecyclerView(layoutManager, rv);

        // PagerSnapHelper makes each fling or drag settle on exactly one page, which the scroll
        // listener relies on to work out the current index.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv);
    }

    private void loadData() {
        // Resets the current image so a load that finds no list leaves the handlers in their
        // null-return state.
        currentImage = null;
        currentPath = "";

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("intent_bundle");
            // List mode needs a non-empty bundle_images; otherwise the code falls back to
            // single-file mode.
            if (bundle != null && ListCheckUtils.isNotEmpty(bundle.getParcelableArrayList("bundle_images"))) {
                // Must be a valid index into bundle_images, since images.get(currentPosition)
                // below runs without a bounds check.
                currentPosition = bundle.getInt("bundle_image_pos");
                tvTitle.setText(" ");
                ViewUtils.show(rv);
                ViewUtils.gone(pv);

                isMaterials = bundle.getBoolean("bundle_is_materials", false);
                // In background mode the first page gets the add-background-only bar and every
                // other start page gets the full bar; outside it, the bar shows delete and share.
                if (isMaterials) {
                    if (currentPosition == 0) {
                        ViewUtils.show(vBottom);
                        updateBottomButtons(true, true);
                    } else {
                        ViewUtils.show(vBottom);
                        updateBottomButtons(true, false);
                    }
                } else {
                    updateBottomButtons(false, false);
                }
                try {
                    if (ListCheckUtils.isNotEmpty(images))
                        images.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The parcelable list is cast without type checks, so its items are assumed to be
                // GalleryImage.
                images.addAll((Collection) CastUtils.cast(bundle.getParcelableArrayList("bundle_images")));

                if (ListCheckUtils.isNotEmpty(images)) {
                    currentImage = images.get(currentPosition);
                    if (!TextUtils.isEmpty(currentImage.getPath())) {
                        currentPath = currentImage.getPath();
                    }
                    tvTitle.setText(getString(R.string.image_pos, currentPosition + 1, images.size()));

                    if (adapter == null) {
                        adapter = new ImageDetailAdapter(activity, images, bundle.getBoolean("bundle_is_materials", false));
                        rv.setAdapter(adapter);
                    } else {
                        adapter.replaceImages(images, rv);
                    }
                    // Jumps straight to the starting image without animating through the pages
                    // before it.
                    rv.scrollToPosition(currentPosition);

                    rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            // Cleared on every state change and refilled only for idle or
                            // dragging, so while the pager is settling the path reads as empty.
                            currentPath = "";

                            if (newState == RecyclerView.SCROLL_STATE_IDLE
                                    || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                // Takes the page a small forward snap would target and subtracts
                                // one to get the page now shown; a target of 4 gives
                                // currentPosition 3.
                                currentPosition = snapHelper.findTargetSnapPosition(layoutManager, 1, 0) - 1;
                                // An index out of range is caught here, which leaves currentImage
                                // as it was while the title still uses the new index.
                                try {
                                    currentImage = images.get(currentPosition);
                                    if (!TextUtils.isEmpty(currentImage.getPath())) {
                                        currentPath = currentImage.getPath();
                                    }

                                    if (isMaterials) {
                                        if (currentPosition == 0) {
                                            updateBottomButtons(true, true);
                                        } else {
                                            updateBottomButtons(true, false);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                tvTitle.setText(getString(R.string.image_pos, currentPosition + 1, images.size()));

                                // Resets the zoom of the page that snapped into place, so a page
                                // zoomed earlier comes back at normal scale.
                                View snapView = snapHelper.findSnapView(layoutManager);
                                if (snapView == null)
                                    return;
                                ImageDetailAdapter.PhotoViewHolder holder = (ImageDetailAdapter.PhotoViewHolder) rv.getChildViewHolder(snapView);
                                if (holder == null || holder.photoView == null)
                                    return;
                                if (holder.photoView.getScale() != 1.0f) {//还原缩放
                                    holder.photoView.setScale(1.0f, true);
                                }
                            }
                        }
                    });
                }

                // Hides the wallpaper and info menu for images with no path or a Materials path;
                // this runs once per load and not on each swipe.
                if (TextUtils.isEmpty(currentPath) || currentPath.contains("Materials")) {
                    ViewUtils.gone(ivMenu);
                } else {
                    ViewUtils.show(ivMenu);
                }
            } else {
                // Single-file mode: the pager and every bottom control are hidden and only the
                // PhotoView is shown.
                String sourcePath = intent.getStringExtra("intent_share_image_path");
                if (!TextUtils.isEmpty(sourcePath)) {
                    tvTitle.setText(" ");
                    ViewUtils.gone(rv);
                    ViewUtils.show(pv);
                    ViewUtils.gone(vBottom);
                    ViewUtils.gone(llLeft);
                    ViewUtils.gone(llCenter);
                    ViewUtils.gone(llRight);

                    // Decodes the same extra that was read into sourcePath.
                    bitmap = BitmapFactory.decodeFile(intent.getStringExtra("intent_share_image_path"));
                    pv.setImageBitmap(bitmap);
                }
            }
        }
    }

    private void setWallpaper(String path) {
        // Images with only a resource id reach this toast, because the wallpaper is streamed from
        // a file.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToastRes(R.string.works_7);
            return;
        }

        FileInputStream fileInputStream = null;
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
            fileInputStream = new FileInputStream(path);
            if (wallpaperManager != null) {
                // The success toast appears only when a WallpaperManager was obtained and
                // setStream did not throw.
                wallpaperManager.setStream(fileInputStream);
                ToastUtils.showToastRes(R.string.works_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on every path, including after an IOException.
            FileUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * @param bgMode     是否为背景模式
     * @param addBgModel 当前是否为 添加背景模式
     */
    private void updateBottomButtons(boolean bgMode, boolean addBgModel) {
        // There are three layouts: background add mode shows only the right button as
        // add-background, background mode shows delete, share and add-background, and normal mode
        // shows the bar with delete on the left and share on the right, with the center hidden.
        if (bgMode) {
            if (addBgModel) {
                ViewUtils.gone(llLeft);
                ViewUtils.gone(llCenter);
                ViewUtils.show(llRight);

                ivRight.setImageResource(R.drawable.ic_add_bg);
                tvRight.setText(R.string.add_bg);
            } else {
                ViewUtils.show(llLeft);
                ivLeft.setImageResource(R.drawable.ic_gallery_trash);
                tvLeft.setText(R.string.app_delete);

                ViewUtils.show(llCenter);
                ivCenter.setImageResource(R.drawable.ic_gallery_share);
                tvCenter.setText(R.string.app_share);

                ViewUtils.show(llRight);
                ivRight.setImageResource(R.drawable.ic_add_bg);
                tvRight.setText(R.string.add_bg);
            }
        } else {
            // Only this branch shows vBottom itself; background mode relies on loadData having
            // shown it.
            ViewUtils.show(vBottom);
            ViewUtils.show(llLeft);
            ivLeft.setImageResource(R.drawable.ic_gallery_trash);
            tvLeft.setText(R.string.app_delete);

            ViewUtils.gone(llCenter);

            ViewUtils.show(llRight);
            ivRight.setImageResource(R.drawable.ic_gallery_share);
            tvRight.setText(R.string.app_share);
        }
    }

    private void openSecondaryEdit(GalleryImage galleryImage) {
        // Wraps the single image in a list under "selected_images" and forwards the click position
        // read in initTypePrefix.
        if (galleryImage == null) {
            return;
        }
        Intent intent = new Intent(context, SecondaryEditActivity.class);
        ArrayList<GalleryImage> galleryImages = new ArrayList<>();
        galleryImages.add(galleryImage);
        intent.putParcelableArrayListExtra("selected_images", galleryImages);
        intent.putExtra("intent_click_position", clickPosition);
        startActivity(intent);
    }
}
