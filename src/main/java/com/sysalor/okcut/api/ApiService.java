/*
 * Declares the Retrofit endpoints of the back end. Each method returns an RxJava Observable that
 * sends the request when subscribed. Most paths are relative to the base URL that Retrofit is
 * built with. Parameters travel as a string map, either as query strings on GET calls or as form
 * fields on FormUrlEncoded POST calls. Two calls send multipart part lists. The detection upload
 * names an absolute URL, so it ignores the base URL. downloadFile takes a full URL at call time
 * and is marked Streaming, so the body can be read without first being buffered in memory.
 */
package com.sysalor.okcut.api;

import com.sysalor.okcut.ad.DownloadAd;
import com.sysalor.okcut.bean.AiCutImageBean;
import com.sysalor.okcut.bean.ApplistNewBean;
import com.sysalor.okcut.bean.BaseBean;
import com.sysalor.okcut.bean.MaterialDataBean;
import com.sysalor.okcut.bean.NetImage;
import com.sysalor.okcut.bean.NetImageSubject;
import com.sysalor.okcut.bean.NetImageSubjectPkg;
import com.sysalor.okcut.bean.SplashImageBean;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.bean.UploadBean;
import com.sysalor.okcut.bean.UserBean;
import com.sysalor.okcut.bean.Version;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    //版本更新
    @GET("appCameraApi/checkversion")
    Observable<Version> checkVersion(@QueryMap Map<String, String> param);

    //欢迎页图片、开屏页弹窗
    @FormUrlEncoded
    @POST("appCameraApi/getAppLaunchPage")
    Observable<SplashImageBean> getLaunchPage(@FieldMap Map<String, String> param);

    //热门、素材、壁纸、图片素材、背景素材、滤镜素材、融合素材
    @FormUrlEncoded
    @POST("appCameraApi/getcomprehensive")
    Observable<MaterialDataBean> getComprehensiveMaterials(@FieldMap Map<String, String> param);

    //获取其他App推广信息
    @FormUrlEncoded
    @POST("appCameraApi/applistnew")
    Observable<ApplistNewBean> getAppListNew(@FieldMap Map<String, String> param);

    /**
     * Asks the server to create a user id from the query map and returns it in a UserBean.
     */
    @GET("appCameraApi/createuserid")
    Observable<UserBean> createUserId(@QueryMap Map<String, String> param);

    /**
     * Reports the user as active and returns only the common BaseBean response.
     */
    @GET("appCameraApi/activeuser")
    Observable<BaseBean> activateUser(@QueryMap Map<String, String> param);


    //反馈
    @GET("appCameraApi/feedback")
    Observable<Version> sendFeedback(@QueryMap Map<String, String> param);

    //错误日志上传
    @Multipart
    @POST("appCameraApi/errorLog")
    Observable<UploadBean> uploadErrorLog(@Part List<MultipartBody.Part> ps);

    //素材包(图片素材、背景素材、滤镜素材)
    @GET("appCameraApi/materialforapp")
    Observable<NetImageSubjectPkg> getMaterialPackages(@QueryMap Map<String, String> param);

    //素材
    @GET("appCameraApi/subjectlist")
    Observable<NetImageSubject> getSubjectList(@QueryMap Map<String, String> param);

    //获取下载应用列表
    @GET("appCameraApi/applist")
    Observable<NetImage> getAppList(@QueryMap Map<String, String> param);

    //广告配置
    @GET("appCameraApi/Adconfiguration")
    Observable<DownloadAd> getAdConfig(@QueryMap Map<String, String> param);

    //素材包(图片素材)
    @GET("appMagicCutApi/v1.0.1/themePackage")
    Observable<ThemePkg> getThemePackageV1(@QueryMap Map<String, String> param);

    //素材包(图片素材)
    @GET("appMagicCutApi/v1.0.4/themePackage")
    Observable<ThemePkg> getThemePackageV4(@QueryMap Map<String, String> param);

    //智能抠图识别
    @Multipart
    @POST("http://detect.example:30080/detect_upload")
    Observable<AiCutImageBean> uploadImageForDetection(@Part List<MultipartBody.Part> ps);

    //素材下载
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@NonNull @Url String fileUrl);
}
