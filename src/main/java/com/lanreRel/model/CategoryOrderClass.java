/*
 * Carries a category's image URL and name as a serializable pair.
 */
package com.lanreRel.model;

import java.io.Serializable;

public class CategoryOrderClass implements Serializable {

    // private variables
    private String cat_imageurl;
    private String cat_name;

    /**
     * This is the only constructor, so every instance starts with both values. Pass the image URL
     * first, then the name; swapping them still compiles because both are strings.
     */
    public CategoryOrderClass(String cat_imageurl, String cat_name) {
        this.cat_imageurl = cat_imageurl;
        this.cat_name = cat_name;
    }

    public String getCat_imageurl() {
        return cat_imageurl;
    }

    public void setCat_imageurl(String cat_imageurl) {
        this.cat_imageurl = cat_imageurl;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
