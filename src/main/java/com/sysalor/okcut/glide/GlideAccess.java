/*
 * Hands back Glide's request manager for a Context or a support Fragment, cast to GlideRequests so
 * callers get the typed builder methods; the cast succeeds only when Glide.with returns a
 * GlideRequests.
 */
package com.sysalor.okcut.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideAccess {
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
