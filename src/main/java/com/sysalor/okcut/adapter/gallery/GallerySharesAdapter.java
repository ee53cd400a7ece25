/*
 * Lists groups of share targets and, when a target is tapped, builds an Android send intent aimed
 * at that app's launcher component. Each group row of view type 2 gets a title, a five-column grid
 * backed by a fresh ShareAdapter, and a divider hidden on the last row. A tap dispatches on
 * textMode and multipleMode to shareText, shareMultiple or shareSingle, which read the images
 * field. For images the URI work runs in an RxJava Observable and the chooser opens on emission,
 * after which shareListener is called.
 */
package com.sysalor.okcut.adapter.gallery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.GalleryShares;
import com.sysalor.okcut.bean.Share;
import com.sysalor.okcut.interfaces.ItemListener;
import com.sysalor.okcut.manager.CustomGridLayoutManager;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.util.ScreenUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.decoration.GridSpacingItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GallerySharesAdapter extends BaseMultiItemQuickAdapter<GalleryShares, BaseViewHolder> {

    /**
     * Called after a share target has been handled, whether or not an app could take the intent.
     */
    public interface OnShareFinishedListener {
        void onFinished();
    }

    // Set by the subclass that creates this adapter, as the constructor is protected.
    protected boolean textMode;
    /**
     * Chooses the image path when textMode is false: true sends every image with
     * ACTION_SEND_MULTIPLE, false sends only the first.
     */
    protected boolean multipleMode;
    /**
     * Images to share; the single-image and text paths read index 0, the multiple path walks the
     * whole list.
     */
    protected List<GalleryImage> images;
    /**
     * Passed to IntentUtils.startActivity together with mContext when launching the chooser.
     */
    protected Activity activity;
    protected OnShareFinishedListener shareListener;

    @Override
    protected void convert(BaseViewHolder helper, GalleryShares item) {
        bindShares(helper, item);
    }

    /**
     * No data list is given; BaseQuickAdapter replaces a null list with an empty one.
     */
    protected GallerySharesAdapter() {
        super(null);
    }

    /**
     * Binding app lists
     */
    protected void bindShares(BaseViewHolder helper, GalleryShares galleryShares) {
        final View itemView = helper.itemView;
        // The layout position is read before the early returns and used only for the divider check
        // at the end.
        int position = helper.getLayoutPosition();
        if (itemView == null) return;
        if (galleryShares == null) return;
        // Only view type 2 rows carry the title, grid and divider views; other types are left as
        // inflated.
        if (helper.getItemViewType() != 2) return;

        AppCompatTextView tvTitle = (AppCompatTextView) helper.getView(R.id.tv_item_gallery_share_list);
        RecyclerView rvShares = (RecyclerView) helper.getView(R.id.rv_item_gallery_share_list);
        View vDivider = helper.getView(R.id.v_item_gallery_share_list);
        if (tvTitle == null || rvShares == null || vDivider == null) return;

        if (!TextUtils.isEmpty(galleryShares.getTitle())) {
            tvTitle.setText(galleryShares.getTitle());
        }
        if (ListCheckUtils.isNotEmpty(galleryShares.getShares())) {
            CustomGridLayoutManager lm = new CustomGridLayoutManager(mContext, 5);
            RecyclerViewUtils.setupRecyclerView(lm, rvShares);
            // Rows are recycled, so the view tag marks a grid that already has its spacing
            // decoration; without it every rebind would add another decoration and widen the gaps.
            if (rvShares.getTag(R.id.rv_item_gallery_share_list) == null) {
                rvShares.addItemDecoration(new GridSpacingItemDecoration(5,
                        ScreenUtils.dpToPx(mContext, 8),
                        false));
                rvShares.setTag(R.id.rv_item_gallery_share_list, Boolean.TRUE);
            }
            // A new ShareAdapter is built on every bind, so the listener below always closes over
            // this row's share list.
            ShareAdapter shareAdapter = new ShareAdapter(galleryShares.getShares());
            rvShares.setAdapter(shareAdapter);
            shareAdapter.setItemListener(new ItemListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Here position is the tap's index inside the grid, not the group row's
                    // position. A missing list or null entry ignores the tap.
                    if (!ListCheckUtils.isNotEmpty(shareAdapter.getShares())
                            || shareAdapter.getShares().get(position) == null) {
                        return;
                    }

                    // textMode wins over multipleMode; with both false a single image is sent.
                    if (textMode) {
                        shareText(shareAdapter.getShares().get(position));
                    } else {
                        if (multipleMode) {
                            shareMultiple(shareAdapter.getShares().get(position));
                        } else {
                            shareSingle(shareAdapter.getShares().get(position));
                        }
                    }
                }

                @Override
                public boolean onItemLongClick(View view, int position) {
                    // Long presses are not handled here; ShareAdapter still returns true to the
                    // view for them.
                    return false;
                }
            });
        }
        // the last group has no divider below it
        if (position == getItemCount() - 1) {
            ViewUtils.gone(vDivider);
        } else {
            ViewUtils.show(vDivider);
        }
    }

    /**
     * Find media uri according to image path
     */
    private Uri findMediaUri(String imagePath) {
        // Scans every row of the external images table and compares its DATA column to the path,
        // returning the table URI plus the first matching _ID. It returns null when the query
        // gives no cursor or no row matches, including an empty table where isAfterLast is true at
        // once.
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = mContext.getContentResolver().query(mediaUri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        Uri uri = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (imagePath.equals(data)) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                uri = Uri.withAppendedPath(mediaUri, "" + id);
                break;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return uri;
    }

    /**
     * Share multiple images
     */
    private void shareMultiple(Share share) {
        // A missing package, launcher class or image list ends the share before any intent is
        // built, and the listener is not called.
        if (TextUtils.isEmpty(share.getPkgName())) return;
        if (TextUtils.isEmpty(share.getLauncherClassName())) return;
        if (!ListCheckUtils.isNotEmpty(images)) return;

        Intent intent = new Intent();
        // One intent object is shared: prepareMultipleImages sets component, type, action and
        // flags, and onNext adds the URI list afterwards. If no URI is found nothing is emitted,
        // so no chooser appears and shareListener is not called.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> prepareMultipleImages(share, intent, emitter))
                .compose(RxTransformers.ioMainObservable())
                .subscribe(new ActivityBoundObserver() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object o) {
                        ArrayList<Uri> uris = (ArrayList<Uri>) o;
                        super.onNext(uris);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        // When no activity resolves the intent the chooser is skipped, but the
                        // listener is still called.
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            IntentUtils.startActivity(
                                    mContext, activity, Intent.createChooser(intent, ""), false, 0, 0);
                        }
                        if (shareListener != null) {
                            shareListener.onFinished();
                        }
                    }
                });
    }

    private void prepareMultipleImages(Share share, Intent intent, ObservableEmitter emitter) throws Exception {
        intent.setComponent(new ComponentName(share.getPkgName(), share.getLauncherClassName()));
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // setFlags replaces every flag, so it must come before the loop's addFlags of the read
        // grant, which would otherwise be wiped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            GalleryImage image = images.get(i);
            if (image == null) {
                continue;
            }
            // Entries that are null, have an empty path, or do not point to an existing regular
            // file are skipped; three images with one deleted give two URIs.
            if (TextUtils.isEmpty(image.getPath())) {
                continue;
            }
            File imgFile = new File(image.getPath());
            if (!imgFile.exists() || !imgFile.isFile()) {
                continue;
            }
            Uri uri;
            // From Android N a media store content URI is used and read access is granted; a file
            // not indexed there yields null and is left out. Older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = findMediaUri(image.getPath());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(imgFile);
            }
            if (uri != null) {
                uris.add(uri);
            }
        }
        if (ListCheckUtils.isNotEmpty(uris)) {
            emitter.onNext(uris);
        }
    }

    /**
     * Share single image
     */
    private void shareSingle(Share share) {
        if (TextUtils.isEmpty(share.getPkgName())) return;
        if (TextUtils.isEmpty(share.getLauncherClassName())) return;
        if (!ListCheckUtils.isNotEmpty(images)) return;

        Intent intent = new Intent();
        Observable.create((ObservableOnSubscribe<Object>) emitter -> prepareSingleImage(share, intent, emitter))
                .compose(RxTransformers.ioMainObservable())
                .subscribe(new ActivityBoundObserver() {
                    @Override
                    public void onNext(Object o) {
                        Uri uri = (Uri) o;
                        super.onNext(uri);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            IntentUtils.startActivity(
                                    mContext, activity, Intent.createChooser(intent, ""), false, 0, 0);
                        }
                        if (shareListener != null) {
                            shareListener.onFinished();
                        }
                    }
                });
    }

    private void prepareSingleImage(Share share, Intent intent, ObservableEmitter emitter) throws Exception {
        intent.setComponent(new ComponentName(share.getPkgName(), share.getLauncherClassName()));
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Only the first image is sent; a null entry, empty path or missing file returns without
        // emitting, so no chooser opens.
        GalleryImage image = images.get(0);
        if (image == null) {
            return;
        }
        if (TextUtils.isEmpty(image.getPath())) {
            return;
        }
        File imgFile = new File(image.getPath());
        if (!imgFile.exists() || !imgFile.isFile()) {
            return;
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the file is exposed through FileProvider with this authority, which
            // must match the provider declared for the app, and read access is granted.
            uri = FileProvider.getUriForFile(mContext, "com.sysalor.okcut.fileprovider", imgFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(imgFile);
        }
        if (uri == null) {
            return;
        }
        emitter.onNext(uri);
    }

    /**
     * Share text
     */
    private void shareText(Share share) {
        if (TextUtils.isEmpty(share.getPkgName())) return;
        if (TextUtils.isEmpty(share.getLauncherClassName())) return;

        // Unlike the image paths, this builds and sends the intent on the calling thread without
        // an Observable.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(share.getPkgName(), share.getLauncherClassName()));
        intent.setType("text/plain");
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The shared text is the first image's name; a null image or empty name returns before the
        // chooser and before the listener.
        GalleryImage image = images.get(0);
        if (image == null) {
            return;
        }
        if (TextUtils.isEmpty(image.getName())) {
            return;
        }
        intent.putExtra(Intent.EXTRA_TEXT, image.getName());
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            IntentUtils.startActivity(
                    mContext, activity, Intent.createChooser(intent, ""), false, 0, 0);
        }
        if (shareListener != null) {
            shareListener.onFinished();
        }
    }
}
