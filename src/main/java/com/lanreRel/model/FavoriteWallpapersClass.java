/*
 * Serializable record of one wallpaper entry with the same eight fields and constructor shape as
 * the category wallpaper model. It is a separate type, so an instance of one cannot be passed
 * where the other is expected. No serialVersionUID is declared, so field changes alter the
 * computed one and break reading of earlier serialized instances.
 */
package com.lanreRel.model;

import java.io.Serializable;

public class FavoriteWallpapersClass implements Serializable {

    private String image_id = "";
    private String type = "";
    private String image_title = "";
    private String downloads = "";
    /**
     * A null-capable Integer; check it before unboxing to int.
     */
    private Integer new_icon;
    private String image_url = "";
    private String video_url = "";
    private String redirect_url = "";

    /**
     * Argument order puts new_icon third, between type and image_title, not where the field is
     * declared. All eight fields are assigned, replacing the empty-string initializers, so null
     * arguments yield null fields.
     */
    public FavoriteWallpapersClass(String image_id, String type, Integer new_icon, String image_title, String downloads, String image_url, String video_url, String redirect_url) {
        super();
        this.image_id = image_id;
        this.type = type;
        this.new_icon = new_icon;
        this.image_title = image_title;
        this.downloads = downloads;
        this.image_url = image_url;
        this.video_url = video_url;
        this.redirect_url = redirect_url;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getNew_icon() {
        return new_icon;
    }

    public void setNew_icon(Integer new_icon) {
        this.new_icon = new_icon;
    }

    public String getImage_title() {
        return image_title;
    }

    public void setImage_title(String image_title) {
        this.image_title = image_title;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

}
