/*
 * Serializable holder for one image: a String id, file and thumbnail paths, size and dimensions,
 * label strings, upload, collected and recycled flags, the recycle-bin time and the
 * recommendation-list text. Most field names mirror the columns in ImageTable, but isImagechecked
 * and distinguish have no matching column there. Every field is read and written through plain
 * getters and setters with no checks. Two instances count as the same image when their id strings
 * match; equals and hashCode are both built on that, so sets and maps of ImageData keep one entry
 * per id.
 */
package com.raldetix.ttalbum.data.entity;

import java.io.Serializable;

/**
 * 功能：图片数据的实体类
 *
 * 即图片在相册列表中显示的内容（缩略图，图片名，图片的内容）
 */

public class ImageData implements Serializable {
    /**
     * id
     **/
    public String id;
    /**
     * 原图的地址
     **/
    private String filePath;
    /**
     * 缩略图地址
     **/
    private String thumbPath;
    /**
     * 图片ID
     **/
    private int imageId;
    /**
     * 图片缩略图的地址
     **/
    private String thumbnailPath;
    /**
     * 米川上传到百度云的地址
     **/
    private String imgAddress;
    /**
     * 自定义标签列表
     */
    private String customLabel;
    /**
     * 网络标签列表
     **/
    private String networkLabel;
    /**
     * 网络英文标签列表
     **/
    private String networkEnglishLabel;
    /**
     * 时间标签列表
     **/
    private String dateLabel;
    /**
     * 所有标签列表用“，”隔开
     **/
    private String allLabel;
    /**
     * 标签
     */
    private String label;
    /**
     * 是否已被上传
     */
    private int isUpLoad = 0;
    /**
     * 是否收藏或添加到私密相册
     */
    private int isCollected = 0;
    /**
     * 点击多选时是否被选中
     */
    private boolean isImagechecked = false;
    /**
     * mimeType
     **/
    private String mimeType;
    /**
     * 图片的宽高
     **/
    private int imageWidth;
    /**
     * Height pairs with imageWidth above, and both stay 0 until set.
     */
    private int imageHeight;
    /**
     * 图片大小
     **/
    private Long imageSize;

    /**
     * 命名
     */
    private String photoName;

    /**
     * content, shopping, recommend, interaction and sign share their names with the text columns
     * in ImageTable for the recommendation list sections.
     */
    private String content;
    private String shopping;
    private String recommend;
    private String interaction;
    private String sign;
    /**
     * No column in ImageTable has this name; the value defaults to 0.
     */
    private int distinguish;
    /**
     * 图片所在文件夹名称
     */
    private String bucketName;
    /**
     * 米川的详情页的网页url
     */
    private String imgDetailAddress;
    /**
     * 是否已经被回收
     */
    private int isRecycled;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * Returns 0 until set, because the long field declared just below has no initializer.
     */
    public long getIntoRecycleBinTime() {
        return intoRecycleBinTime;
    }

    public void setIntoRecycleBinTime(long intoRecycleBinTime) {
        this.intoRecycleBinTime = intoRecycleBinTime;
    }

    /**
     * 放进私密相册回收站的时间
     */
    private long intoRecycleBinTime;

    /**
     * Multi-select state. It starts false and, since the field is not transient, it is kept when
     * the object is serialized.
     */
    public boolean isImagechecked() {
        return isImagechecked;
    }

    public void setImagechecked(boolean imagechecked) {
        isImagechecked = imagechecked;
    }

    public String getImgDetailAddress() {
        return imgDetailAddress;
    }

    public void setImgDetailAddress(String imgDetailAddress) {
        this.imgDetailAddress = imgDetailAddress;
    }

    /**
     * Integer flag with the same name as ImageTable.COLUMN_IS_RECYCLED; it reads 0 until set.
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

    /**
     * Reads 0 until set, from its field initializer.
     */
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

    /**
     * An explicit value keeps the serialized class id the same when fields are added or removed,
     * so older streams still read, and any field absent from a stream is left at its default.
     */
    private static final long serialVersionUID = 1L;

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

    /**
     * This int imageId is separate from the String id that equals and hashCode use.
     */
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

    /**
     * The creation time is kept as a String, matching the TEXT createTime column.
     */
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

    /**
     * Reads 0 until something sets it, from its field initializer.
     */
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

    /**
     * The size is boxed and stays null until set, so unboxing it into a long needs a null check
     * first.
     */
    public Long getImageSize() {
        return imageSize;
    }

    public void setImageSize(Long imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Only id decides equality. For example, two objects with id "42" but different filePath
     * values are equal, while an object with a different id, or of another type, is not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageData)) {
            return false;
        }
        ImageData imageData = (ImageData) obj;
        return id.equals(imageData.id);
    }

    /**
     * Agrees with equals by hashing id alone, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public Boolean containLabe(String label) {
        return false;
    }
}
