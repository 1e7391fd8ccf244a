/*
 * Groups photos under one date, which is kept both as text and as a Date. The photo list is
 * created lazily by add, so getPhotos returns null until the first photo is added.
 */
package com.raldetix.ttalbum.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatePhotos implements Serializable {
    private static final long serialVersionUID = 1L;
    private String date;
    private Date date_time;
    private List<PhotoModel> photos;


    public Date getDate_time() {
        return date_time;
    }

    public void setDate_time(Date date_time) {
        this.date_time = date_time;
    }

    public DatePhotos(String date, Date date_time) {
        this.date = date;
        this.date_time = date_time;
    }

    public DatePhotos(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    /**
     * Photos keep the order they were added in, and the list accepts duplicates and null entries
     * just as ArrayList does.
     */
    public void add(PhotoModel photo) {
        if (photos == null) {
            photos = new ArrayList<>();
        }
        photos.add(photo);
    }
}
