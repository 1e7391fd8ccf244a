/*
 * A plain holder for a local image id, the original path and a thumbnail path.
 */
package com.raldetix.ttalbum.model;

/**
 * 图片实体
 */
public class ImageEntry {
	public int imageId;
	public String originalPath;
	
	/**
	 *缩略图,如果直接使用路径无法得到,应该解析imageId 
	 */
	public String thumbnailPath;
}
