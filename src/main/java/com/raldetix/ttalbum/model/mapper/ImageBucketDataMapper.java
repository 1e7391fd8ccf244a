/*
 * Converts domain-layer ImageBucket entities into model-layer ImageBucket objects, either a single
 * bucket or a whole list, and maps null input to null output. The list form calls the single form
 * for each element, keeping their order. Each bucket's photo list is converted through
 * PhotoModelDataMapper.transfer.
 */
package com.raldetix.ttalbum.model.mapper;

import android.support.annotation.Nullable;

import com.raldetix.ttalbum.domain.entity.ImageBucket;

import java.util.ArrayList;
import java.util.List;

public class ImageBucketDataMapper {

   /**
    * A null element in the input becomes a null entry in the result, because the single-bucket
    * transfer maps null to null. For example, an input of [a, null, b] gives a three-entry list.
    */
   public static ArrayList<com.raldetix.ttalbum.model.ImageBucket> transfer(@Nullable List<ImageBucket> originalImageBucketList) {
        ArrayList<com.raldetix.ttalbum.model.ImageBucket> newImageBucketList;
        if (originalImageBucketList == null) {
            newImageBucketList = null;
        } else {
            newImageBucketList = new ArrayList<>();
            for (ImageBucket originalImageBucket: originalImageBucketList) {
                com.raldetix.ttalbum.model.ImageBucket newImageBucked = transfer(originalImageBucket);
                newImageBucketList.add(newImageBucked);
            }
        }
        return newImageBucketList;
    }

    public static com.raldetix.ttalbum.model.ImageBucket transfer(@Nullable ImageBucket originalImageBucket) {
        com.raldetix.ttalbum.model.ImageBucket newImageBucket;
        if (originalImageBucket == null) {
            newImageBucket = null;
        } else {
            newImageBucket = new com.raldetix.ttalbum.model.ImageBucket();
            newImageBucket.bucketName = originalImageBucket.bucketName;
            newImageBucket.count = originalImageBucket.count;
            // PhotoModelDataMapper.transfer runs a for-each loop over its argument, so a bucket
            // whose imageList is null throws NullPointerException at this step.
            newImageBucket.imageList = PhotoModelDataMapper.transfer(originalImageBucket.imageList);
        }
        return newImageBucket;
    }
}
