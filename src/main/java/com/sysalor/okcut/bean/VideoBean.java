package com.sysalor.okcut.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One page of the first-launch guide. A page with a video is type 1; the page left empty is
 * type 2, the last page with the start button.
 */
public class VideoBean implements MultiItemEntity {

    private String videoUrl;
    private String title;
    private int videoImage;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(int videoImage) {
        this.videoImage = videoImage;
    }

    @Override
    public int getItemType() {
        return videoUrl != null ? 1 : 2;
    }
}
