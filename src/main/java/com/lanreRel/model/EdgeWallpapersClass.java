/*
 * Serializable, mutable record of one wallpaper entry that also carries an ad flag, a web-view
 * URL, a name, a video length and an orientation. It has only the implicit no-argument
 * constructor, so callers fill it through setters. Until a setter runs, the String fields hold "",
 * the Integer fields hold null and adPosition is false. No serialVersionUID is declared, so
 * changing the field set changes the computed one.
 */
package com.lanreRel.model;

import java.io.Serializable;

public class EdgeWallpapersClass implements Serializable {
    private String image_id = "";
    private String type = "";
    private String image_title = "";
    private String downloads = "";
    private Integer new_icon;
    private String image_url = "";
    private String video_url = "";
    private String redirect_url = "";
    /**
     * A primitive boolean, so it defaults to false and can never be null, unlike the Integer
     * fields.
     */
    private boolean adPosition;
    private String webview_url = "";
    /**
     * The field name is capitalized; it is read and written only through getName and setName
     * below.
     */
    private String Name = "";
    /**
     * Boxed like new_icon and orientation, so it is null until set; unboxing it before a setter
     * call throws NullPointerException.
     */
    private Integer video_content_length;
    private Integer orientation;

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

    public Integer getVideo_content_length() {
        return video_content_length;
    }

    /**
     * Accepts null, which getVideo_content_length then returns unchanged.
     */
    public void setVideo_content_length(Integer video_content_length) {
        this.video_content_length = video_content_length;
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

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public boolean isAdPosition() {
        return adPosition;
    }

    public void setAdPosition(boolean adPosition) {
        this.adPosition = adPosition;
    }

    public Integer getOrientation() {
        return orientation;
    }

    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    public String getWebview_url() {
        return webview_url;
    }

    public void setWebview_url(String webview_url) {
        this.webview_url = webview_url;
    }

}
