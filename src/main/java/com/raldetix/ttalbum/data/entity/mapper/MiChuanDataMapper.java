/*
 * Copies the five public fields imgId, imgUrl, michuanUrl, title and content from a MiChuanData
 * response into a new MiChuanEntity. A null argument throws NullPointerException on the first
 * field read.
 */
package com.raldetix.ttalbum.data.entity.mapper;

import com.raldetix.ttalbum.data.entity.MiChuanData;
import com.raldetix.ttalbum.domain.entity.MiChuanEntity;

public class MiChuanDataMapper {
    public static MiChuanEntity transfer(MiChuanData miChuanData) {
        MiChuanEntity miChuanEntity = new MiChuanEntity();
        miChuanEntity.imgId = miChuanData.imgId;
        miChuanEntity.imgUrl = miChuanData.imgUrl;
        miChuanEntity.michuanUrl = miChuanData.michuanUrl;
        miChuanEntity.title = miChuanData.title;
        miChuanEntity.content = miChuanData.content;
        return miChuanEntity;
    }
}
