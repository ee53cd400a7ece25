/*
 * Lists the materials passed in through the arguments, each row with apply and delete actions.
 * Apply either returns the material id to the calling activity or opens the gallery. When the
 * gallery returns (request 777), handleGalleryResult uses the remembered selectedMaterial to open
 * the matching editor for the material's category. Delete asks for confirmation, then removes the
 * row and any favorite copy of the material. If the delete hint is requested, the first row's
 * swipe menu opens after one second and a preference is saved as false. initViews must run before
 * initData, because initData fills the adapter that initViews creates.
 */
package com.sysalor.okcut.fragment.materialCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.PictureCutActivity;
import com.sysalor.okcut.activity.edit.FusionEditActivity;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.activity.edit.PipEditActivity;
import com.sysalor.okcut.adapter.materialCenter.MaterialManagementAdapter;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.dialog.DeleteDialog;
import com.sysalor.okcut.fragment.BaseFragment;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.Gallery;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.view.EasySwipeMenuLayout;
import com.sysalor.okcut.view.SwipeState;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import debug.log.Logger;

public class MaterialManagementFragment extends BaseFragment {
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Taken from the "SHOW_DELETE" argument in initData and cleared once the hint has been shown.
     */
    private boolean showDeleteHint;
    private MaterialManagementAdapter adapter;
    /**
     * Set on each apply or delete tap and read later in handleGalleryResult, so the gallery result
     * always goes with the last material tapped.
     */
    private MaterialBean selectedMaterial;

    /**
     * Holds the timer subscription so that onDestroy can cancel it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The list goes under "material_bean" and the flag under "SHOW_DELETE", the keys initData
     * reads.
     */
    public static MaterialManagementFragment newInstance(ArrayList<MaterialBean> data, boolean showDeleteHint) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("material_bean", data);
        args.putBoolean("SHOW_DELETE", showDeleteHint);
        MaterialManagementFragment fragment = new MaterialManagementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material_management;
    }

    @Override
    protected void initViews(View rootView) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MaterialManagementAdapter(R.layout.item_material_management, null);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            MaterialBean bean = (MaterialBean) adapter.getItem(position);
            // Rows without an applist are ignored. Only the first applist entry is used for the
            // id, category and folder.
            if (bean == null || !ListCheckUtils.isNotEmpty(bean.getApplist())) {
                return;
            }
            List<MaterialBean.ApplistBean> applist = bean.getApplist();
            MaterialBean.ApplistBean applistBean = applist.get(0);
            // Folder of the downloaded material, built from its id and the category name. The
            // delete handler checks that it exists.
            final String folderPath = MaterialFileManager.getMaterialFolderPath(applistBean.getId(),
                    MaterialFileManager.getMaterialName(applistBean.getCategoryid()));

            selectedMaterial = bean;
            final String categoryName = MaterialFileManager.getMaterialName(applistBean.getCategoryid());
            switch (view.getId()) {
                case R.id.tv_apply:
                    // The eight cases fall through into one branch, so pip, template, sticker,
                    // fusion, frame, texture, filter and font all behave the same.
                    switch (categoryName) {
                        case "pip":
                            //画中画
                        case "template":
                            //模板
                        case "sticker":
                            //贴图
                        case "fusion":
                            //融图
                        case "frame":
                            //海报
                        case "texture":
                            //纹理
                        case "filter":
                            // 滤镜
                        case "font":
                            //文字
                            if (App.getInstance().isReady()) {
                                // When App reports ready, the material id goes back to the caller
                                // as "intent_total_id" with RESULT_OK, and the host activity is
                                // closed with back.
                                Intent intent = new Intent();
                                intent.putExtra("intent_total_id", applistBean.getId());
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().onBackPressed();
                            } else {
                                openGallery();
                            }
                            break;
                        // Background returns the id the same way; only the gallery launch differs.
                        case "background":
                            //背景    裁剪
                            if (App.getInstance().isReady()) {
                                Intent intent = new Intent();
                                intent.putExtra("intent_total_id", applistBean.getId());
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().onBackPressed();
                            } else {
                                // Background opens the gallery for the cut-out flow (10001)
                                // rather than through openGallery.
                                Gallery.create().setClickPosition(10001).showCameraAndAlbum().showExitDialog().start(getActivity());
                            }
                            break;
                        default:
                            break;
                    }

                    break;
                case R.id.iv_delete:
                    DeleteDialog deleteDialog = new DeleteDialog();
                    // Fills the mall_2 format with a category title from Constants.mallTitleRes,
                    // indexed through getCategoryIndex. For example, "pip" gives index 3.
                    deleteDialog.setContent(String.format(getString(R.string.mall_2), getString(Constants.mallTitleRes[getCategoryIndex(categoryName)])));
                    deleteDialog.setListener(new DeleteDialog.DeleteListener() {
                        @Override
                        public void onConfirm() {
                            // The row is removed only if the material folder exists, so a tap on a
                            // missing material leaves the list unchanged.
                            if (MaterialFileManager.fileExists(folderPath)) {
                                adapter.remove(position);

                                //需要判断下最爱中是否有该素材
                                String loveFolderPath = MaterialFileManager.getFavoriteFolderPath(applistBean.getId(), categoryName);
                                // The favorite copy lives in its own folder per id and category,
                                // and is deleted only when that path is a directory.
                                if (FileUtils.isDirectory(loveFolderPath)) {
                                    boolean result = FileUtils.deleteFile(loveFolderPath);
                                    if (result) {
                                        Logger.tag("delete").debug("最爱中存在改素材， 同时删除");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // Uses the fragment manager of this fragment. The dialog's confirm callback
                    // runs against position and folderPath as they were captured at tap time.
                    deleteDialog.show(getFragmentManager(), "deleteDialog");
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 从素材馆中选择
     */
    private void openGallery() {
        // Opens the gallery with camera, album and exit dialog. The result comes back through
        // onActivityResult.
        Gallery.create().showExitDialog().showCameraAndAlbum().start(getActivity());
    }

    /**
     * 从素材馆中选择后结果
     *
     * @param data
     */
    private void handleGalleryResult(Intent data) {
        // For "file" the gallery returns a path, and for "res" a resource id with a default of 0.
        // Other types leave galleryImage empty.
        GalleryImage galleryImage = new GalleryImage();
        String imageType = data.getStringExtra("sysalor.gallery.imageType");
        switch (imageType) {
            case "file":
                galleryImage.setPath(data.getStringExtra("sysalor.gallery.image"));
                break;
            case "res":
                galleryImage.setResId(data.getIntExtra("sysalor.gallery.image", 0));
                break;
        }
        // Without a selected material that has an applist there is nothing to apply the image to,
        // so the result is dropped.
        if (selectedMaterial == null || !ListCheckUtils.isNotEmpty(selectedMaterial.getApplist())) {
            return;
        }
        MaterialBean.ApplistBean applistBean = selectedMaterial.getApplist().get(0);
        final String materialId = applistBean.getId();
        // Only the first picture of the first applist entry is used. Background needs it to find
        // the local file.
        final String pic = applistBean.getPiclist().get(0).getPic();
        final String categoryName = MaterialFileManager.getMaterialName(applistBean.getCategoryid());
        switch (categoryName) {
            case "sticker":
                //贴图
                PhotoEditMainActivity.start(getContext(), "intent_go_to_photo_edit_sticker",
                        materialId, galleryImage.getPath(), 10002);
                break;
            case "fusion":
                //融图
                FusionEditActivity.launchWithImage(getContext(), materialId, galleryImage.getPath(), 10007);
                break;
            case "frame":
                //海报
                PhotoEditMainActivity.start(getContext(), "intent_go_to_photo_edit_frame",
                        materialId, galleryImage.getPath(), 10002);
                break;
            case "texture":
                //纹理
                PhotoEditMainActivity.start(getContext(), "intent_go_to_photo_edit_texture",
                        materialId, galleryImage.getPath(), 10002);
                break;
            case "background":
                //背景    裁剪
                galleryImage.setLocal(MaterialFileManager.getMaterialFolderPath(applistBean.getId(), categoryName) + MaterialFileManager.getFileName(pic));
                PictureCutActivity.start(getContext(), galleryImage, 10001);
                getActivity().finish();
                break;
            case "filter":
                // 滤镜
                PhotoEditMainActivity.start(getContext(), "intent_go_to_photo_edit_filter",
                        materialId, galleryImage.getPath(), 10002);
                break;
            case "font":
                //文字
                PhotoEditMainActivity.start(getContext(), "intent_go_to_photo_edit_text",
                        materialId, galleryImage.getPath(), 10002);
                break;
            case "pip":
                //画中画
                PipEditActivity.start(getContext(), materialId, galleryImage.getPath(), 10006);
                break;

            case "template":
                //模板
                PhotoEditMainActivity.start(getContext(), "intent_go_to_photo_edit_template",
                        materialId, galleryImage.getPath(), 10002);
                break;
            default:
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 777 is handled. Any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 777) {
            handleGalleryResult(data);
        }
    }

    /**
     * Maps a category name to its index in Constants.mallTitleRes. For example, "texture" gives 8,
     * and an unknown name gives 0, the same index as background.
     */
    private int getCategoryIndex(String categoryName) {
        switch (categoryName) {
            case "background":
                //背景    裁剪
                return 0;
            case "font":
                //文字
                return 1;
            case "template":
                //模板
                return 2;
            case "pip":
                //画中画
                return 3;
            case "fusion":
                //融图
                return 4;
            case "sticker":
                //贴图
                return 5;
            case "filter":
                // 滤镜
                return 6;
            case "frame":
                //边框
                return 7;
            case "texture":
                //纹理
                return 8;
            default:
                return 0;
        }
    }

    @Override
    protected void initData() {
        // Uses the adapter created in initViews, so this relies on initViews having run first, and
        // on arguments being set as newInstance does.
        showDeleteHint = getArguments().getBoolean("SHOW_DELETE", false);
        // When the list is null, the adapter stays empty and the delete hint is never scheduled.
        ArrayList<MaterialBean> data = getArguments().getParcelableArrayList("material_bean");
        if (data != null) {
            adapter.setNewData(data);
            if (showDeleteHint) {
                // Waits one second, then delivers on the main thread. The subscription is added to
                // disposables, so onDestroy cancels a pending hint.
                Observable.timer(1L, TimeUnit.SECONDS)
                        .compose(RxTransformers.ioMainObservable())
                        .subscribe(new ActivityBoundObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(Object o) {
                                openFirstItemMenu((Long) o);
                            }

                            public void openFirstItemMenu(Long aLong) {
                                // getViewByPosition returns null when row 0 has no view yet. In
                                // that case the menu stays closed, but the flag and the preference
                                // are still cleared.
                                EasySwipeMenuLayout layout = (EasySwipeMenuLayout) adapter.getViewByPosition(mRecyclerView, 0, R.id.content);
                                if (layout != null) {
                                    layout.setState(SwipeState.RIGHTOPEN);
                                }
                                showDeleteHint = false;
                                // Saved as false, so code that reads this key can stop asking for
                                // the hint again.
                                PrefUtils.saveBoolean("sp_show_mall_management_delete", false);
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending delete hint timer so it cannot touch views after the fragment is
        // destroyed.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {

    }

}
