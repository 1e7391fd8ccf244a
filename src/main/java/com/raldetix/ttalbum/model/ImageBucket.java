package com.raldetix.ttalbum.model;

import java.util.ArrayList;

/**
 * Description : 图片相册
 * @ClassName : ImageBucket
 */
public class ImageBucket {

    /** 相册包含图片的数量 */
    public int count = 0;
    /** 相册名字 */
    public String bucketName;
    /** 相册中的图片 */
    public ArrayList<PhotoModel> imageList;

}
