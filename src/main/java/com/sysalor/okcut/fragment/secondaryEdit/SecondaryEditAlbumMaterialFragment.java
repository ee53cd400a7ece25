/*
 * Shows the images of the device's "Materials" MediaStore album as a paged three-column grid and
 * lets the user pick images into selectedImages. loadPage runs queryImages inside an Observable,
 * which reads one page from MediaStore, deletes rows whose files are gone and builds GalleryImage
 * items; the observer then resets the adapter on page 0 and appends to it on later pages.
 * pageIndex, pageSize, imageCount and removedCount are shared by these two steps and together set
 * the next query offset. Users without a purchase get empty placeholder cells, a lock cell and a
 * tappable tip whose phrases open ProductActivity or start a slot purchase; paying users get an
 * add cell instead.
 */
package com.sysalor.okcut.fragment.secondaryEdit;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditAlbumActivity;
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

public class SecondaryEditAlbumMaterialFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    public static final String TAG = "SecondaryEditAlbumMaterialFragment";

    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    // 查询的列
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,//路径
            MediaStore.Images.Media.DISPLAY_NAME,//文件名
            MediaStore.Images.Media.DATE_ADDED,//date
            MediaStore.Images.ImageColumns.MIME_TYPE,//type
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns._ID,
    };

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv)
    AppCompatTextView tv;

    private Context context;
    private App app;
    private WorksImageAdapter adapter;
    private GridSpacingItemDecoration gridDecoration;
    private SecondaryEditAlbumActivity activity;
    /**
     * addButtonShown and lockButtonShown stop the trailing add or lock cell from being appended
     * more than once; each is cleared when its show method runs with pageIndex 0.
     */
    private boolean addButtonShown;
    private boolean lockButtonShown;
    private BillingHelper billingHelper;
    /**
     * The page last requested: it starts at 0, grows by one on each load-more request and is set
     * back to 0 after a successful purchase.
     */
    private int pageIndex;
    /**
     * 17 on page 0, where a sample cell takes the first slot, and 18 afterwards, so each page
     * fills six rows of three.
     */
    private int pageSize;
    /**
     * Real Materials images added since the last page-0 load; for non-paying users it decides how
     * many placeholder cells are appended.
     */
    private int imageCount;
    /**
     * MediaStore rows deleted because their files were missing; later offsets subtract it because
     * those rows no longer hold places in the query result.
     */
    private int removedCount;

    /**
     * Images whose ok flag is on, in the order they were tapped; onImageClicked adds and removes
     * entries.
     */
    public List<GalleryImage> selectedImages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        // The cast means only SecondaryEditAlbumActivity can host this fragment; the billing
        // helper, the busy flag and the selection prefix view all come from it.
        this.activity = (SecondaryEditAlbumActivity) getActivity();
        this.app = App.getInstance();

        if (activity != null) {
            billingHelper = activity.getHelper();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the running image total along with the fragment; loadPage also clears it whenever
        // page 0 is loaded.
        imageCount = 0;
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_secondary_edit_album_material;
    }

    @Override
    protected void initViews() {
        rv.setBackgroundColor(ContextCompat.getColor(context, R.color.app_toolbar_color));
        RecyclerViewUtils.setupRecyclerView(new CustomGridLayoutManager(context, 3), rv);
        // If initViews has run before, the old decoration is removed first; adding another on top
        // would stack the item spacing.
        if (gridDecoration != null) {
            rv.removeItemDecoration(gridDecoration);
        }
        gridDecoration = new GridSpacingItemDecoration(3, (int) getResources().getDimension(R.dimen.x2), false);
        rv.addItemDecoration(gridDecoration);
        // The adapter starts with no data; rows arrive only through loadPage.
        adapter = new WorksImageAdapter(null,activity, GlideAccess.with(context).asDrawable());
        adapter.bindToRecyclerView(rv);
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new BaseQuickLoadMoreView(0));
        adapter.setOnLoadMoreListener(this, rv);
        adapter.setListener(new ItemListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, int position) {
                onImageClicked(position);
            }
        });
        // While the activity reports busy and nothing has been bought, the purchase inventory is
        // queried first and the current page loads only from its callback; otherwise the page
        // loads at once.
        if (billingHelper != null && activity.getBusy() && !app.hasPurchase()) {
            billingHelper.queryInventory(false, false, map -> onStatusLoaded(map));
        } else {
            loadPage(pageIndex);
        }

        if (!app.hasPurchase()) {
            showVipTips();
        }

    }

    /**
     * The inventory map is not read; the callback only starts the delayed load of the current
     * page.
     */
    private void onStatusLoaded(Map map) {
        loadPage(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // pageIndex is advanced before loading, so it always names the page last requested.
        pageIndex++;
        loadPage(pageIndex);
    }

    public void loadPage(int page) {

        // Page 0 resets the counters that queryImages accumulates and asks for one row fewer,
        // because the sample cell fills the first grid slot.
        if (page == 0) {
            imageCount = 0;
            removedCount = 0;
            pageSize = 17;
        } else {
            pageSize = 18;
        }

        Observable.create((ObservableOnSubscribe<List<GalleryImage>>) emitter -> {
            queryImages(page, emitter);
        }).compose(RxTransformers.ioMainObservable())
                .subscribe(new ActivityBoundObserver<List<GalleryImage>>() {
                    @Override
                    public void onNext(@NonNull List<GalleryImage> albums) {
                        super.onNext(albums);

                        // Nothing matched on this page: load-more ends, and one trailing cell is
                        // appended, the add cell for a paying user or the lock cell otherwise.
                        if (!ListCheckUtils.isNotEmpty(albums)) {
                            if (adapter != null) {
                                adapter.loadMoreEnd();

                                if (app.hasPurchase()) {
                                    showAddButton();
                                } else {
                                    showLockButton();
                                }
                            }
                        } else {
                            if (adapter != null) {

                                {
                                    // Page 0 replaces the whole grid and scrolls to the top; later
                                    // pages append.
                                    if (page == 0) {
                                        rv.scrollToPosition(0);
                                        adapter.setNewData(albums);
                                    } else {
                                        adapter.addData(albums);
                                    }
                                }

                                if (app.hasPurchase()) {
                                    // A short page marks the end. With pageSize 18 on page 1, a
                                    // list of 10 ends load-more and appends the add cell; a full
                                    // page leaves load-more open for the next request.
                                    if (albums.size() < pageSize) {
                                        adapter.loadMoreEnd();
                                        showAddButton();
                                    } else {
                                        adapter.loadMoreComplete();
                                    }
                                } else {
                                    // For non-paying users, a short page ends load-more and
                                    // appends the lock cell.
                                    if (albums.size() < pageSize) {
                                        adapter.loadMoreEnd();
                                        showLockButton();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (adapter != null) {
                            // A failed query keeps the rows already shown and marks the load-more
                            // footer as failed.
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Reads one page of the Materials album, deleting stale MediaStore rows along the way, and
     * emits it as one list. A null cursor emits nothing, so the grid stays as it is.
     */
    private void queryImages(int page, ObservableEmitter<List<GalleryImage>> emitter) throws Exception {
        List<GalleryImage> images = new ArrayList<>();
        List<GalleryImage> fakeSamples = null;
        //变量，存储cursor
        Cursor cursor = null;

        // Rows with a zero size, width or height are left out. Paging is done by appending LIMIT
        // and OFFSET to the sort clause; for page p above 0 the offset is pageSize*p - 1 -
        // removedCount, so page 1 with two rows deleted starts at 18-1-2 = 15, straight after the
        // 17 rows page 0 read, less the two that are gone.
        String select = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = 'Materials' "
                + "and (" + PROJECTION[3] + "='image/webp' or " + PROJECTION[3] + "='image/jpeg' or " + PROJECTION[3] + "='image/png' or " + PROJECTION[3] + "='image/jpg') "
                + "and " + PROJECTION[4] + ">0 "
                + "and " + PROJECTION[5] + ">0 "
                + "and " + PROJECTION[6] + ">0";//查询条件为“Materials”相册中的 webp、jpeg、png、jpg 图片

        //按照时间倒序排列，不然顺序全乱。。。
        String selectOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC" + " limit "+pageSize+" offset "+(page == 0 ? 0 : pageSize*page - 1 - removedCount);

        //使用contentProvider连接手机内容提供者的数据
        ContentResolver resolver = context.getContentResolver();

        cursor = resolver.query(IMAGE_URI,//探测该文件类型
                PROJECTION,//提取的字段
                select,//相册
                null,//搜索参数，null没有参数
                selectOrder);
        if (cursor == null) {
            return;
        }

        // On page 0 the grid is cleared on the UI thread before this page arrives, and a fixed
        // sample image is put first; it does not count toward imageCount.
        if (page == 0) {
            activity.runOnUiThread(() -> clearImages());

            GalleryImage camera = new GalleryImage();
            camera.setCamera(false);
            camera.setOk(false);
            camera.setCanDel(false);
            camera.setName("img_sample_0");
            camera.setResId(R.drawable.img_sample_0);
            images.add(0, camera);

        }

        while (cursor.moveToNext()) {//不断读取游标中的图片信息
            //获取全部图片

            String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));
            String name = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
            long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[2]));
            String type = cursor.getString(cursor.getColumnIndex(PROJECTION[3]));
            long size = cursor.getLong(cursor.getColumnIndex(PROJECTION[4]));
            int width = cursor.getInt(cursor.getColumnIndex(PROJECTION[5]));
            int height = cursor.getInt(cursor.getColumnIndex(PROJECTION[6]));
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // A row whose file fails FileUtils.isFile is deleted from MediaStore by its DATA path
            // and then skipped.
            if (!FileUtils.isFile(path)) {
                String where = MediaStore.Files.FileColumns.DATA + "=?";
                // removedCount grows by the number of rows actually deleted, which moves later
                // page offsets back by the same amount.
                removedCount += resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{path});
                continue;
            }

            // Only rows with a name and a path containing "/MagiCut" become items; other rows of
            // the album are dropped without being counted or deleted.
            if (!TextUtils.isEmpty(name) && path.contains("/MagiCut")) {
                GalleryImage ig = new GalleryImage();
                ig.setCamera(false);
                ig.setOk(false);
                if (path.contains("/")) {
                    // The directory is the path up to its last slash, e.g. "/sdcard/MagiCut/a.png"
                    // gives "/sdcard/MagiCut".
                    ig.setDir(path.substring(0, path.lastIndexOf("/")));
                }
                ig.setPath(path);
                ig.setName(name);
                ig.setDate(dateTime);
                ig.setType(type);
                ig.setSize(size);
                ig.setWidth(width);
                ig.setHeight(height);
                ig.setFolder("Materials");
                images.add(ig);
                imageCount++;
            }
        }//end of while

        // The copy lets placeholder cells be appended after the real items for non-paying users.
        fakeSamples = new ArrayList<>(images);

        if (!app.hasPurchase()) {
            if (ListCheckUtils.isNotEmpty(images)) {
                // The running total since page 0 is stored under "semi_finished_count".
                PrefUtils.saveInt("semi_finished_count", imageCount);

                // Non-paying users see at least seven item cells after the sample: with imageCount
                // 3, four ic_works_empty placeholders follow. Because imageCount counts across
                // pages, none are added once seven real images have loaded.
                if (imageCount <= 7) {
                    for (int i = 0; i < (7 - imageCount); i++) {
                        GalleryImage ig = new GalleryImage();
                        ig.setCanDel(false);
                        ig.setResId(R.drawable.ic_works_empty);
                        fakeSamples.add(ig);
                    }
                }

                images.clear();
                images.addAll(fakeSamples);
            } else {
                if (page == 0) {
                    int total = 9;
                    for (int i = 0; i < total; i++) {

                        if (i < 7) {
                            GalleryImage ig = new GalleryImage();
                            ig.setCanDel(false);
                            ig.setResId(R.drawable.ic_works_empty);
                            images.add(i, ig);
                        }

                    }

                }
            }
        }

        cursor.close();

        emitter.onNext(images);
    }

    private void clearImages() {
        // Passing null leaves the adapter with an empty list.
        adapter.setNewData(null);
    }

    private void onImageClicked(int position) {
        if (ListCheckUtils.isNotEmpty(adapter.getData())) {
            GalleryImage albumImage = adapter.getData().get(position);

            if (albumImage != null) {
                // Cells are told apart by resource id: empty placeholders ignore taps, the lock
                // cell starts a purchase and the add cell opens WorksTipsDialog.
                if (albumImage.getResId() == R.drawable.ic_works_empty) {
                    return;
                }
                if (albumImage.getResId() == R.drawable.ic_works_lock) {
                    purchaseSlot();
                    return;
                }
                if (albumImage.getResId() == R.drawable.ic_works_add) {
                    new WorksTipsDialog().show(activity.getSupportFragmentManager(), WorksTipsDialog.TAG);
                    return;
                }

                // Any other cell toggles its ok flag, joins or leaves selectedImages and is
                // redrawn; the activity's prefix text turns gray when nothing is selected.
                albumImage.setOk(!albumImage.isOk());
                if (albumImage.isOk()) {
                    selectedImages.add(albumImage);
                } else {
                    selectedImages.remove(albumImage);
                }
                adapter.notifyItemChanged(position);

                AppCompatTextView textView = activity.initTypePrefix();
                textView.setTextColor(selectedImages.size() == 0 ? getResources().getColor(R.color.camera_gray) : getResources().getColor(R.color.tab_color_true));

            }

        }

    }

    /**
     * Buys the "semi_finished_vacancy" in-app product only while a billing helper exists, the
     * activity reports busy and nothing has been bought; otherwise it shows the
     * no-service-or-network toast. On success the grid reloads from page 0, and the tip is shown
     * or hidden by the new purchase state.
     */
    public void purchaseSlot() {
        if (billingHelper != null && activity.getBusy() && !app.hasPurchase()) {
            billingHelper.purchase("semi_finished_vacancy", "inapp", new BillingHelper.PayCallback() {
                @Override
                public void onPaySuccess(String productId, String SUSCESS) {
                    pageIndex = 0;
                    loadPage(pageIndex);
                    if (!app.hasPurchase()) {
                        showVipTips();
                    } else {
                        hideVipTips();
                    }
                }

                @Override
                public void onPayFailed() {
                    ToastUtils.showLongToastRes(R.string.pay_fail);
                }
            });
        } else {
            ToastUtils.showLongToastRes(R.string.no_gpservice_or_net);
        }
    }

    /**
     * The flag is cleared when pageIndex is 0 so a fresh first page can get its trailer; after
     * that, repeated empty or short pages cannot append a second add cell.
     */
    private void showAddButton() {
        if (pageIndex == 0) {
            addButtonShown = false;
        }

        if (app.hasPurchase() && !addButtonShown) {
            GalleryImage add = new GalleryImage();
            add.setCanDel(false);
            add.setResId(R.drawable.ic_works_add);
            add.setAd(false);
            adapter.addData(add);

            addButtonShown = true;
        }
    }

    /**
     * Same guard as showAddButton, applied to the lock cell shown to non-paying users.
     */
    private void showLockButton() {
        if (pageIndex == 0) {
            lockButtonShown = false;
        }

        if (!app.hasPurchase() && !lockButtonShown) {
            GalleryImage lock = new GalleryImage();
            lock.setCanDel(false);
            lock.setResId(R.drawable.ic_works_lock);
            lock.setAd(false);
            adapter.addData(lock);

            lockButtonShown = true;
        }
    }

    public void scrollToTop() {
        rv.scrollToPosition(0);
    }

    /**
     * Builds the purchase tip from works_vip with two phrases inserted; each phrase is located by
     * indexOf, which takes its first occurrence, and made clickable, yellow and 1.2 times larger.
     * The first phrase opens ProductActivity; the second calls purchaseSlot.
     */
    private void showVipTips() {
        ViewUtils.show(tv);
        String click1String = getString(R.string.works_vip_1);
        String click2String = getString(R.string.works_vip_2);
        String sourceString = getString(R.string.works_vip, click1String, click2String);
        int click1Start = sourceString.indexOf(getString(R.string.works_vip_1));
        int click2Start = sourceString.indexOf(getString(R.string.works_vip_2));

        SpannableString spannableString = new SpannableString(sourceString);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, ProductActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);//去除超链接的下划线
            }

        }, click1Start, click1Start + click1String.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.yellow_3)), click1Start, click1Start + click1String.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), click1Start, click1Start + click1String.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                purchaseSlot();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);//去除超链接的下划线
            }

        }, click2Start, click2Start + click2String.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.yellow_3)), click2Start, click2Start + click2String.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), click2Start, click2Start + click2String.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableString);
    }

    private void hideVipTips() {
        ViewUtils.gone(tv);
    }
}
