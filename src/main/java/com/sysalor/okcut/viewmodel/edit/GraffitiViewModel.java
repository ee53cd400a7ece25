/*
 * Loads three brush lists from the graffiti repository as soon as the view model is built and
 * exposes each through its own LiveData for the UI to observe. Only the function-brush list
 * restores a saved selection: the index stored under "sp_graffiti_fun" marks that item selected
 * and publishes it through selectedGraffiti. Every subscription goes into one CompositeDisposable,
 * which detach clears when the observed lifecycle reaches ON_DESTROY. Load errors are swallowed,
 * so a failed list keeps its previous value, which is null until a load has succeeded.
 */
package com.sysalor.okcut.viewmodel.edit;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;

import com.sysalor.okcut.bean.GraffitiDataBean;
import com.sysalor.okcut.data.GraffitiRepository;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.viewmodel.LifecycleViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import debug.log.Logger;

public class GraffitiViewModel extends LifecycleViewModel {

    /**
     * Set from selectDefault when the saved index is within the list; stays null if it is not.
     */
    public MutableLiveData<GraffitiDataBean> selectedGraffiti = new MutableLiveData<>();

    //用于RxJava解绑
    private CompositeDisposable disposables = new CompositeDisposable();
    //功能笔刷
    public MutableLiveData<List<GraffitiDataBean>> funList = new MutableLiveData<>();
    public MutableLiveData<List<GraffitiDataBean>> secondList = new MutableLiveData<>();
    public MutableLiveData<List<GraffitiDataBean>> thirdList = new MutableLiveData<>();

    /**
     * All three loads start here, so observers attached later still receive the lists, since
     * LiveData replays its latest value.
     */
    public GraffitiViewModel(){
        loadFunGraffiti();
        loadSecondGraffiti();
        loadThirdGraffiti();
    }

    public void loadFunGraffiti(){
        disposables.add(GraffitiRepository.getInstance().loadFunBrushes()
                .map(this::selectDefault)
                .compose(RxTransformers.ioMainSingle())
                .subscribe(this::postFunList, GraffitiViewModel::ignoreFunError));
    }

    /**
     * Example: a saved index of 2 with five brushes selects and publishes item 2; a saved index of
     * 5 with five brushes selects nothing. With no saved index, item 0 is chosen.
     */
    private List<GraffitiDataBean> selectDefault(List<GraffitiDataBean> list) throws Exception{
        //选中上一个选的默认画笔，无上次记录默认为原始画笔
        int lastGraffitiPosition = PrefUtils.getInt("sp_graffiti_fun", 0);
        if (lastGraffitiPosition < list.size()){
            list.get(lastGraffitiPosition).setSelected(true);
            // postValue is used because this map step comes before the ioMainSingle compose and
            // may not run on the main thread; postValue works from any thread.
            selectedGraffiti.postValue(list.get(lastGraffitiPosition));
        }
        return list;
    }

    private static void ignoreFunError(Throwable e) throws Exception{
    }

    private void postFunList(List<GraffitiDataBean> list) throws Exception{
        // setValue requires the main thread, which this subscriber relies on ioMainSingle to
        // provide.
        funList.setValue(list);
    }

    /**
     * Same pipeline as the function brushes, but with no default selection step.
     */
    public void loadSecondGraffiti(){
        disposables.add(GraffitiRepository.getInstance().loadFlorescentBrushes()
                .compose(RxTransformers.ioMainSingle())
                .subscribe(this::postSecondList, GraffitiViewModel::ignoreSecondError));
    }

    private static void ignoreSecondError(Throwable e) throws Exception{
    }

    private void postSecondList(List<GraffitiDataBean> list) throws Exception{
        secondList.setValue(list);
    }

    public void loadThirdGraffiti(){
        disposables.add(GraffitiRepository.getInstance().loadSolidColorBrushes()
                .compose(RxTransformers.ioMainSingle())
                .subscribe(this::postThirdList, GraffitiViewModel::ignoreThirdError));
    }

    private static void ignoreThirdError(Throwable e) throws Exception{
    }

    private void postThirdList(List<GraffitiDataBean> list) throws Exception{
        thirdList.setValue(list);
    }

    /**
     * 检测生命周期,释放内存
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void detach() {
        Logger.tag("GraffitiViewModel").info("生命周期解绑");
        // clear() disposes every pending load but leaves the container usable, so the load methods
        // can still be called afterwards.
        if (disposables != null) {
            disposables.clear();
            Logger.tag("GraffitiViewModel").info("订阅解除");
        }
    }
}
