/*
 * Fills a four-column grid from a background query for the apps that accept shared text, grouped
 * into an optional chat section and an all-apps section, each led by a full-width header. show
 * packs the options into the arguments; bindViews reads them, builds the grid and adapter and
 * starts the load, and onNext swaps the list into the adapter on the main thread. The load's
 * subscription lives in disposables, which onDestroyView clears so that a late result never
 * reaches a released view.
 */
package com.sysalor.okcut.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.adapter.ShareDialogAdapter;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.Share;
import com.sysalor.okcut.bean.ShareSection;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ShareUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Invites friends: lists the installed apps that take shared text, the chat apps first under
 * their own header when asked, and sends the item's name as text to the app tapped.
 */
public class ShareDialog extends BaseDialog {
    public static final String TAG = "ShareDialog";

    /**
     * Columns per row; a header spans all of them. With 4 columns, seven apps fill one full row
     * and three cells of the next.
     */
    private static final int SPAN_COUNT = 4;

    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_close)
    AppCompatImageView mIvClose;

    private ShareDialogAdapter shareAdapter;
    private GalleryImage galleryImage;
    /**
     * Stays true when the dialog is shown without arguments.
     */
    private boolean showCommonlyShare = true;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The name of galleryImage is the text that is shared.
     */
    public static void show(FragmentManager manager, boolean showCommonlyShare, GalleryImage galleryImage) {
        ShareDialog dialog = new ShareDialog();
        // The options go in the arguments, which the fragment keeps across re-creation, not in
        // fields.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showCommonlyShare", showCommonlyShare);
        bundle.putParcelable("galleryImage", galleryImage);
        dialog.setArguments(bundle);
        dialog.show(manager, TAG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            showCommonlyShare = getArguments().getBoolean("showCommonlyShare", true);
            galleryImage = getArguments().getParcelable("galleryImage");
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        // Headers take a whole row; the adapter keeps this lookup for its own rows.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Before the adapter exists, or for a position with no item, the cell is one
                // column wide.
                ShareSection item = shareAdapter == null ? null : (ShareSection) shareAdapter.getItem(position);
                return item != null && item.isHeader ? SPAN_COUNT : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with no data; loadShares fills it once the query returns.
        shareAdapter = new ShareDialogAdapter(null);
        shareAdapter.setOnItemClickListener(this::onItemClick);
        mRecyclerView.setAdapter(shareAdapter);
        // Runs after setAdapter because the result is written into shareAdapter.
        loadShares();
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no dialog or no window, the default size and position stay.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, pinned to the bottom, sliding in with the BottomToTopAnim style.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.BottomToTopAnim;
        window.setAttributes(params);
    }

    /**
     * Queries the text share targets off the main thread and fills the list on it.
     */
    private void loadShares() {
        // The query runs on an io thread and buildSections receives its result there; only the
        // finished list crosses to the main thread.
        ShareUtils.queryShareApps(BottomShareDialog.ShareType.TEXT)
                .subscribeOn(Schedulers.io())
                .flatMap(this::buildSections)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActivityBoundObserver<List<ShareSection>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that onDestroyView can cancel a load still in flight.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<ShareSection> sections) {
                        // A result that arrives after the view is gone or the fragment is detached
                        // is dropped.
                        if (!isAdded() || shareAdapter == null) {
                            return;
                        }
                        shareAdapter.setNewData(sections);
                    }
                });
    }

    private Observable<List<ShareSection>> buildSections(List<Share> apps) {
        // Without the chat section, each app appears only under the all-apps header.
        if (!showCommonlyShare) {
            return Observable.just(toSections(Collections.<Share>emptyList(), apps));
        }
        // Chat apps are listed twice: once in their own section and again among all the apps.
        return ShareUtils.filterChatApps(apps).map(chatApps -> toSections(chatApps, apps));
    }

    /**
     * Empty lists get no header. For example, 2 chat apps and 6 apps give header, 2 items, header,
     * 6 items, 10 in all; no apps at all give an empty list.
     */
    private List<ShareSection> toSections(List<Share> chatApps, List<Share> apps) {
        List<ShareSection> sections = new ArrayList<>();
        if (!chatApps.isEmpty()) {
            sections.add(new ShareSection(true, getString(R.string.share_commonly_used)));
            for (Share share : chatApps) {
                sections.add(new ShareSection(share));
            }
        }
        if (!apps.isEmpty()) {
            sections.add(new ShareSection(true, getString(R.string.share_all_apps)));
            for (Share share : apps) {
                sections.add(new ShareSection(share));
            }
        }
        return sections;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShareSection item = (ShareSection) adapter.getItem(position);
        // Headers carry no Share, so taps on them do nothing.
        if (item == null || item.isHeader || item.t == null || getActivity() == null) {
            return;
        }
        // Without a name there is nothing to share, so the tap is ignored and the dialog stays
        // open.
        if (galleryImage == null || TextUtils.isEmpty(galleryImage.getName())) {
            return;
        }
        IntentUtils.shareText(getActivity(), item.t, galleryImage.getName());
        dismiss();
    }

    @OnClick(R.id.iv_close)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, unlike dispose, leaves the composite usable, so a recreated view can load again.
        disposables.clear();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
