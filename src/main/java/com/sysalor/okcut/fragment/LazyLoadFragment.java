/*
 * Base fragment that inflates its layout once, rebinds ButterKnife views each time onCreateView
 * runs, and reports visibility from setUserVisibleHint to subclasses through onVisibleChanged.
 * Subclasses supply getLayoutId and initViews. The public loaded flag is never set in this class,
 * so subclasses decide when loading counts as done.
 */
package com.sysalor.okcut.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class LazyLoadFragment extends Fragment {

    protected View contentView;
    /**
     * Set true by a visible hint and cleared only after onVisibleChanged(false) has been reported.
     */
    private boolean userVisible;
    public boolean loaded;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
        }
        unbinder = ButterKnife.bind(this, contentView);

        initViews();

        // Handles a visible hint that arrived before the view existed: setUserVisibleHint returned
        // early then, so the first visible callback is delivered here.
        if (userVisible && !loaded) {
            onVisibleChanged(true);
        }

        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            userVisible = true;
        }

        if (contentView == null) {
            return;
        }
        if (!loaded && userVisible) {
            onVisibleChanged(true);
            return;
        }
        if (userVisible) {
            onVisibleChanged(false);
            userVisible = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView binds again on every call, so each view destruction must unbind.
        unbinder.unbind();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void onVisibleChanged(boolean isVisible) {

    }
}
