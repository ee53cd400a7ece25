/*
 * A bottom sheet that lists apps able to receive a share and sends the chosen images or text to
 * the app the user taps. The static showShare methods put a MIME type from ShareType, the items
 * and an optional commonly-used flag into the arguments, and onCreateView reads them back before
 * setting up two grids that use one click handler. onViewCreated queries matching apps on an io
 * thread and fills the community grid. After one second it filters chat apps and, when
 * showCommonlyShare is set, shows them in the upper grid with an animated constraint change. Every
 * subscription is held in disposables and cleared in onDestroyView.
 */
package com.sysalor.okcut.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.transition.TransitionManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.adapter.BottomShareAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.Share;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.ShareUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 底部分享弹框
 */
public class BottomShareDialog extends BottomSheetDialogFragment implements BaseQuickAdapter.OnItemClickListener {

	/**
	 * MIME type taken from ShareType; it decides which apps are queried and whether a tap sends
	 * images or text.
	 */
	private String shareType;

	@BindView(R.id.rv_community)
	RecyclerView mRecyclerView;
	private BottomShareAdapter communityAdapter;

	@BindView(R.id.rv_commonly_use_recycler_view)
	RecyclerView rvCommonlyUseRecyclerView;
	private BottomShareAdapter commonlyUseAdapter;

	@BindView(R.id.tv_share_title)
	TextView tvShareTitle;
	@BindView(R.id.content)
	ConstraintLayout constraintLayout;

	/**
	 * Cloned from the bound layout in onCreateView, so a later connect() changes one constraint
	 * and keeps all the others from the XML.
	 */
	private ConstraintSet constraintSet = new ConstraintSet();

	private String type;
	/**
	 * Replaced by the arguments list; image sharing uses each item's path, while text sharing
	 * sends only the name of element 0.
	 */
	private ArrayList<GalleryImage> galleryImages = new ArrayList<>();
	private Unbinder unbinder;

	private int fromAction;

	private CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Stays true when the argument is absent, because onCreateView reads it with a default of
	 * true, as it must be for the list overload.
	 */
	private boolean showCommonlyShare = true;

	public BottomShareDialog() {
	}

	/**
	 * Shares a list of images; "what" is stored under "type" and no commonly-used flag is written,
	 * so the upper grid is filled.
	 */
	public static void showShare(FragmentManager manager, ArrayList<GalleryImage> outputPaths, String what) {
		BottomShareDialog bottomShareDialog = new BottomShareDialog();
		Bundle bundle = new Bundle();
		bundle.putString("shareType", ShareType.IMAGE);
		bundle.putString("type", what);
		bundle.putParcelableArrayList("galleryImage", outputPaths);
		bottomShareDialog.setArguments(bundle);
		bottomShareDialog.show(manager, "share");
	}

	/**
	 * Wraps one path in a one-element list; with a single item, shareImage takes the IntentUtils
	 * single-image path instead of a multi-send.
	 */
	public static void showShare(FragmentManager manager, String outputPaths, boolean showCommonlyShare) {
		BottomShareDialog bottomShareDialog = new BottomShareDialog();
		Bundle bundle = new Bundle();
		bundle.putString("shareType", ShareType.IMAGE);
		GalleryImage galleryImage = new GalleryImage();
		galleryImage.setPath(outputPaths);
		bundle.putParcelableArrayList("galleryImage", new ArrayList<>(Arrays.asList(galleryImage)));
		bundle.putBoolean("showCommonlyShare", showCommonlyShare);
		bottomShareDialog.setArguments(bundle);
		bottomShareDialog.show(manager, "share");
	}

	/**
	 * Uses the TEXT type, so a tap sends the item's name as plain text rather than its file.
	 */
	public static void showShare(FragmentManager manager, GalleryImage galleryImage, boolean showCommonlyShare) {
		ArrayList<GalleryImage> galleryImages = new ArrayList<>();
		galleryImages.add(galleryImage);
		BottomShareDialog bottomShareDialog = new BottomShareDialog();
		Bundle bundle = new Bundle();
		bundle.putString("shareType", ShareType.TEXT);
		bundle.putParcelableArrayList("galleryImage", galleryImages);
		bundle.putBoolean("showCommonlyShare", showCommonlyShare);
		bottomShareDialog.setArguments(bundle);
		bottomShareDialog.show(manager, "share");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bottom_share_dialog, container, false);
		unbinder = ButterKnife.bind(this, view);
		if (getArguments() != null) {
			shareType = getArguments().getString("shareType");
			galleryImages = getArguments().getParcelableArrayList("galleryImage");
			type = getArguments().getString("type");
			fromAction = getArguments().getInt("from_action");
			showCommonlyShare = getArguments().getBoolean("showCommonlyShare", true);
		}
		// Must run after ButterKnife.bind, since constraintLayout is only assigned by the binding.
		constraintSet.clone(constraintLayout);
		initRecyclerViews();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// The pipeline switches threads on purpose: the query runs on io, the community adapter is
		// filled on main because it touches views, the one-second wait and the chat filter run on
		// io, and the result returns to main.
		ShareUtils.queryShareApps(shareType).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(this::fillCommunityShares)
				.observeOn(Schedulers.io())
				.flatMap(BottomShareDialog::delayedLoadShares)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ActivityBoundObserver<List<Share>>() {
					@Override
					public void onSubscribe(Disposable d) {
						disposables.add(d);
					}

					@Override
					public void onNext(List<Share> shares) {
						updateShares(shares);
					}

					public void updateShares(List<Share> list) {
						// The result arrives at least a second later, so it is dropped if the
						// fragment has been detached or hidden by then.
						if (!isAdded() || isHidden()) {
							return;
						}
						if (showCommonlyShare) {
							commonlyUseAdapter.setNewData(list);
							// Pins the community grid's top to the bottom of the filled upper
							// grid, and the delayed transition animates the shift.
							constraintSet.connect(R.id.rv_community, ConstraintSet.TOP, R.id.rv_commonly_use_recycler_view,
									ConstraintSet.BOTTOM);
							android.support.transition.AutoTransition transition = new android.support.transition.AutoTransition();
							transition.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
							TransitionManager.beginDelayedTransition(constraintLayout, transition);
							constraintSet.applyTo(constraintLayout);
						}
					}
				});
	}

	private ObservableSource<List<Share>> fillCommunityShares(List<Share> list) throws Exception {
		communityAdapter.setNewData(list);
		return Observable.just(list);
	}

	/**
	 * Observable.timer emits once after one second, and that tick then triggers filterChatApps on
	 * the same list.
	 */
	private static ObservableSource<List<Share>> delayedLoadShares(List<Share> list) throws Exception {
		return Observable.timer(1, TimeUnit.SECONDS)
				.flatMap(tick -> loadShares(list, tick));
	}

	private static ObservableSource<List<Share>> loadShares(List<Share> list, Long tick) throws Exception {
		return ShareUtils.filterChatApps(list);
	}

	private void initRecyclerViews() {
		// Both adapters start with no data and both report to this fragment, so onItemClick reads
		// the tapped item from whichever adapter it is given.
		rvCommonlyUseRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
		rvCommonlyUseRecyclerView.setItemAnimator(new DefaultItemAnimator());
		commonlyUseAdapter = new BottomShareAdapter(R.layout.share_item, null);
		commonlyUseAdapter.setOnItemClickListener(this);
		rvCommonlyUseRecyclerView.setAdapter(commonlyUseAdapter);

		mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		communityAdapter = new BottomShareAdapter(R.layout.share_item, null);
		mRecyclerView.setAdapter(communityAdapter);
		communityAdapter.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		Share share = (Share) adapter.getItem(position);
		if (share == null) {
			return;
		}
		switch (shareType) {
			case ShareType.IMAGE:
				// fromAction is read from "from_action" and falls back to 0 when that argument is
				// absent, so the event is sent only when the caller passed 5007.
				if (fromAction == 5007) {
					AnalyticsTracker.trackEvent("R_shared");
				}
				shareImage(share);
				dismiss();
				break;
			case ShareType.TEXT:
				shareAsText(share);
				dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// clear() disposes the pending timer and query but keeps the container usable if the view
		// is created again.
		unbinder.unbind();
		if (disposables != null) {
			disposables.clear();
		}
	}

	private void shareAsText(Share share) {
		Intent intent = new Intent();
		// Targets the exact activity by package and class name, and NEW_TASK lets it start in its
		// own task.
		intent.setComponent(new ComponentName(share.getPkgName(), share.getLauncherClassName()));
		intent.setType("text/plain");
		intent.setAction("android.intent.action.SEND");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GalleryImage galleryImage = galleryImages.get(0);
		// When the name is empty nothing is sent, yet onItemClick still dismisses the sheet.
		if (galleryImage == null || TextUtils.isEmpty(galleryImage.getName())) {
			return;
		}
		intent.putExtra(Intent.EXTRA_TEXT, galleryImage.getName());
		startActivity(intent);
	}

	private void shareImage(Share share) {
		// More than one item goes through ACTION_SEND_MULTIPLE; a single item sends only the path
		// of element 0.
		if (galleryImages.size() > 1) {
			shareImages(share);
		} else {
			IntentUtils.shareImage(getActivity(), share, galleryImages.get(0).getPath());
		}
	}

	private void shareImages(Share share) {
		// Without both component names the explicit intent cannot be built, so nothing is sent.
		if (TextUtils.isEmpty(share.getPkgName())
				|| TextUtils.isEmpty(share.getLauncherClassName())
				|| !ListCheckUtils.isNotEmpty(galleryImages)) {
			return;
		}

		Intent intent = new Intent();
		intent.setComponent(new ComponentName(share.getPkgName(), share.getLauncherClassName()));
		intent.setType(ShareType.IMAGE);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Skips null items, empty paths and files that are missing or are not files; for example,
		// three items with one file deleted yield two URIs.
		ArrayList<Uri> imageUris = new ArrayList<>();
		for (int i = 0; i < galleryImages.size(); i++) {
			GalleryImage galleryImage = galleryImages.get(i);
			if (galleryImage == null || TextUtils.isEmpty(galleryImage.getPath())) {
				continue;
			}
			File jpegFile = new File(galleryImage.getPath());
			if (!jpegFile.exists() || !jpegFile.isFile()) {
				continue;
			}
			Uri uri;
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileUtils.queryImageUri(getContext(), galleryImage.getPath());
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(jpegFile);
			}
			imageUris.add(uri);
		}

		// If no item was usable, no activity is started.
		if (!ListCheckUtils.isNotEmpty(imageUris)) {
			return;
		}

		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		startActivity(intent);

	}


	/**
	 * Limits the annotated strings to the two MIME values that onItemClick switches on.
	 */
	@StringDef({ShareType.IMAGE, ShareType.TEXT})
	public @interface ShareType {
		String IMAGE = "image/*";
		String TEXT = "text/plain";
	}

}
