/*
 * Shows the images of the 'MyWorks' media bucket in a three-column grid, loaded from the
 * MediaStore 18 rows per page. initViews sets up the grid and loads page 0, and
 * onLoadMoreRequested advances pageIndex and loads the next page. loadPage runs queryImages
 * through an RxJava Observable and hands the list to handleImages, which replaces the adapter data
 * on page 0 and appends it on later pages. removedCount is shared between queries so that rows
 * deleted for missing files do not shift later offsets. Taps toggle selection in the activity's
 * select mode or open the activity's detail view.
 */
package com.sysalor.okcut.fragment.works;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.works.WorksActivity;
import com.sysalor.okcut.adapter.works.WorksImageAdapter;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.fragment.LazyLoadFragment;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.interfaces.ItemListener;
import com.sysalor.okcut.manager.CustomGridLayoutManager;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.view.BaseQuickLoadMoreView;
import com.sysalor.okcut.view.decoration.GridSpacingItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's load-more listener, so scrolling to the end of the grid calls
 * onLoadMoreRequested.
 */
public class WorksNonMaterialFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private Context context;

    private WorksActivity activity;

    @BindView(R.id.rv_layout_recycler_view)
    RecyclerView rv;

    private WorksImageAdapter imageAdapter;

    private GridSpacingItemDecoration gridDecoration;

    private int pageIndex;
    /**
     * Rows deleted from the MediaStore since page 0 because their file was gone; queryImages
     * resets it on page 0 and subtracts it from later offsets.
     */
    private int removedCount;

    private static final Uri externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String[] projection = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media._ID};

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // The cast requires the host to be a WorksActivity; any other host makes it throw
        // ClassCastException.
        activity = (WorksActivity) getActivity();
    }

    @Override
    protected void initViews() {
        rv.setBackgroundColor(ContextCompat.getColor(context, R.color.app_toolbar_color));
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

        // This grid has no billing state to wait for, so the first page loads right away.
        loadPage(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex ++;
        loadPage(pageIndex);
    }

    /**
     * Every page asks for 18 rows, and any non-empty page keeps load-more open, so the end is
     * reached only when a page comes back empty. Example: 20 works load as 18, then 2, then an
     * empty page that calls loadMoreEnd.
     */
    public void loadPage(int page) {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> queryImages(page, emitter))
                .compose(RxTransformers.ioMainObservable())
                .subscribe(new ActivityBoundObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleImages((List) o);
                    }

                    public void handleImages(List<GalleryImage> list) {
                        super.onNext(list);
                        if (!ListCheckUtils.isNotEmpty(list)) {
                            if (imageAdapter != null) {
                                if (page == 0) {
                                    imageAdapter.setNewData(null);
                                } else {
                                    imageAdapter.loadMoreEnd();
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

                            imageAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (imageAdapter != null) {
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
        List<GalleryImage> myWorks = new ArrayList<>();
        // Keeps only rows in the 'MyWorks' bucket that have one of four image MIME types and a
        // positive size, width and height.
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = 'MyWorks' and (" +
                projection[3] + "='image/webp' or " +
                projection[3] + "='image/jpeg' or " +
                projection[3] + "='image/png' or " +
                projection[3] + "='image/jpg') and " +
                MediaStore.Images.Media.SIZE + ">0 and " +
                MediaStore.Images.Media.WIDTH + ">0 and " +
                MediaStore.Images.Media.HEIGHT + ">0";
        // Rows deleted below shift the rest back. Example, with none deleted: page 3 gives "... DESC
        // limit 18 offset 54".
        if (page == 0) {
            removedCount = 0;
        }
        // The limit and offset travel inside sortOrder, which ContentResolver passes on as the
        // ORDER BY text. With 2 rows deleted while earlier pages were read, page 1 starts at
        // offset 18 - 2 = 16.
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC limit " + 18 + " offset " + (page * 18 - removedCount);

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(externalImageUri, projection,
                selection, null, sortOrder);
        // A null cursor ends the query without emitting, so handleImages is not called for this
        // page.
        if (cursor == null) return;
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
            // rows deleted is added to removedCount for later offsets.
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
                image.setFolder("MyWorks");
                myWorks.add(image);
            }
        }
        cursor.close();

        emitter.onNext(myWorks);
    }

    private void onImageClick(int clickPosition) {
        if (ListCheckUtils.isNotEmpty(imageAdapter.getData())) {
            GalleryImage image = imageAdapter.getData().get(clickPosition);
            if (image == null) {
                return;
            }

            // Every item can toggle here, since this grid has no placeholder tiles; the title then
            // shows the selection count, or the works title when the count is 0.
            if (activity.isSelectMode()) {
                if (image.isOk()) {
                    image.setOk(false);
                    activity.decrementBusy();
                } else {
                    image.setOk(true);
                    activity.incrementBusy();
                }

                if (activity.getBusyCount() > 0) {
                    String string = getString(R.string.gallery_2) + activity.getBusyCount();
                    activity.getTitleView().setText(string);
                } else {
                    activity.getTitleView().setText(R.string.works);
                }
            } else {
                // Outside select mode, a copy of the whole adapter list is opened at the tapped
                // position, with the flag set to false.
                activity.openDetail(new ArrayList<>(imageAdapter.getData()), clickPosition, false);
            }
            // Redraws the tapped tile so its selection state shows.
            if (activity.isSelectMode()) {
                imageAdapter.notifyItemChanged(clickPosition);
            }
        }
    }

    public WorksImageAdapter getImageAdapter() {
        return imageAdapter;
    }

    public void scrollToTop() {
        rv.scrollToPosition(0);
    }
}
