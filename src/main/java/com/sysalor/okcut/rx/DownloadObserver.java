package com.sysalor.okcut.rx;

import android.os.Handler;
import android.os.Looper;

import com.sysalor.okcut.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Receives one download: writeToFile saves the response body while the request runs, reporting
 * progress; then onSuccess gets the result, or onFailure the error. onStart hands over the
 * subscription, so the caller can cancel the download. Bound to its activity like
 * ActivityBoundObserver.
 */
public abstract class DownloadObserver<T> extends ActivityBoundObserver<T> {

    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private Disposable progressDisposable;

    public DownloadObserver(BaseActivity activity) {
        super(activity);
    }

    public abstract void onStart(Disposable disposable);

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    /**
     * Called on the main thread with the percentage written so far and the bytes written so far.
     */
    public abstract void onProgress(int progress, long currentFileSize);

    @Override
    public void onSubscribe(Disposable d) {
        progressDisposable = d;
        super.onSubscribe(d);
        onStart(d);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    /**
     * Writes the body to the file fileName inside the folder fileUrl, creating the folder when it
     * is missing, and returns that file. Runs on the download thread; progress goes to the main
     * thread whenever the whole percentage changes.
     */
    public File writeToFile(ResponseBody responseBody, String fileUrl, String fileName) throws IOException {
        File folder = new File(fileUrl);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        long total = responseBody.contentLength();
        long written = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        InputStream is = null;
        OutputStream os = null;
        try {
            is = responseBody.byteStream();
            os = new FileOutputStream(file);
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                written += len;
                if (total > 0) {
                    int progress = (int) (written * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        postProgress(progress, written);
                    }
                }
            }
            os.flush();
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            responseBody.close();
        }
        return file;
    }

    private void postProgress(int progress, long currentFileSize) {
        progressHandler.post(() -> {
            // A cancelled download reports no more progress.
            if (progressDisposable == null || !progressDisposable.isDisposed()) {
                onProgress(progress, currentFileSize);
            }
        });
    }
}
