/*
 * Shows a grid of background choices inside SecondaryEditBackgroundActivity and passes the user's
 * pick to that activity through applyBackgroundInfo. Each time the fragment becomes visible,
 * loadFavorites rebuilds the list from MaterialRepository, marks the entry matching the activity's
 * initTypePrefix as selected, and puts three fixed entries ahead of the favorites before handing
 * the list to the adapter. A long press turns on delete mode for every row and shows the OK
 * button; OK or hiding the fragment turns it off again. Gallery picks leave through
 * startActivityForResult and come back in onActivityResult. The load subscription lives in one
 * CompositeDisposable that onDestroy clears.
 */
package com.sysalor.okcut.fragment.secondaryEdit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditBackgroundActivity;
import com.sysalor.okcut.adapter.secondaryEdit.SecondaryEditBackgroundFavoriteAdapter;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.FavoriteImageBean;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.SecondaryBackgroundInfo;
import com.sysalor.okcut.dialog.ColorPickerDialog;
import com.sysalor.okcut.fragment.LazyLoadFragment;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.util.ViewUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecondaryEditBackgroundFavoriteFragment extends LazyLoadFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_ok)
    AppCompatTextView tvOk;
    @BindView(R.id.content)
    ConstraintLayout mContent;

    /**
     * Created in initViews; onVisibleChanged dereferences it, so initViews must have run before
     * the first visibility change.
     */
    private SecondaryEditBackgroundFavoriteAdapter adapter;

    /**
     * Holds the loadFavorites subscription so onDestroy can dispose it before a late result
     * reaches the adapter.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static SecondaryEditBackgroundFavoriteFragment newInstance(ArrayList<MaterialBean> materialBeans) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("FilterBeans", materialBeans);
        SecondaryEditBackgroundFavoriteFragment fragment = new SecondaryEditBackgroundFavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_secondary_edit_favorite_background;
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        // Reloading on every show lets the selected mark follow the activity's current background
        // prefix.
        if (isVisible) {
            loadFavorites();
        } else {
            // Leaving the page drops delete mode so the grid reopens in its normal state; the OK
            // button is hidden again by loadFavorites on the next show.
            List<FavoriteImageBean> datas = adapter.getData();
            if (ListCheckUtils.isNotEmpty(datas)) {
                for (FavoriteImageBean data : datas) {
                    data.setDelete(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initViews() {
        // Starts with no data; showFavorites fills it. With three columns the three fixed entries
        // fill the first row exactly.
        adapter = new SecondaryEditBackgroundFavoriteAdapter(R.layout.rv_item_secondary_edit_background_favorite, null);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    /**
     * Item types come from loadFavorites: 0 gallery picker, 1 favorite image, 2 palette, 3
     * transparent.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        final FavoriteImageBean itemData = (FavoriteImageBean) adapter.getData().get(position);
        if (itemData == null) {

            return;
        }
        switch (itemData.getItemType()) {
            case 0: {
                pickImage();
                break;
            }
            case 1:
                // Marks this row, redraws it, then asks the adapter to clear the selection on
                // every other row so only one stays selected.
                itemData.setSelected(true);
                this.adapter.notifyItemChanged(position);
                this.adapter.clearOtherSelections(position);

                if (getActivity() != null) {
                    ((SecondaryEditBackgroundActivity) getActivity()).applyBackgroundInfo(new SecondaryBackgroundInfo(itemData.getImageUrl()), "");
                }

                break;
            case 2:
                // The selection changes only inside the colour callback, so nothing is marked
                // until the dialog reports a colour.
                ColorPickerDialog dialog = new ColorPickerDialog();
                dialog.setColorListener(color -> {
                    GradientDrawable gd = new GradientDrawable();
                    // The picked colour is kept on the item as a solid GradientDrawable, and the
                    // activity gets type 2 with the raw colour int.
                    gd.setColor(color);
                    itemData.setPaletteDrawable(gd);

                    itemData.setSelected(true);
                    adapter.notifyItemChanged(position);
                    this.adapter.clearOtherSelections(position);

                    ((SecondaryEditBackgroundActivity) getActivity()).applyBackgroundInfo(new SecondaryBackgroundInfo(2, color), "");
                });
                dialog.show(getActivity().getSupportFragmentManager(), ColorPickerDialog.class.getSimpleName());

                break;
            case 3:
                itemData.setSelected(true);
                this.adapter.notifyItemChanged(position);
                this.adapter.clearOtherSelections(position);

                if (getActivity() != null) {
                    // Transparent is sent as image type 1 with a drawable resource rather than a
                    // URL or colour.
                    SecondaryBackgroundInfo secondaryBackgroundInfo = new SecondaryBackgroundInfo();
                    secondaryBackgroundInfo.setImageType(1);
                    secondaryBackgroundInfo.setTransparentImageResId(R.drawable.bg_gallery_transparent);
                    ((SecondaryEditBackgroundActivity) getActivity()).applyBackgroundInfo(secondaryBackgroundInfo, "");
                }

                break;
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FavoriteImageBean item = (FavoriteImageBean) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // A selected row cannot be deleted, since it is the background currently applied.
        if (item.isSelected()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_delete:
                // The row is removed only when MaterialFileManager reports a file for its URL;
                // otherwise the tap does nothing.
                if (MaterialFileManager.fileExists(item.getImageUrl())) {
                    adapter.remove(position);

                    // Size 3 means only the fixed entries remain. Example: 3 fixed plus 1 favorite
                    // gives 4; deleting it leaves 3, so OK is hidden.
                    if (adapter.getData().size() == 3) {
                        tvOk.setVisibility(View.GONE);
                    }
                }

                break;
        }
    }

    /**
     * Puts every row, fixed entries included, into delete mode; returning true marks the long
     * press as handled.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        List<FavoriteImageBean> datas = adapter.getData();
        for (FavoriteImageBean data : datas) {
            data.setDelete(true);
        }
        adapter.notifyDataSetChanged();
        tvOk.setVisibility(View.VISIBLE);
        return true;
    }

    private void loadFavorites() {
        // The freshly built list is not put into delete mode here, so the OK button starts hidden.
        ViewUtils.gone(tvOk);
        disposables.add(
                MaterialRepository.getInstance().getFavoriteBackgrounds()
                        .flatMap(materialTitleBean -> {
                            List<FavoriteImageBean> favoriteImageBeans = new ArrayList<>();
                            String fileName = null;
                            if (getActivity() != null) {
                                // While detached, fileName stays null and the equals check below
                                // matches nothing, so no favorite is preselected.
                                fileName = ((SecondaryEditBackgroundActivity) getActivity()).initTypePrefix();
                            }
                            // Reads only the first subject's first app entry. An empty list there
                            // makes get(0) throw; the error reaches ignoreError and the adapter
                            // keeps its previous data.
                            for (MaterialBean.ApplistBean.PicBean picBean : materialTitleBean.getSubjects().get(0).getApplist().get(0).getPiclist()) {
                                FavoriteImageBean favoriteImageBean = new FavoriteImageBean();
                                String s = MaterialFileManager.getFileName(picBean.getPic());
                                favoriteImageBean.setItemType(1);
                                // A picture whose file name equals the activity's prefix is the
                                // background in use, so it starts selected.
                                if (s.equals(fileName)) {
                                    favoriteImageBean.setSelected(true);
                                }
                                favoriteImageBean.setImageUrl(picBean.getPic());
                                favoriteImageBeans.add(favoriteImageBean);
                            }

                            // Fixed entries at the head of the list: gallery picker, transparent, palette
                            {
                                FavoriteImageBean gallery = new FavoriteImageBean(0);
                                FavoriteImageBean transparent = new FavoriteImageBean(3);
                                FavoriteImageBean palette = new FavoriteImageBean(2);
                                List<FavoriteImageBean> addOns = Arrays.asList(gallery, transparent, palette);
                                // Inserting at index 0 puts gallery, transparent and palette at
                                // positions 0 to 2, so favorites begin at index 3.
                                favoriteImageBeans.addAll(0, addOns);
                            }
                            return Observable.just(favoriteImageBeans);
                        })
                        .compose(RxTransformers.ioMainObservable())
                        .subscribe(this::showFavorites, SecondaryEditBackgroundFavoriteFragment::ignoreError));
    }

    /**
     * Replaces the adapter's whole data set with the new list.
     */
    private void showFavorites(List<FavoriteImageBean> favoriteImageBeans) throws Exception {
        adapter.setNewData(favoriteImageBeans);
    }

    /**
     * Load errors end here with no message; the grid keeps what it already showed.
     */
    private static void ignoreError(Throwable throwable) throws Exception {

    }

    @OnClick(R.id.tv_ok)
    public void onClick(View view) {
        // OK leaves delete mode for every row and hides itself.
        switch (view.getId()) {
            case R.id.tv_ok:
                tvOk.setVisibility(View.GONE);
                List<FavoriteImageBean> result = adapter.getData();
                for (FavoriteImageBean datum : result) {
                    datum.setDelete(false);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes the pending load, so no result reaches the adapter after destruction.
        if (disposables != null) {
            disposables.clear();
        }
    }

    private void pickImage() {
        Intent intent = new Intent();

        // KitKat and later use ACTION_PICK; older versions use ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_PICK);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }

        intent.setData(Uri.parse("content://media/internal/images/media"));
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        // Without an app that can handle the intent, a toast is shown instead of starting the
        // chooser.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.open_with)), PHOTO_IMAGE_CODE);
        } else {
            ToastUtils.showLongToastRes(R.string.no_activity_found);
        }
    }

    /**
     * Request code sent by pickImage and matched in onActivityResult.
     */
    private static final int PHOTO_IMAGE_CODE = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only when it is OK, matches PHOTO_IMAGE_CODE and carries a data URI.
        if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_IMAGE_CODE && data != null && data.getData() != null) {
            Uri uri = null;
            // When ClipData is present, its first item's URI is used instead of getData.
            if (data.getClipData() != null) {
                uri = data.getClipData().getItemAt(0).getUri();
            } else {
                uri = data.getData();
            }
            // The URI is turned into a file path, which is passed to the activity as an image
            // background.
            String pathFromUri = FileUtils.getRealPathFromUri(getContext(), uri);
            ((SecondaryEditBackgroundActivity) getActivity()).applyBackgroundInfo(new SecondaryBackgroundInfo(pathFromUri), "");
            // -1 matches no row, so every grid selection is cleared; the gallery image is not
            // itself a grid item.
            adapter.clearOtherSelections(-1);
        }
    }

}
