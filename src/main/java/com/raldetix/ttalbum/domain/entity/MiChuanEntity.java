/*
 * Holds five public strings: image URL, title, content, image id and michuanUrl.
 */
package com.raldetix.ttalbum.domain.entity;

public class MiChuanEntity {
	public String  imgUrl;
	public String  title;
	public String  content;
	public String  imgId;
	public String michuanUrl; 
}
