/*
 * Groups a bucket name, a PhotoModel list and a separate public count.
 */
package com.raldetix.ttalbum.domain.entity;

import java.util.ArrayList;

public class ImageBucket {

	public int count = 0;
	public String bucketName;
	public ArrayList<PhotoModel> imageList;
}
