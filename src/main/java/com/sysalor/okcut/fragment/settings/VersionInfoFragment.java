/*
 * Shows the app's icon and installed version name, then asks the server for the latest version and
 * reveals it only when it is newer. The update button's selected state records whether a newer
 * version was found. A click opens the store page only when it is selected, and shows a toast
 * otherwise. Views are created once and reused. Each first display and each unhide re-reads local
 * info and starts a new fetch, whose observer writes into the same cached views.
 */
package com.sysalor.okcut.fragment.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.Version;
import com.sysalor.okcut.interfaces.MessageListener;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.util.BrowserUtils;
import com.sysalor.okcut.util.DeviceUtils;
import com.sysalor.okcut.util.NumberUtils;
import com.sysalor.okcut.util.ToastUtils;

public class VersionInfoFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "a";
    private Activity activity;
    private View rootView;
    private MessageListener titleListener;

    private AppCompatImageView versionIcon;
    private AppCompatTextView currentVersionText;
    private AppCompatTextView latestVersionText;
    private AppCompatButton updateButton;

    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            context = getActivity();
            activity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views start hidden in initViews, and showCachedVersion reveals whichever local values
        // are available.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_settings_version_info, container, false);
            initViews(rootView);
            showCachedVersion();
        } else {
            // A view can have only one parent, so the cached root is detached before the
            // fragment's container adds it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        if (titleListener != null) {
            titleListener.showMessage(R.string.settings_1);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (titleListener != null) {
                titleListener.showMessage(R.string.settings_1);
            }
            showCachedVersion();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the version icon closes the whole host activity rather than just this fragment.
        if (id == R.id.iv_fragment_version_info) {//退出
            activity.finish();
        } else if (id == R.id.btn_fragment_version_info) {//google商店更新
            // Selected is set only by handleVersion after a newer server version is found, so
            // before that, or if none is newer, the tap just shows a toast.
            if (updateButton.isSelected()) {
                BrowserUtils.openAppMarket(context, context.getPackageName());
            } else {
                ToastUtils.showToastRes(R.string.settings_11);
            }
        }
    }

    private void initViews(View v) {
        versionIcon = v.findViewById(R.id.iv_fragment_version_info);
        currentVersionText = v.findViewById(R.id.tv_current_version_fragment_version_info);
        latestVersionText = v.findViewById(R.id.tv_latest_version_fragment_version_info);
        updateButton = v.findViewById(R.id.btn_fragment_version_info);

        // 初始化状态：先隐藏
        versionIcon.setVisibility(View.INVISIBLE);
        versionIcon.setOnClickListener(this);

        currentVersionText.setVisibility(View.GONE);
        latestVersionText.setVisibility(View.GONE);

        // Starts unselected, meaning no newer version known yet, which makes the button show a
        // toast instead of opening the store.
        updateButton.setSelected(false);
        updateButton.setOnClickListener(this);
    }

    public void setTitleListener(MessageListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * Fills in the icon and current version when available, leaving each view hidden if its value
     * is null or empty, then always starts a network check.
     */
    private void showCachedVersion() {
        Drawable appIcon = DeviceUtils.getAppIcon();
        if (appIcon != null) {
            versionIcon.setImageDrawable(appIcon);
            versionIcon.setVisibility(View.VISIBLE);
        }

        String versionName = DeviceUtils.getAppVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            // The label and version name are joined with no separator, whereas the latest-version
            // line adds a space.
            String current = getString(R.string.settings_8) + versionName;
            currentVersionText.setText(current);
            currentVersionText.setVisibility(View.VISIBLE);
        }

        // 自动请求最新版本
        fetchLatestVersion();
    }

    public void fetchLatestVersion() {
        // The observer is built with the host activity cast to BaseActivity, so hosting this
        // fragment in any other activity type throws ClassCastException.
        MaterialRepository.getInstance().checkVersion(new ActivityBoundObserver<Version>((BaseActivity) getActivity()) {
            @Override
            public void onNext(Version version) {
                handleVersion(version);
            }

            private void handleVersion(Version versionInfo) {
                if (versionInfo != null && versionInfo.getData() != null) {
                    Version.DataBean data = versionInfo.getData();
                    // The && chain short-circuits, so parseInt runs only on a non-empty value that
                    // passed isNumeric. With server code "42" and installed 41 the line is shown;
                    // with "41" the views are left as they were.
                    if (!TextUtils.isEmpty(data.getUpdateversioncode())
                            && NumberUtils.isNumeric(data.getUpdateversioncode())
                            && Integer.parseInt(data.getUpdateversioncode()) > DeviceUtils.getAppVersionCode()
                            && !TextUtils.isEmpty(data.getUpdateversionname())) {
                        // Label and version name are separated by a space, e.g. the settings_9
                        // text, then " ", then the update name.
                        String latest = getString(R.string.settings_9) + " " + data.getUpdateversionname();
                        latestVersionText.setText(latest);
                        latestVersionText.setVisibility(View.VISIBLE);
                        // Marks a newer version as available, which turns the button's next click
                        // into opening the app's store page.
                        updateButton.setSelected(true);
                    }
                }
            }
        });
    }

}
