/*
 * Carries an image URL with boxed width and height, all null until assigned.
 */
package com.raldetix.ttalbum.domain.entity;

public class RecommendImage {
	public String url;
	public Integer width;
	public Integer height;
}
