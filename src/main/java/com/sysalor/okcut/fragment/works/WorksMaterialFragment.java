/*
 * Shows the images of the 'Materials' media bucket in a three-column grid, loaded from the
 * MediaStore a page at a time as the user scrolls. loadPage runs queryImages through an RxJava
 * Observable and hands the list to handleImages, which replaces the adapter data on page 0 and
 * appends it on later pages. pageIndex, pageSize, removedCount and semiFinishedCount are shared
 * across these calls and are reset when page 0 loads. Page 0 starts with a built-in sample image.
 * Without a purchase, empty tiles pad the grid and a short last page ends with a lock tile that
 * starts a purchase; with a purchase it ends with an add tile instead. Taps either toggle
 * selection in the activity's select mode or act on the tapped tile.
 */
package com.sysalor.okcut.fragment.works;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.ProductActivity;
import com.sysalor.okcut.activity.works.WorksActivity;
import com.sysalor.okcut.adapter.works.WorksImageAdapter;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.dialog.WorksTipsDialog;
import com.sysalor.okcut.fragment.LazyLoadFragment;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.google.BillingHelper;
import com.sysalor.okcut.interfaces.ItemListener;
import com.sysalor.okcut.manager.CustomGridLayoutManager;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.BaseQuickLoadMoreView;
import com.sysalor.okcut.view.decoration.GridSpacingItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's load-more listener, so scrolling to the end of the grid calls
 * onLoadMoreRequested.
 */
public class WorksMaterialFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private Context context;

    private WorksActivity activity;

    private App app;

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv)
    AppCompatTextView tv;

    private WorksImageAdapter imageAdapter;

    private GridSpacingItemDecoration gridDecoration;

    /**
     * Index of the page most recently requested; onLoadMoreRequested increments it and a
     * successful purchase sets it back to 0.
     */
    private int pageIndex;
    /**
     * Rows asked of the MediaStore for the current page, 17 on page 0 and 18 after; handleImages
     * compares the returned list size with it to decide whether more pages follow.
     */
    private int pageSize;
    /**
     * Rows deleted from the MediaStore since page 0 because their file was gone; later offsets
     * subtract it because those rows no longer take up positions in the query.
     */
    private int removedCount;

    private static final Uri externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * queryImages reads some columns by their index here: 0 is the file path, 1 the display name,
     * 2 the date added and 3 the MIME type.
     */
    private static final String[] projection = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media._ID};

    /**
     * Taken from the activity in onCreate and left null without one; while it is null, initViews
     * loads at once and launchPurchase only shows a toast.
     */
    private BillingHelper billingHelper;

    /**
     * Real material images counted across every page since the last page 0 load; without a
     * purchase it sets how many empty tiles are added and is saved to preferences.
     */
    private int semiFinishedCount;

    /**
     * Keep the trailing add tile and lock tile to one each per load sequence; addAdItem and
     * addLockItem clear them when they run while pageIndex is 0.
     */
    private boolean addItemShown;
    private boolean lockItemShown;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_works_material;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // The cast requires the host to be a WorksActivity; any other host makes it throw
        // ClassCastException.
        activity = (WorksActivity) getActivity();
        app = App.getInstance();
        if (activity != null) {
            billingHelper = activity.getResultHelper();
        }
    }

    @Override
    public void onDestroy() {
        semiFinishedCount = 0;
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        RecyclerViewUtils.setupRecyclerView(new CustomGridLayoutManager(context, 3), rv);
        // If a decoration from an earlier initViews call is still held, it is removed first so the
        // spacing is not applied twice.
        if (gridDecoration != null) {
            rv.removeItemDecoration(gridDecoration);
        }
        gridDecoration = new GridSpacingItemDecoration(3, (int) getResources().getDimension(R.dimen.x2), false);
        rv.addItemDecoration(gridDecoration);

        imageAdapter = new WorksImageAdapter(null, activity, GlideAccess.with(context).asDrawable());
        imageAdapter.bindToRecyclerView(rv);
        imageAdapter.setEnableLoadMore(true);
        imageAdapter.setLoadMoreView(new BaseQuickLoadMoreView(0));
        // Passing rv ties load-more to this RecyclerView's scrolling, which then calls
        // onLoadMoreRequested.
        imageAdapter.setOnLoadMoreListener(this, rv);

        imageAdapter.setListener(new ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                onImageClick(position);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });

        // Without a billing helper, before the activity is ready, or with a purchase already made
        // there is no billing answer to wait for, so the first page loads now.
        if (billingHelper == null || !activity.isReady() || app.hasPurchase()) {
            activity.initTypePrefix();
            loadPage(pageIndex);
        } else {
            // load the first page once the billing query has answered
            billingHelper.queryInventory(false, false, map -> refreshAfterCheck(map));
        }

        // users without a purchase get the VIP hint
        if (!app.hasPurchase()) {
            showVipText();
        }
    }

    /**
     * Callback for queryInventory; the map is not read, and the purchase state is taken from App
     * while the page loads.
     */
    private void refreshAfterCheck(Map map) {
        activity.initTypePrefix();
        loadPage(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex ++;
        loadPage(pageIndex);
    }

    /**
     * Page 0 asks for 17 rows because queryImages puts the sample image first, giving 18 tiles,
     * the same as later pages. Example: page 0 uses LIMIT 17 OFFSET 0, page 2 uses LIMIT 18 OFFSET
     * 35.
     */
    public void loadPage(int page) {
        if (page == 0) {
            // the first page restarts the material count
            semiFinishedCount = 0;
            removedCount = 0;
            pageSize = 17;
        } else {
            pageSize = 18;
        }
        // queryImages emits at most one list, which onNext passes to handleImages; an exception
        // thrown inside the query reaches onError through Observable.create.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> queryImages(page, emitter))
                .compose(RxTransformers.ioMainObservable())
                .subscribe(new ActivityBoundObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleImages((List) o);
                    }

                    public void handleImages(List<GalleryImage> list) {
                        super.onNext(list);
                        // An empty list means nothing came back for this page: page 0 clears the
                        // grid, a later page ends load-more, and in both cases the add or lock
                        // tile is then appended.
                        if (!ListCheckUtils.isNotEmpty(list)) {
                            if (imageAdapter != null) {
                                if (page == 0) {
                                    imageAdapter.setNewData(null);
                                } else {
                                    imageAdapter.loadMoreEnd();
                                }

                                if (app.hasPurchase()) {
                                    addAdItem();
                                } else {
                                    addLockItem();
                                }
                            }
                            return;
                        }
                        if (imageAdapter != null) {
                            if (page == 0) {
                                // Page 0 replaces all the data, so the grid scrolls back to the
                                // top first.
                                rv.scrollToPosition(0);
                                imageAdapter.setNewData(list);
                            } else {
                                imageAdapter.addData(list);
                            }

                            // A list shorter than pageSize is taken as the last page. On page 0
                            // the sample counts too, so 10 images give 11 items, below 17:
                            // load-more ends and the add tile follows.
                            if (app.hasPurchase()) {
                                if (list.size() < pageSize) {
                                    imageAdapter.loadMoreEnd();
                                    addAdItem();
                                } else {
                                    imageAdapter.loadMoreComplete();
                                }
                            } else {
                                // Padding tiles count toward the size as well. Example: page 0
                                // with 3 images gives the sample, 3 images and 4 empty tiles, 8
                                // items, below 17, so load-more ends and the lock tile follows.
                                if (list.size() < pageSize) {
                                    imageAdapter.loadMoreEnd();
                                    addLockItem();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (imageAdapter != null) {
                            // Marks the load-more footer as failed.
                            imageAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Runs one paged MediaStore query, removes rows whose file is missing, turns the rest into
     * GalleryImage items and emits them to the emitter as a single list.
     */
    private void queryImages(int page, ObservableEmitter emitter) throws Exception {
        List<GalleryImage> material = new ArrayList<>();
        // Keeps only rows in the 'Materials' bucket that have one of four image MIME types and a
        // positive size, width and height.
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = 'Materials' and (" +
                projection[3] + "='image/webp' or " +
                projection[3] + "='image/jpeg' or " +
                projection[3] + "='image/png' or " +
                projection[3] + "='image/jpg') and " +
                MediaStore.Images.Media.SIZE + ">0 and " +
                MediaStore.Images.Media.WIDTH + ">0 and " +
                MediaStore.Images.Media.HEIGHT + ">0";
        // Page 0 holds 17 rows, so later pages start one row earlier, and rows deleted below
        // shift the rest back. Example: pageSize 18 and page 2 give "... DESC limit 18 offset 35".
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC limit " + pageSize + " offset " + (page == 0 ? 0 : pageSize * page - 1 - removedCount);

        // The limit and offset travel inside sortOrder, which ContentResolver passes on as the
        // ORDER BY text, so each query returns one page. Example for page 1: 18 * 1 - 1 = 17, the
        // first row after page 0's 17; with 2 rows deleted earlier it becomes 15.
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(externalImageUri, projection,
                selection, null, sortOrder);
        // A null cursor ends the query without emitting, so handleImages is not called for this
        // page.
        if (cursor == null) return;
        if (page == 0) {
            // The grid is cleared on the UI thread at once, before the new page 0 list arrives.
            activity.runOnUiThread(() -> clearImages());

            // The sample comes from app resources, cannot be deleted and sits at index 0, which is
            // why page 0 asks for one row fewer.
            GalleryImage image = new GalleryImage();
            image.setCamera(false);
            image.setOk(false);
            image.setCanDel(false);
            image.setName("img_sample_0");
            image.setResId(R.drawable.img_sample_0);
            material.add(0, image);
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
            long date = cursor.getLong(cursor.getColumnIndexOrThrow(projection[2]));
            String type = cursor.getString(cursor.getColumnIndex(projection[3]));
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
            if (TextUtils.isEmpty(path)) continue;
            // A row whose file no longer exists is deleted from the MediaStore, and the number of
            // rows deleted is added to removedCount so that later offsets stay aligned.
            if (!FileUtils.isFile(path)) {
                String where = MediaStore.Images.Media.DATA + "=?";
                removedCount += resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        where, new String[]{path});
            } else {
                if (TextUtils.isEmpty(name)) continue;
                // Even inside the bucket, only paths containing "/MagiCut" are shown.
                if (!path.contains("/MagiCut")) continue;
                GalleryImage image = new GalleryImage();
                image.setCamera(false);
                image.setOk(false);
                // Dir is the path up to the last slash, so "/a/b/c.png" gives "/a/b".
                if (path.contains("/")) {
                    image.setDir(path.substring(0, path.lastIndexOf("/")));
                }
                image.setPath(path);
                image.setName(name);
                image.setDate(date);
                image.setType(type);
                image.setSize(size);
                image.setWidth(width);
                image.setHeight(height);
                image.setFolder("Materials");
                material.add(image);
                // Only real images are counted; the sample and the padding tiles are not.
                semiFinishedCount++;
            }
        }

        // without a purchase the list is padded with empty placeholder slots
        List<GalleryImage> tmp = new ArrayList<>(material);
        if (!app.hasPurchase()) {
            if (ListCheckUtils.isNotEmpty(material)) {
                // The value saved is the running total across all pages loaded so far, not just
                // this page.
                PrefUtils.saveInt("semi_finished_count", semiFinishedCount);
                // Padding tops the running count up to 7. A count of 5 adds 2 empty tiles after
                // this page's images; a count of 7 or more adds none.
                if (semiFinishedCount <= 7) {
                    for (int i = 0; i < 7 - semiFinishedCount; i++) {
                        GalleryImage image = new GalleryImage();
                        image.setCanDel(false);
                        image.setResId(R.drawable.ic_works_empty);
                        tmp.add(image);
                    }
                }
                material.clear();
                material.addAll(tmp);
            } else {
                if (page == 0) {
                    for (int i = 0; i < 9; i++) {
                        if (i < 7) {
                            GalleryImage image = new GalleryImage();
                            image.setCanDel(false);
                            image.setResId(R.drawable.ic_works_empty);
                            material.add(i, image);
                        }
                    }
                }
            }
        }
        cursor.close();

        emitter.onNext(material);
    }

    private void clearImages() {
        imageAdapter.setNewData(null);
    }

    /**
     * Looks up the tile at the tapped adapter position. In select mode it toggles the tile and
     * refreshes the activity's selection count and title; otherwise it acts according to the tile
     * kind.
     */
    private void onImageClick(int clickPosition) {
        if (ListCheckUtils.isNotEmpty(imageAdapter.getData())) {
            GalleryImage image = imageAdapter.getData().get(clickPosition);
            if (image == null) {
                return;
            }

            if (activity.isSelectMode()) {
                // Only deletable items toggle, so the sample and padding tiles never join a
                // selection, but the title is refreshed either way.
                if (image.isCanDel()) {
                    if (image.isOk()) {
                        image.setOk(false);
                        activity.decrementBusy();
                    } else {
                        image.setOk(true);
                        activity.incrementBusy();
                    }
                }
                if (activity.getBusyCount() > 0) {
                    // Example: with 3 items selected, the title is the gallery_2 string followed
                    // by 3.
                    String string = getString(R.string.gallery_2) + activity.getBusyCount();
                    activity.getTitleView().setText(string);
                } else {
                    activity.getTitleView().setText(R.string.works);
                }
            } else {
                // Empty tiles ignore taps, the lock tile starts the purchase, and the add tile
                // opens the tips dialog.
                if (image.getResId() == R.drawable.ic_works_empty) {
                    return;
                }

                if (image.getResId() == R.drawable.ic_works_lock) {
                    launchPurchase();
                    return;
                }

                if (image.getResId() == R.drawable.ic_works_add) {
                    new WorksTipsDialog().show(activity.getSupportFragmentManager(), WorksTipsDialog.TAG);
                    return;
                }

                // The detail view gets only real images; the sample is kept, since its resource id
                // is none of the three tile ids.
                ArrayList<GalleryImage> list = new ArrayList<>();
                for (GalleryImage filterImage : imageAdapter.getData()) {
                    if (filterImage.getResId() != R.drawable.ic_works_empty &&
                            filterImage.getResId() != R.drawable.ic_works_lock &&
                            filterImage.getResId() != R.drawable.ic_works_add) {
                        list.add(filterImage);
                    }
                }
                activity.openDetail(list, clickPosition, true);
            }
            // Redraws the tapped tile so its selection state shows.
            if (activity.isSelectMode()) {
                imageAdapter.notifyItemChanged(clickPosition);
            }
        }
    }

    public void launchPurchase() {
        // Refuses with a toast when there is no billing helper, the activity is not ready, or a
        // purchase already exists.
        if (billingHelper == null || !activity.isReady() || app.hasPurchase()) {
            ToastUtils.showLongToastRes(R.string.no_gpservice_or_net);
        } else {
            // After a successful in-app purchase the grid reloads from page 0, so the padding and
            // trailing tile are rebuilt for the new purchase state; the VIP hint is then shown or
            // hidden to match.
            billingHelper.purchase("semi_finished_vacancy", "inapp", new BillingHelper.PayCallback() {
                @Override
                public void onPaySuccess(String productId, String orderId) {
                    // reload page when purchase success
                    pageIndex = 0;
                    loadPage(pageIndex);

                    if (!app.hasPurchase()) {
                        showVipText();
                    } else {
                        hideVipText();
                    }
                }

                @Override
                public void onPayFailed() {
                    ToastUtils.showLongToastRes(R.string.pay_fail);
                }
            });
        }
    }

    /**
     * Appends the add tile, only with a purchase and only once per load sequence; because
     * addItemShown is reset while pageIndex is 0, a reload from the top can add it again.
     */
    private void addAdItem() {
        if (pageIndex == 0) {
            addItemShown = false;
        }
        if (app.hasPurchase()) {
            if (!addItemShown) {
                GalleryImage image = new GalleryImage();
                image.setCanDel(false);
                image.setResId(R.drawable.ic_works_add);
                image.setAd(false);
                imageAdapter.addData(image);

                addItemShown = true;
            }
        }
    }

    /**
     * Appends the lock tile, only without a purchase and only once per load sequence; because
     * lockItemShown is reset while pageIndex is 0, a reload from the top can add it again.
     */
    private void addLockItem() {
        if (pageIndex == 0) {
            lockItemShown = false;
        }
        if (!app.hasPurchase()) {
            if (!lockItemShown) {
                GalleryImage image = new GalleryImage();
                image.setCanDel(false);
                image.setResId(R.drawable.ic_works_lock);
                image.setAd(false);
                imageAdapter.addData(image);

                lockItemShown = true;
            }
        }
    }

    public WorksImageAdapter getImageAdapter() {
        return imageAdapter;
    }

    public void scrollToTop() {
        rv.scrollToPosition(0);
    }

    /**
     * Builds the VIP hint from a format string holding two parts and styles each part as a yellow
     * link, 1.2 times the text size, without underline. The first part opens ProductActivity and
     * the second starts the purchase.
     */
    private void showVipText() {
        ViewUtils.show(tv);
        String state1 = getString(R.string.works_vip_1);
        String state2 = getString(R.string.works_vip_2);
        String fullText = getString(R.string.works_vip, state1, state2);

        // Each part is found in the formatted text with indexOf, so its spans cover the part's
        // first occurrence.
        int location1 = fullText.indexOf(getString(R.string.works_vip_1));
        int location2 = fullText.indexOf(getString(R.string.works_vip_2));

        SpannableString spanText = new SpannableString(fullText);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, ProductActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, location1, location1 + state1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.yellow_3)), location1, location1 + state1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new RelativeSizeSpan(1.2f), location1, location1 + state1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                launchPurchase();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, location2, location2 + state2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.yellow_3)), location2, location2 + state2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new RelativeSizeSpan(1.2f), location2, location2 + state2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spanText);
    }

    private void hideVipText() {
        ViewUtils.gone(tv);
    }
}
