package com.raldetix.ttalbum.model;

/**
 * The cloud photo of the old screens (db.Dao, CloudPhotoFragment): the same as the domain's.
 */
public class CloudPhoto extends com.raldetix.ttalbum.domain.entity.CloudPhoto {
}
