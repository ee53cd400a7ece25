/*
 * Shows a list of community works and requests its pages in random order. Loading runs as a chain.
 * loadData picks a starting page, and loadSubjectBao fetches the "UserMaterial" package and takes
 * its first package id. loadNetImages then fetches one page of subjects, then one image list per
 * subject, and shuffles the results into the adapter. Used pages are kept as a comma-delimited
 * string under the "loaded_page_number" preference, and the server total is saved as
 * "communityTotal" for the next start. The busy flag ties item downloads, the wait dialog, back
 * handling and the opening of SecondaryEditActivity together.
 */
package com.sysalor.okcut.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.adapter.CommunityAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.NetImage;
import com.sysalor.okcut.bean.NetImageSubject;
import com.sysalor.okcut.bean.NetImageSubjectPkg;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.dialog.PictureCutWaitDialog;
import com.sysalor.okcut.dialog.ReportDialog;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.ImageDownloader;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.BaseQuickLoadMoreView;
import com.sysalor.okcut.view.SmileyLoadingView;
import com.sysalor.okcut.view.decoration.SpaceItemDecoration;

import debug.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 社区作品列表，按随机页码分页加载
 */
public class CommunityActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.iv_left_top)
    AutomatiColorImageView ivBack;
    @BindView(R.id.tv_center_top)
    AppCompatTextView tvCenter;
    @BindView(R.id.rv_community)
    RecyclerView rv;
    @BindView(R.id.fl_loading)
    FrameLayout flLoading;
    @BindView(R.id.slv_loading)
    SmileyLoadingView slvLoading;

    /**
     * Holds every loaded item. Its data size decides whether paging may go on and whether a failed
     * load leaves the screen.
     */
    private CommunityAdapter communityAdapter;
    /**
     * Page of subjects to request next. It starts at 1 and is replaced by pickRandomPage, which
     * also records it in the loaded-page preference.
     */
    private int pageNumber = 1;
    /**
     * Subjects per page. It is also the divisor for the page count and the smallest first load
     * that allows further paging.
     */
    private final int pageSize = 5;
    /**
     * Set from the first package returned by loadSubjectBao, saved as "SubjectBaoId", and reused
     * for every later page.
     */
    private String subjectBaoId;//师兄作品的接口要传的参数
    /**
     * True while an item's images are downloading. It blocks back navigation, a second download
     * and openSecondaryEdit.
     */
    private boolean busy;
    /**
     * Total subject count reported by the server, persisted so the next start can pick a random
     * first page before any response arrives.
     */
    private int communityTotal;
    /**
     * Count of subject image lists received so far; paging ends once it reaches communityTotal.
     */
    private int loadedSubjects;
    private Random random = new Random();
    private PictureCutWaitDialog waitDialog;
    /**
     * Paths for the item last checked by isCached. imagePath holds the yuanicon image and
     * localPath the first piclist image; both are set there and read by the download and by
     * openSecondaryEdit.
     */
    private String imagePath;
    private String localPath;
    private String reportId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        ButterKnife.bind(this);

        // initTypePrefix must run first, because it creates the adapter and the waitDialog that
        // loading and onBackPressed rely on.
        initTypePrefix();
        loadData();
    }

    /**
     * Back first closes the wait dialog if it is showing, then leaves only when no download is
     * running. One press during a download therefore only dismisses the dialog, and the download
     * result then skips opening the editor because the dialog is no longer added.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(waitDialog.tag);

        if (fragment != null && fragment.isAdded()) {
            waitDialog.dismiss();
        }

        if (!busy) {
            super.onBackPressed();
        }
    }

    /**
     * The top-left icon calls the superclass back handling directly, so it leaves even while busy
     * and does not touch the wait dialog.
     */
    @OnClick({R.id.iv_left_top})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_top:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Called by the adapter when the list nears its end. Each branch either ends paging or
     * requests one more random page.
     */
    @Override
    public void onLoadMoreRequested() {
        if (communityAdapter != null) {
            int size = communityAdapter.getData().size();

            // Ends paging when the first load gave fewer than pageSize items, since no later page
            // can exist. Otherwise it ends once communityTotal subjects have been loaded. Past both
            // checks communityTotal is above 0, so pickRandomPage gets a positive bound.
            switch (size < pageSize ? 0 : 1) {
                case 0:
                    communityAdapter.loadMoreEnd(true);
                    break;

                case 1:
                    // loadedSubjects counts subjects while size counts the items they added, so
                    // the two checks measure different things.
                    switch (loadedSubjects >= communityTotal ? 0 : 1) {
                        case 0:
                            communityAdapter.loadMoreEnd(true);
                            break;

                        case 1:
                            // pickRandomPage returns 0 once every page is recorded. Example:
                            // communityTotal 12 gives 3 pages; with ",1,2," stored it picks 3, and
                            // with ",1,2,3," stored it returns 0 and paging ends.
                            Observable.just(pickRandomPage() > 0)
                                    .compose(RxTransformers.ioMainObservable())
                                    .subscribe(new ActivityBoundObserver<Object>(this)
                                    {
                                        @Override
                                        public void onNext(Object isAnotherPage)
                                        {
                                            if ((boolean) isAnotherPage)
                                            {
                                                // Uses the pageNumber field just set by
                                                // pickRandomPage and the package id kept from the
                                                // first load.
                                                loadNetImages(subjectBaoId, pageSize, pageNumber);
                                            } else if (communityAdapter != null)
                                            {
                                                communityAdapter.loadMoreEnd(true);
                                            }
                                        }
                                    });
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Sets up the title, the loading animation, the list, item click handling, the load-more
     * listener and the wait dialog.
     */
    private void initTypePrefix() {
        // Defaults to 0 and is passed on unchanged to SecondaryEditActivity.
        clickPosition = getIntent().getIntExtra("intent_click_position", 0);

        setResourceImage(ivBack, R.drawable.ic_back_white);
        tvCenter.setText(R.string.community_4);
        slvLoading.start();

        RecyclerViewUtils.setupRecyclerView(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false), rv);
        // Starts with no data; items arrive through addData in loadNetImages.
        communityAdapter = new CommunityAdapter(R.layout.item_community, null, activity);
        communityAdapter.setLoadMoreView(new BaseQuickLoadMoreView(0));
        rv.addItemDecoration(new SpaceItemDecoration(ResUtils.getDimenPixel(context,
                R.dimen.y16), false));
        rv.setAdapter(communityAdapter);
        // Only child views react here, namely the apply button and the report label; a plain item
        // tap does nothing.
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NetImage.DataBean.ListBean listBean = communityAdapter.getData().get(position);

                switch (view.getId()) {
                    case R.id.btn_community:
                        if (!busy) {
                            // Deletes the cutedbmp and alphabmp files under picturecut before each
                            // new apply.
                            FileUtils.deleteFile(getFilesDir() + "/picturecut/" + "cutedbmp");
                            FileUtils.deleteFile(getFilesDir() + "/picturecut/" + "alphabmp");
                            // isCached must run before either branch, because it sets imagePath
                            // and localPath, which openSecondaryEdit and the download both read.
                            boolean cached = isCached(listBean);
                            AnalyticsTracker.trackEventWithParam("Su_apply", "name", listBean.getName());
                            AnalyticsTracker.trackEventWithParam("H_submission_apply", "name", listBean.getName());

                            if (cached) {
                                openSecondaryEdit();
                            } else {
                                // Set before the download starts, so further taps only show a
                                // toast and back cannot leave.
                                busy = true;
                                downloadWithWait(listBean, new ActivityBoundObserver(CommunityActivity.this) {
                                    @Override
                                    public void onNext(Object alpha) {
                                        // A true result opens the editor; any other result
                                        // just clears busy.
                                        boolean alpha2 = (boolean) alpha;
                                        // busy is cleared before openSecondaryEdit, which does
                                        // nothing while busy. The editor opens only if the wait
                                        // dialog is still added, so dismissing the dialog with
                                        // back cancels the opening.
                                        if (alpha2) {
                                            busy = false;
                                            Fragment
                                                    fragment = getSupportFragmentManager().findFragmentByTag(waitDialog.tag);

                                            if (fragment != null && fragment.isAdded()) {
                                                waitDialog.dismiss();
                                                openSecondaryEdit();
                                            }
                                        } else {
                                            busy = false;
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Clears busy so another item can be applied.
                                        busy = false;
                                    }
                                });
                            }
                        } else {
                            // Shown when an apply is tapped while a download runs; the text is the
                            // same one the wait dialog uses.
                            ToastUtils.showToastRes(R.string.mall_9);
                        }
                        break;

                    case R.id.tv_report_community:
                        // The report dialog receives the item id as its content.
                        reportId = listBean.getId();
                        ReportDialog reportDialog = new ReportDialog();
                        reportDialog.setContent(reportId);
                        reportDialog.show(getSupportFragmentManager(), reportDialog.tag);
                        break;
                }
            }
        });

        // Registers this activity for load-more on rv, after the adapter has been attached to it
        // just above.
        communityAdapter.setOnLoadMoreListener(this, rv);
        // One dialog is shared by every download. Its tag is how onBackPressed and the download
        // result test whether it is showing.
        waitDialog = new PictureCutWaitDialog();
        waitDialog.setIconResId(R.drawable.ic_dialog_loading);
        waitDialog.setMessageResId(R.string.mall_9);
    }

    /**
     * Starts the first load. With a total saved from an earlier run, it clears the loaded-page
     * record and picks a random first page. With no total, pages cannot be counted yet, so it
     * records page 1 and loads that page.
     */
    private void loadData() {
        FileUtils.createParentDirs(getFilesDir().getAbsolutePath() + "/community");
        communityTotal = PrefUtils.getInt("communityTotal", 0);

        if (communityTotal != 0) {
            // A lone comma is an empty record: split gives zero parts, so pickRandomPage sees no
            // pages as used.
            PrefUtils.saveString("loaded_page_number", ",");
            // prepareLoad picks the page inside the Observable, and the package request starts
            // only after it has emitted.
            Observable.create(this::prepareLoad)
                    .compose(RxTransformers.ioMainObservable())
                    .subscribe(new ActivityBoundObserver<Object>(this) {
                        @Override
                        public void onNext(Object o) {
                            // Skips the request if the activity is gone by the time the page has
                            // been picked.
                            if (!isActivityAlive()) {
                                return;
                            }

                            // Asks for up to 99 packages on page 1; only the first package is
                            // used.
                            loadSubjectBao("UserMaterial", 99, 1);
                        }
                    });
        } else {
            // With pageNumber still 1, this stores ",1,".
            PrefUtils.saveString("loaded_page_number", "," + pageNumber + ",");
            loadSubjectBao("UserMaterial", 99, 1);
        }
    }

    /**
     * Runs pickRandomPage for its effect on pageNumber and on the record; the emitted value only
     * signals completion. communityTotal is nonzero here, so the page count is at least 1.
     */
    private void prepareLoad(ObservableEmitter<Object> emitter) throws Exception {
        pickRandomPage();
        emitter.onNext(true);
    }

    /**
     * 校验该素材是否已缓存
     *
     * @param listBean community作品实体
     * @return true已缓存，false未缓存
     */
    public boolean isCached(NetImage.DataBean.ListBean listBean) {
        // Both names come from the item's image URLs: the yuanicon and the first piclist entry.
        // piclist therefore needs at least one entry.
        String alphaName = MaterialFileManager.getFileName(listBean.getYuanicon());
        String colorName = MaterialFileManager.getFileName(listBean.getPiclist().get(0));

        // The folder is the first 10 characters of the id when the id is longer than 9, otherwise
        // the whole id. Example: "abcdefghijkl" gives "abcdefghij", while "abc" stays "abc". A
        // null id falls to the else branch, and string concatenation then names the folder null.
        if (!TextUtils.isEmpty(listBean.getId()) && listBean.getId().length() > 9) {
            imagePath = getFilesDir().getAbsolutePath() + "/community/" + listBean.getId().substring(0, 10) + File.separator + alphaName;
            localPath = getFilesDir().getAbsolutePath() + "/community/" + listBean.getId().substring(0, 10) + File.separator + colorName;
        } else {
            imagePath = getFilesDir().getAbsolutePath() + "/community/" + listBean.getId() + File.separator + alphaName;
            localPath = getFilesDir().getAbsolutePath() + "/community/" + listBean.getId() + File.separator + colorName;
        }

        // Counts as cached only when both files exist; if either is missing, the pair is
        // downloaded again.
        return FileUtils.isFile(imagePath) && FileUtils.isFile(localPath);
    }

    /**
     * Shows the wait dialog before starting the download, so the observer can later treat the
     * dialog still being added as a sign the user did not back out.
     */
    private void downloadWithWait(NetImage.DataBean.ListBean listBean, ActivityBoundObserver<Boolean> observer) {
        waitDialog.show(getSupportFragmentManager(), waitDialog.tag);
        downloadImages(listBean, observer);
    }

    private void downloadImages(NetImage.DataBean.ListBean listBean, ActivityBoundObserver<Boolean> observer) {
        // Downloads both images to the paths isCached has just set.
        ImageDownloader.downloadImagePair(listBean, imagePath, localPath, observer);
    }

    /**
     * Passes one GalleryImage, with the yuanicon file as path and the first piclist file as local,
     * plus the click position this activity received. Does nothing while busy.
     */
    private void openSecondaryEdit() {
        if (!busy) {
            Intent intent = new Intent(context, SecondaryEditActivity.class);
            GalleryImage image = new GalleryImage();
            image.setPath(imagePath);
            image.setLocal(localPath);
            ArrayList<GalleryImage> list = new ArrayList<>();
            list.add(image);
            intent.putParcelableArrayListExtra("selected_images", list);
            intent.putExtra("intent_click_position", clickPosition);
            startActivity(intent);
            busy = false;
        }
    }

    /**
     * 随机拿一页数据
     *
     * @return 新的页码，0为没有剩余可用页码
     */
    private int pickRandomPage() {
        // Rounds the page count up. Example: 12 subjects at 5 per page give 2 full pages plus 1,
        // so 3.
        int pageCount = communityTotal / pageSize;

        if (communityTotal % pageSize != 0) {
            pageCount++;
        }

        String loadedPages = PrefUtils.getString("loaded_page_number", "");

        // The record has the form ",a,b,". split drops the trailing empty part but keeps the
        // leading one, so k recorded pages give k+1 parts and the test means fewer than pageCount
        // pages are used. The bare "," gives 0 parts and also passes.
        if (loadedPages.split(",").length < pageCount + 1) {
            // Draws again until a page not in the record comes up. Matching with a comma on both
            // sides keeps page 1 from matching 11, and the loop ends because the test above
            // guarantees a free page.
            do {
                pageNumber = random.nextInt(pageCount) + 1;
            } while (loadedPages.contains("," + pageNumber + ","));

            // Appends the new page and its trailing comma; for example, ",1,2," becomes ",1,2,3,".
            PrefUtils.saveString("loaded_page_number", PrefUtils.getString("loaded_page_number", "") + pageNumber + ",");
            return pageNumber;
        } else {
            return 0;
        }
    }

    /**
     * 获取师兄作品的一个分组，如UserMaterial分组
     *
     * @param typeprefix 师兄作品的分组名称
     * @param pageSize   加载数据的数量
     * @param pageNumber 加载第几页数据
     */
    private void loadSubjectBao(String typeprefix, int pageSize, int pageNumber) {
        // The repository call takes pageNumber before pageSize, the reverse of this method's
        // parameter order.
        MaterialRepository.getInstance().getNetImageSubjectPkgs(typeprefix, pageNumber, pageSize, new ActivityBoundObserver(this) {
            @Override
            public void onNext(Object netImageSubjectPkg) {
                NetImageSubjectPkg subjectPkg = (NetImageSubjectPkg) netImageSubjectPkg;

                Logger.log("getNetImageSubjectPkg-onNext>>>>>>>>>>");

                // When the response or its list is empty, or the first package has no id, no
                // further request is made and the loading view is left as it is.
                if (subjectPkg != null && subjectPkg.getData() != null && ListCheckUtils.isNotEmpty(subjectPkg.getData().getList())) {
                    List<NetImageSubjectPkg.DataBean.ListBean> pkgs = subjectPkg.getData().getList();

                    switch (ListCheckUtils.isNotEmpty(pkgs) ? 0 : 1) {

                        case 0:
                            switch (pkgs.get(0) == null ? 0 : 1) {
                                case 0:
                                    break;

                                case 1:
                                    switch (TextUtils.isEmpty(pkgs.get(0).getSubjectbao_id()) ? 0 : 1) {
                                        case 0:
                                            break;

                                        case 1:
                                            subjectBaoId = pkgs.get(0).getSubjectbao_id();
                                            PrefUtils.saveString("SubjectBaoId", subjectBaoId);
                                            // Uses the fields pageSize and pageNumber rather than
                                            // this method's parameters, so the page chosen by
                                            // loadData is the one requested.
                                            loadNetImages(subjectBaoId, CommunityActivity.this.pageSize, CommunityActivity.this.pageNumber);
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * 加载官方作品的接口
     *
     * @param pkg_id     师兄作品id
     * @param pageSize   加载数据的数量
     * @param pageNumber 加载第几页数据
     */
    private void loadNetImages(final String pkg_id, int pageSize, int pageNumber) {
        // Fetches one page of subjects for the package, then one image list per subject, and feeds
        // the results into the adapter.
        MaterialRepository.getInstance().getNetImageSubjects(pkg_id, pageNumber, pageSize, new ActivityBoundObserver(this) {
            @Override
            public void onNext(Object subjects) {
                NetImageSubject netImageSubject = (NetImageSubject) subjects;

                if (netImageSubject != null && netImageSubject.getData() != null && ListCheckUtils.isNotEmpty(netImageSubject.getData().getList())) {
                    List<NetImageSubject.DataBean.ListBean> subjectsList = netImageSubject.getData().getList();
                    // Every successful page refreshes the total and saves it for the next start's
                    // random first page.
                    communityTotal = netImageSubject.getData().getTotalsize();
                    PrefUtils.saveInt("communityTotal", communityTotal);

                    switch (ListCheckUtils.isNotEmpty(subjectsList) ? 0 : 1) {

                        case 0:
                            switch (subjectsList.get(0) == null ? 0 : 1) {
                                case 0:
                                    break;

                                case 1:
                                    // Only the first subject's id is checked before requests are
                                    // built for all subjects.
                                    switch (TextUtils.isEmpty(subjectsList.get(0).getSubject_id()) ? 0 : 1) {
                                        case 0:
                                            break;

                                        case 1:
                                            // zip waits for one result from every subject request
                                            // and emits them together as an array. If any request
                                            // fails, the whole batch goes to onError and nothing
                                            // from this page is added.
                                            Observable.zip(buildImageRequests(subjectsList, 99, 1),
                                                    netImages -> {

                                                        List<NetImage> result = new ArrayList<>();

                                                        for (Object netImage : netImages) {
                                                            result.add((NetImage) netImage);
                                                        }

                                                        return result;
                                                    })
                                                    .compose(RxTransformers.ioMainObservable())
                                                    .subscribe(new ActivityBoundObserver<Object>(CommunityActivity.this) {
                                                        @Override
                                                        public void onNext(Object o) {
                                                            List<NetImage> netImages = (List<NetImage>) o;
                                                            // Counts subjects, one per image list received,
                                                            // toward communityTotal.
                                                            loadedSubjects += netImages.size();

                                                            // Shuffles the subjects within the page, so their
                                                            // order differs between loads.
                                                            Collections.shuffle(netImages);

                                                            for (NetImage netImage : netImages) {
                                                                switch (netImage != null && netImage.getData() != null && ListCheckUtils.isNotEmpty(netImage.getData().getList()) ? 0 : 1) {

                                                                    case 0:
                                                                        List<NetImage.DataBean.ListBean> list = netImage.getData().getList();

                                                                        switch (ListCheckUtils.isNotEmpty(list) ? 0 : 1) {

                                                                            case 0:
                                                                                if (communityAdapter != null) {
                                                                                    // Records the subject description in the adapter's
                                                                                    // name map under the id of the subject's first item,
                                                                                    // then adds all of its items.
                                                                                    communityAdapter.getNameMap().put(list.get(0).getId(), netImage.getName());
                                                                                    communityAdapter.addData(list);
                                                                                }
                                                                                break;

                                                                            case 1:
                                                                                break;
                                                                        }
                                                                        break;

                                                                    case 1:
                                                                        break;
                                                                }
                                                            }

                                                            // Hides the first-load spinner; on later pages the
                                                            // view is already hidden.
                                                            flLoading.setVisibility(View.GONE);
                                                            slvLoading.stop();

                                                            if (communityAdapter != null) {
                                                                communityAdapter.loadMoreComplete();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            flLoading.setVisibility(View.GONE);
                                                            slvLoading.stop();
                                                            // With nothing shown yet, a failure leaves through
                                                            // onBackPressed, which still stays while a download
                                                            // is busy. Otherwise only the load-more state is
                                                            // finished, so another load can be requested.
                                                            switch (communityAdapter != null && communityAdapter.getData().size() == 0 ? 0 : 1) {
                                                                case 0:
                                                                    onBackPressed();
                                                                    break;

                                                                case 1:
                                                                    if (communityAdapter != null) {
                                                                        communityAdapter.loadMoreComplete();
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    });
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                } else {
                    // An empty page still hides the spinner and finishes load-more, leaving the
                    // list as it was.
                    flLoading.setVisibility(View.GONE);
                    slvLoading.stop();

                    if (communityAdapter != null) {
                        communityAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same rule as the image-list failure: leave when nothing is shown, otherwise
                // finish load-more.
                switch (communityAdapter != null && communityAdapter.getData().size() == 0 ? 0 : 1) {
                    case 0:
                        onBackPressed();
                        break;

                    case 1:
                        if (communityAdapter != null) {
                            communityAdapter.loadMoreComplete();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds one image-list request per subject, asking for page pageNumber of size pageSize,
     * which the only caller sets to 99 items on page 1. Each result is named after the subject's
     * package description.
     */
    private List<Observable<NetImage>> buildImageRequests(final List<NetImageSubject.DataBean.ListBean> listBeans,
                                                          final int pageSize,
                                                          final int pageNumber) {
        List<Observable<NetImage>> requests = new ArrayList<>();

        for (NetImageSubject.DataBean.ListBean listBean : listBeans) {
            Observable<NetImage> image = MaterialRepository.getInstance().getNetImage(listBean.getSubject_id(),
                    String.valueOf(pageSize),
                    String.valueOf(pageNumber))
                            .map(image1 -> applyDescription(listBean, image1));
            requests.add(image);
        }

        return requests;
    }

    /**
     * Overwrites the NetImage name with the subject's subjectbao_description and returns the same
     * object.
     */
    private static NetImage applyDescription(NetImageSubject.DataBean.ListBean listBean, NetImage netImage) throws Exception {
        netImage.setName(listBean.getSubjectbao_description());
        return netImage;
    }
}
