/*
 * Bottom-sheet dialog that lists share entries in a horizontal RecyclerView and acts on a tap. The
 * caller fills the list through setShareItems; onCreateView binds the views, builds a
 * HomeShareAdapter and gives it that same list object. Item taps go to handleItemClick: a share
 * entry hands text to the activity for sharing, and a more entry opens BottomShareDialog. A tap on
 * the outer layout closes the sheet.
 */
package com.sysalor.okcut.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.adapter.home.HomeShareAdapter;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.ShareExportBean;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeShareDialog extends BottomSheetDialogFragment {
    public static final String TAG = "HomeShareDialog";

    @BindView(R.id.cl_share)
    ConstraintLayout clShare;

    @BindView(R.id.rv_share)
    RecyclerView rvShare;//分享页面的recycleView

    private Unbinder unbinder;//绑定views

    /**
     * One list object for the dialog's lifetime; setShareItems refills it in place and never
     * replaces it.
     */
    private List<ShareExportBean> shareItems = new ArrayList<>();//分享列表

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_home_share, container, false);
        unbinder = ButterKnife.bind(this, view);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvShare.setLayoutManager(layoutManager);

        // The adapter starts with null data, is attached to the RecyclerView, and only then
        // receives shareItems through setNewData.
        HomeShareAdapter shareAdapter = new HomeShareAdapter(null);
        shareAdapter.bindToRecyclerView(rvShare);
        shareAdapter.setOnItemClickListener((adapter, view1, position) -> handleItemClick(adapter, view1, position));

        shareAdapter.setNewData(shareItems);
        return view;
    }

    /**
     * recycleView item点击监听处理方法
     */
    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item ends the handler with no action.
        ShareExportBean clickItem = (ShareExportBean) adapter.getItem(position);
        if (null == clickItem) {
            return;
        }
        // Item types other than share and more are ignored and leave the sheet open.
        switch (clickItem.getItemType()) {
            case ShareExportBean.ITEM_SHARE:
                // Without an attached activity nothing is shared and the sheet stays open.
                if (null != getActivity()) {
                    IntentUtils.shareText(getActivity(), clickItem.getShare(),
                            getString(R.string.share_content, DeviceUtils.getLanguage()));
                    dismiss();
                }
                break;
            case ShareExportBean.ITEM_MORE:
                // The share text reaches BottomShareDialog as the name of a new GalleryImage, and
                // this sheet then dismisses itself.
                GalleryImage galleryImage = new GalleryImage();
                galleryImage.setName(getString(R.string.share_content, DeviceUtils.getLanguage()));
                BottomShareDialog.showShare(getFragmentManager(), galleryImage, false);
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding comes before super so the bound views are released first; the null check
        // covers a view that was never created.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.cl_share)
    public void onClick(View view) {
        if (view.getId() == R.id.cl_share) {
            this.dismiss();
        }
    }

    /** 设置分享列表 **/
    public void setShareItems(List<ShareExportBean> items) {
        // Clearing and then adding replaces the old entries with the new ones; items must not be
        // null, or addAll throws.
        if (ListCheckUtils.isNotEmpty(shareItems)) {
            shareItems.clear();
        }
        shareItems.addAll(items);
    }
}
