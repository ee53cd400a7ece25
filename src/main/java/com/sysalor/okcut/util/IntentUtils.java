/*
 * Starts activities with optional transition animations, and builds intents for the camera, the
 * image picker and sharing to one chosen app. The public start methods check the API level and
 * hand off to private launch helpers. From API 21, animations go in an options bundle made from
 * context; below it they use overridePendingTransition or are left out. Each helper returns
 * silently when activity or intent is null, and finishes activity after the launch when finish is
 * true. The camera and share methods start nothing when no app resolves the intent, while the
 * picker shows a toast instead.
 */
package com.sysalor.okcut.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;

import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.Share;

import java.io.File;

public class IntentUtils {
    /**
     * On API 21 and above the animations travel in an options bundle built from context. Below
     * that they are applied with overridePendingTransition right after the launch. Either path
     * finishes the caller afterwards when finish is true.
     */
    public static void startActivity(Context context, Activity activity, Intent intent, boolean finish, int enterAnim, int exitAnim) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            launchActivity(context, activity, intent, finish, enterAnim, exitAnim);
        } else {
            launchActivity(activity, intent, finish, enterAnim, exitAnim);
        }
    }

    /**
     * Neither branch adds an animation. Only the API 21+ branch catches exceptions from the
     * launch, so below 21 a failed start still propagates to the caller.
     */
    public static void startActivity(Context context, Activity activity, Intent intent, boolean finish) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            launchActivity(context, activity, intent, finish);
        } else {
            launchActivity(activity, intent, finish);
        }
    }

    /**
     * On API 21 and above the launch always uses the fixed horizontal forward animations. Below
     * that it starts with no custom animation.
     */
    public static void startActivityForResult(Context context, Activity activity, Intent intent, int requestCode, boolean finish) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            launchActivityForResultWithAnim(context, activity, intent, requestCode, finish);
        } else {
            launchActivityForResult(activity, intent, requestCode, finish);
        }
    }

    private static void launchActivity(Activity activity, Intent intent, boolean finish, int enterAnim,
                                       int exitAnim) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivity(intent);
        // Must follow startActivity, since overridePendingTransition applies to the transition
        // just requested.
        activity.overridePendingTransition(enterAnim, exitAnim);
        if (finish) {
            activity.finish();
        }
    }

    private static void launchActivity(Activity activity, Intent intent, boolean finish) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    private static void launchActivity(Context context, Activity activity, Intent intent, boolean finish, int enterAnim, int exitAnim) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, enterAnim, exitAnim).toBundle());
        if (finish) {
            activity.finish();
        }
    }

    private static void launchActivity(Context context, Activity activity, Intent intent, boolean finish) {
        if (activity == null || intent == null) {
            return;
        }
        // Any exception from the launch, such as ActivityNotFoundException, is swallowed. The
        // finally block still finishes the caller, so with finish true the current screen closes
        // even if nothing opened.
        try {
            activity.startActivity(intent);
        } catch (Exception ignored) {
        } finally {
            if (finish) {
                activity.finish();
            }
        }
    }

    private static void launchActivityForResult(Activity activity, Intent intent, int requestCode, boolean finish) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
        if (finish) {
            activity.finish();
        }
    }

    private static void launchActivityForResultWithAnim(Context context, Activity activity, Intent intent, int requestCode, boolean finish) {
        if (activity == null || intent == null) {
            return;
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.activity_forward_enter_horizontal, R.anim.activity_forward_exit_horizontal);
        activity.startActivityForResult(intent, requestCode, options.toBundle());
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Does nothing when no installed app handles ACTION_IMAGE_CAPTURE. The camera app writes the
     * photo to uri instead of returning it in the result intent, and on API 24 and above it gets a
     * read grant for that URI.
     */
    public static void openCamera(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void pickImage(Activity activity, String title, int requestCode) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_PICK);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        // setDataAndType on the next line replaces this data, so the query targets external images
        // with any image MIME type.
        intent.setData(Uri.parse("content://media/internal/images/media"));
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The chooser uses the caller's title; without a matching app a long toast is shown
        // instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
        } else {
            ToastUtils.showLongToastRes(R.string.no_activity_found);
        }
    }

    /**
     * Targets the launcher component named in share. Nothing happens if path is not an existing
     * regular file or if that component does not resolve.
     */
    public static void shareImage(Activity activity, Share share, String path) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(share.getPkgName(), share.getLauncherClassName()));
        intent.setPackage(share.getPkgName());
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File file = new File(path);
        if (file.exists() && file.isFile()) {
            Uri uri;
            // From API 24 file URIs cannot leave the app, so the file is exposed through
            // FileProvider under this authority with a temporary read grant. The authority must
            // match the one declared for the provider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, "com.sysalor.okcut.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_method)));
            }
        }
    }

    /**
     * Works like shareImage but sends text in EXTRA_TEXT and sets no package, relying on the
     * component alone.
     */
    public static void shareText(Activity activity, Share share, String text) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(share.getPkgName(), share.getLauncherClassName()));
        intent.setType("text/plain");
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_method)));
        }
    }

}
