package com.raldetix.ttalbum.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud photos of one date, with the URL root their photo names are read under.
 */
public class DateCloudPhotos {

    private String date;
    private String urlRoot;
    private List<CloudPhoto> photos = new ArrayList<>();

    public DateCloudPhotos(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getUrlRoot() {
        return urlRoot;
    }

    public void setUrlRoot(String urlRoot) {
        this.urlRoot = urlRoot;
    }

    public List<CloudPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<CloudPhoto> photos) {
        this.photos = photos;
    }

    public void add(CloudPhoto photo) {
        photos.add(photo);
    }
}
