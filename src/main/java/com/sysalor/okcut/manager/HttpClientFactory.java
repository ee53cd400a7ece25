package com.sysalor.okcut.manager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The OkHttp client behind RetrofitManager's one Retrofit instance.
 */
public class HttpClientFactory {

    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // The detection call has its own address (ApiService.uploadImageForDetection); the
        // setting okcut.detect.url sends it to another one.
        final String detectUrl = System.getProperty("okcut.detect.url");
        if (detectUrl != null && !detectUrl.isEmpty()) {
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                if ("detect.example".equals(request.url().host())) {
                    request = request.newBuilder().url(detectUrl).build();
                }
                return chain.proceed(request);
            });
        }
        return builder.build();
    }
}
