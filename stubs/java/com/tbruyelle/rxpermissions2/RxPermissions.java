// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry here serves.
// Answers from Android's own permission state: a granted permission is emitted at once; the
// others are asked for through a headless fragment's requestPermissions, and emitted when the
// result comes back.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits one Permission per name, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> unrequested = new ArrayList<>();
            for (String permission : permissions) {
                // Permissions revoked by policy are asked for here too; the real library emits
                // them as denied without asking.
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    emitter.onNext(new Permission(permission, true, false));
                } else {
                    unrequested.add(permission);
                }
            }
            // With no permissions at all, this completes without emitting; the real RxPermissions
            // throws IllegalArgumentException instead.
            if (unrequested.isEmpty()) {
                emitter.onComplete();
                return;
            }
            // Granted permissions are emitted before the rest, so the order can differ from the
            // arguments; the real library keeps the order given.
            getFragment().request(unrequested.toArray(new String[0]), results -> {
                if (!emitter.isDisposed()) {
                    for (Permission permission : results) {
                        emitter.onNext(permission);
                    }
                    emitter.onComplete();
                }
            });
        });
    }

    private PermissionsFragment getFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    interface ResultCallback {
        void onResult(List<Permission> results);
    }

    /** Headless fragment that receives the permission results. */
    public static class PermissionsFragment extends Fragment {

        private final SparseArray<ResultCallback> callbacks = new SparseArray<>();
        private int nextRequestCode = 1;

        public PermissionsFragment() {
            setRetainInstance(true);
        }

        void request(String[] permissions, ResultCallback callback) {
            // Fragment request codes must fit in the lower 16 bits.
            int requestCode = nextRequestCode;
            nextRequestCode = nextRequestCode % 0xfffe + 1;
            callbacks.put(requestCode, callback);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            ResultCallback callback = callbacks.get(requestCode);
            if (callback == null) {
                return;
            }
            callbacks.remove(requestCode);
            List<Permission> results = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                results.add(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            callback.onResult(results);
        }
    }
}
