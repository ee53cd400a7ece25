/*
 * Base for the app's DialogFragments: a subclass supplies a layout id and a bindViews hook, and
 * this class inflates that layout into a titleless window with a transparent background, sizes the
 * window to its content on start, and hands the inflated root to bindViews. Subclasses keep their
 * ButterKnife Unbinder in the shared unbinder field and release it themselves in onDestroyView.
 * Showing goes through show or showSafely, which first remove this fragment from the manager and
 * then show it, printing any exception instead of throwing it.
 */
package com.sysalor.okcut.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.Unbinder;

public abstract class BaseDialog extends DialogFragment {
    /**
     * Set by subclasses in bindViews and unbound by them in onDestroyView; it stays null until
     * bindViews runs.
     */
    protected Unbinder unbinder;



    /**
     * Fragment tag used by showSafely; it is the runtime subclass's simple name, for example
     * "UnlockTipsDialog" for that subclass.
     */
    public String tag = getClass().getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final Dialog dialog = getDialog();

        // requestFeature must be called before the window's content is set, which is why the title
        // is removed here during view creation and not in onStart.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final DisplayMetrics outMetrics = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        }

        // WRAP_CONTENT sizes the window to the inflated layout; subclasses that need a full-width
        // or full-screen window set their own layout after calling super.onStart.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Before Lollipop the dialog theme may draw a title divider, so it is looked up by
        // resource name and made transparent; getIdentifier returns 0 when no such resource
        // exists, and that case is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final int divierId = getResources().getIdentifier("android:id/titleDivider", null, null);
            if (divierId != 0) {
                final View divider = dialog.findViewById(divierId);
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs right after onCreateView, so the subclass receives the inflated root and can bind
        // views and read arguments there.
        bindViews(view);
    }

    // Intentionally empty: the dialog's state is not saved.
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Removing first detaches a dialog that is already added before it is shown again; either
        // step can throw, for example once the host has saved its state, and the exception is only
        // printed, so a failed show leaves no dialog on screen.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as show, but the tag field is always used as the fragment tag, so callers pass
     * only the manager.
     */
    public void showSafely(FragmentManager manager) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Layout resource inflated by onCreateView.
     */
    protected abstract int getLayoutId();

    /**
     * Called from onViewCreated with the inflated root; implementations bind their views here and
     * store the Unbinder in unbinder.
     */
    protected abstract void bindViews(View view);
}
