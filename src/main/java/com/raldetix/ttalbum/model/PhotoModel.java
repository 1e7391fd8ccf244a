/*
 * A serializable bean for one photo, local or from the network, holding its paths, labels, size,
 * upload and collection flags, selection mark and recycle-bin state. Every field except the public
 * id is read and written through plain getters and setters that do no checks. PhotoModelDataMapper
 * copies each of these fields to and from the domain-layer PhotoModel and Image types. A field
 * added here is dropped in those conversions unless the mapper copies it too.
 */
package com.raldetix.ttalbum.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {
    /**
     * The stream id is fixed, so data serialized before a field change still reads back, and any
     * field missing from the stream is left at its Java default.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The id is written by direct field access rather than a setter, and the mappers copy it the
     * same way. It is null until assigned.
     */
    public String id;// 图片的唯一标示
    // 本地id
    private int imageId;
    //缩略图路径
    private String thumbnailPath;
    //分类标签
    private String label;
    //全部标签
    private String allLabel;
    //日期标签
    private String dateLabel;
    //自定义标签
    private String customLabel;
    //网络标签
    private String networkLabel;
    //网络英文标签
    private String networkEnglishLabel;
    // 图片名字
    private String photoName;
    // 区分类型
    private int distinguish;
    // 图片描述
    private String content;
    // 购物小票
    private String shopping;
    // 表情包
    private String recommend;
    // 聊天截屏
    private String interaction;
    // 签到明细
    private String sign;
    // 网络图片的Url地址
    private String imgAddress;
    // 网络图片的原图宽
    private int imageWidth;
    // 网络图片的原图高
    private int imageHeight;
    //网络查询穿R2的缩略图
    private String thumbPath;
    //原图大小
    private Long imageSize;
    /**
     * The value is stored and copied as given; nothing in this class checks it against the file
     * path.
     */
    private String mimeType;
    // 是否已经上传至服务器的标志位
    private int isUpLoad = 0;
    // 是否收藏该图片
    private int isCollected = 0;

    /**
     * The creation time is kept as text, not as a Date, so any parsing or ordering by time happens
     * outside this class.
     */
    private String createTime;

    /**
     * The local file path is separate from thumbnailPath, thumbPath and imgAddress, and each of
     * these is set on its own.
     */
    private String filePath;

    //文件的所在文件夹名，也就是相册名
    private String bucketName;

    /**
     * The selection mark is not transient, so it is serialized and copied by the mappers along
     * with the data fields. Its accessors are isImagechecked and setImagechecked.
     */
    private boolean isImagechecked = false;
    /**
     * This is an int flag, like isUpLoad and isCollected. The class stores any value it is given
     * and gives none of them a meaning.
     */
    private int isRecycled;
    /**
     * Because this is a primitive long, an unset time reads as 0 rather than null.
     */
    private long intoRecycleBinTime;

    public long getIntoRecycleBinTime() {
        return intoRecycleBinTime;
    }

    public void setIntoRecycleBinTime(long intoRecycleBinTime) {
        this.intoRecycleBinTime = intoRecycleBinTime;
    }


    public boolean isImagechecked() {
        return isImagechecked;
    }

    public void setImagechecked(boolean imagechecked) {
        isImagechecked = imagechecked;
    }

    /**
     * This field is declared among the methods but is otherwise an ordinary private field; the
     * mappers copy it with the rest.
     */
    private String imgDetailAddress;

    public String getImgDetailAddress() {
        return imgDetailAddress;
    }

    public void setImgDetailAddress(String imgDetailAddress) {
        this.imgDetailAddress = imgDetailAddress;
    }

    /**
     * The getter returns the raw int, with no conversion to boolean.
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

    /**
     * The width is 0 until set, as is the height, so a 0 here can mean the size is unknown.
     */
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
     * This returns the boxed Long, which is null until set. Unboxing it to a long without a null
     * check throws NullPointerException.
     */
    public Long getImageSize() {
        return imageSize;
    }

    /**
     * A null argument is accepted and stored as given.
     */
    public void setImageSize(Long imageSize) {
        this.imageSize = imageSize;
    }



}
