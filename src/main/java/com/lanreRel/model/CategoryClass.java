/*
 * Holds a category's name and its wallpapers, both as plain strings. Values are filled through
 * setters after the empty constructor, and both stay null until set.
 */
package com.lanreRel.model;

import java.io.Serializable;

public class CategoryClass implements Serializable {
	 
    // private variables
    private String name;
    private String wallpapers;
 
    // Constructor
    public CategoryClass(){
         
    }
 
    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWallpapers() {
		return wallpapers;
	}

	public void setWallpapers(String wallpapers) {
		this.wallpapers = wallpapers;
	}    
    
}
