/*
 * Lazily builds one shared Retrofit instance with the RxJava2 call adapter, the Gson converter and
 * the client from HttpClientFactory, then creates ApiService proxies from it. Every createService
 * call goes through the same instance, so the base URL of the first call is the one all services
 * use.
 */
package com.sysalor.okcut.manager;

import com.sysalor.okcut.api.Api;
import com.sysalor.okcut.api.ApiService;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * Shared by all callers and set once inside the class lock.
     */
    private static Retrofit retrofit;

    public static ApiService createService(String baseUrl){
        return buildRetrofit(baseUrl).create(ApiService.class);
    }

    public static ApiService createService(){
        // The base URL comes from a new Api object, but it is used only if no service has been
        // created yet.
        return buildRetrofit(new Api().baseUrl).create(ApiService.class);
    }

    // 只在第一次调用时创建，之后传入的 baseUrl 不再生效
    private static Retrofit buildRetrofit(String baseUrl) {
        // Double-checked lock: the outer check skips locking once the instance exists, and the
        // inner check stops two threads that both saw null from building it twice.
        if (retrofit == null) {
            synchronized (RetrofitManager.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(HttpClientFactory.createClient())
                        .build();
                }
            }
        }

        return retrofit;
    }
}
