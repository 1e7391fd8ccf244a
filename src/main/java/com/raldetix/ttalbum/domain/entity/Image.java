/*
 * Holds one photo record as a mutable bean: file and thumbnail paths, MediaStore id, size and
 * dimensions, address text, several label strings, and int flags for upload, collected and
 * recycle-bin state. It is Serializable, so whole instances can pass through Java serialization.
 * Identity rests on the public id string alone: equals and hashCode read only id, so two objects
 * with the same id count as one in sets and as map keys, whatever their other fields hold.
 */
package com.raldetix.ttalbum.domain.entity;

import java.io.Serializable;

/**
 * 相册实体
 * 
 * 
 */
public class Image implements Serializable {

	/**
	 * Fixed at 1, so streams written before a compatible field change still deserialize; an
	 * incompatible change needs a new value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Public and null until assigned; equals calls id.equals on this object, so id must be
	 * non-null before it is compared with another Image.
	 */
	public String id;
	private String bucketName;
	private String mimeType;
	
	/**
	 * is uploaded.
	 */
	private int isUpLoad=0;

	/**
	 * photo address
	 */
	private String imgAddress;
	
	/**
	 * photo label
	 */
	private String label;
	
	/**
	 * photo file path
	 */
	private String filePath;

	/**
	 * photo thumb file path
	 */
	private String thumbPath;

	/**
	 * photo name
	 */
	private String photoName;

	/**
	 * photo distinguish is key or not key
	 */
	private int distinguish;

	/**
	 * photo description content
	 */
	private String content;

	/**
	 * photo shopping
	 */
	private String shopping;

	/**
	 * photo recommend
	 */
	private String recommend;

	/**
	 * photo interaction
	 */
	private String interaction;

	/**
	 * photo sign
	 */
	private String sign;

	/**
	 * photo create time
	 */
	private String createTime;

	/**
	 * photo id in MediaStore.Images.Media.EXTERNAL_CONTENT_URI
	 */
	private int imageId;

	/**
	 * custom label
	 */
	private String customLabel;

	/**
	 * network recognize label
	 */
	private String networkLabel;

	/**
	 * network english English label
	 */
	private String networkEnglishLabel;
	
	/**
	 * date label
	 */
	private String dateLabel;

	/**
	 * all label
	 */
	private String allLabel;

	/**
	 * thumbnail file path
	 */
	private String thumbnailPath;
	
	/**
	 * Paired with imgAddress; both match text columns of the same name in the album table.
	 */
	private String imgDetailAddress;

	/**
	 * Width and height are primitive ints, so they read 0 until set.
	 */
	private int imageWidth;
	
	private int imageHeight;

	/**
	 * Boxed Long, so it is null until set and getImageSize can return null; unboxing that into a
	 * long would throw NullPointerException.
	 */
	private Long imageSize;
	
	/**
	 * Public counter starting at 0; no method of this class changes it, so callers read and
	 * increment it directly.
	 */
	public int uploadTry = 0;
	
	/**
	 * Kept as an int rather than a boolean, matching the integer isCollected column of the album
	 * table.
	 */
	private int isCollected = 0;
	
	/**
	 * Defaults to 0, which getIsRecycled documents as not in the recycle bin.
	 */
	private int isRecycled;
	
	/**
	 * A long, matching the intoRecycleBinTime column that the version-48 upgrade adds; it stays 0
	 * until set.
	 */
	private long intoRecycleBinTime;
	
	/**
	 * Selection state kept on the object only; the album table has no matching column.
	 */
	private boolean isImagechecked = false;

	public long getIntoRecycleBinTime() {
		return intoRecycleBinTime;
	}

	public void setIntoRecycleBinTime(long intoRecycleBinTime) {
		this.intoRecycleBinTime = intoRecycleBinTime;
	}

	public boolean isImagechecked() {
		return isImagechecked;
	}

	public void setImagechecked(boolean isImagechecked) {
		this.isImagechecked = isImagechecked;
	}


	public String getImgDetailAddress() {
		return imgDetailAddress;
	}

	public void setImgDetailAddress(String imgDetailAddress) {
		this.imgDetailAddress = imgDetailAddress;
	}
	/**
	 * 0-not in recycle_bin
	 * 1-in recycle_bin
	 */
	public int getIsRecycled() {
		return isRecycled;
	}

	public void setIsRecycled(int isRecycled) {
		this.isRecycled = isRecycled;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public int getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(int isCollected) {
		this.isCollected = isCollected;
	}

	public String getNetworkEnglishLabel() {
		return networkEnglishLabel;
	}

	public void setNetworkEnglishLabel(String networkEnglishLabel) {
		this.networkEnglishLabel = networkEnglishLabel;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getNetworkLabel() {
		return networkLabel;
	}

	public void setNetworkLabel(String networkLabel) {
		this.networkLabel = networkLabel;
	}

	public String getDateLabel() {
		return dateLabel;
	}

	public void setDateLabel(String dateLabel) {
		this.dateLabel = dateLabel;
	}

	public String getAllLabel() {
		return allLabel;
	}

	public void setAllLabel(String allLabel) {
		this.allLabel = allLabel;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getCustomLabel() {
		return customLabel;
	}

	public void setCustomLabel(String customLabel) {
		this.customLabel = customLabel;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public int getDistinguish() {
		return distinguish;
	}

	public void setDistinguish(int distinguish) {
		this.distinguish = distinguish;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShopping() {
		return shopping;
	}

	public void setShopping(String shopping) {
		this.shopping = shopping;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getInteraction() {
		return interaction;
	}

	public void setInteraction(String interaction) {
		this.interaction = interaction;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getIsUpLoad() {
		return isUpLoad;
	}

	public void setIsUpLoad(int isUpLoad) {
		this.isUpLoad = isUpLoad;
	}

	public String getImgAddress() {
		return imgAddress;
	}

	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public Long getImageSize() {
		return imageSize;
	}

	public void setImageSize(Long imageSize) {
		this.imageSize = imageSize;
	}
	
	@Override
	public boolean equals(Object o) {
		// The same reference returns true at once; null or any non-Image falls to the else branch,
		// because instanceof is false for them.
		if (this==o) return true;
		if (o instanceof Image){
			Image i = (Image) o;
			// Only ids are compared, e.g. two Images with id "12" but different file paths are
			// equal.
			return this.id.equals(i.id);
		}
		else return false;
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing id alone, so equal Images hash alike; a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

}
