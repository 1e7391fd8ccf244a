/*
 * Defines the name of the SQLite album table and one string constant per column, and builds the
 * CREATE TABLE statement from those same constants, so renaming a constant here also changes the
 * schema text. The table keeps one row per image: paths, size and dimensions, several label
 * strings, flags held as integers, and text for the recommendation list sections. Nothing here
 * opens a database or runs the statement; getCreateTableQuery only returns the SQL string.
 */
package com.raldetix.ttalbum.data.db.table;

import android.support.annotation.NonNull;

/**
 * Holds only static constants and one static method, so there is no instance state for callers to
 * share.
 */
public class ImageTable {
    /**
     * Private, so the class cannot be instantiated; every member is reached through the class
     * name.
     */
    private ImageTable() {

    }

    /**
     * album表名
     */
    public static final String TABLE = "album";

    /**
     * 自增ID
     */
    public static final String COLUMN_ID = "_id";

    /**
     * 照片名称
     */
    public static final String COLUMN_PHOTO_NAME = "photoName";

    /**
     * 是否已被上传
     */
    public static final String COLUMN_IS_UPLOAD = "isUpLoad";

    /**
     * 推荐列表的图片内容
     */
    public static final String COLUMN_CONTENT = "content";

    /**
     * 推荐列表购物展示内容
     */
    public static final String COLUMN_SHOPPING = "shopping";

    /**
     * 推荐列表的智能推荐展示内容
     */
    public static final String COLUMN_RECOMMEND = "recommend";

    /**
     * 推荐列表的情感互动展示内容
     */
    public static final String COLUMN_INTERACTION = "interaction";

    /**
     * 推荐列表的个性签名展示内容
     */
    public static final String COLUMN_SIGN = "sign";

    /**
     * 创建时间
     */
    public static final String COLUMN_CREATE_TIME = "createTime";

    /**
     * 原图的地址
     */
    public static final String COLUMN_FILE_PATH = "filePath";

    /**
     * 缩略图地址
     */
    public static final String COLUMN_THUMB_PATH = "thumbPath";

    /**
     * 图片ID
     **/
    public static final String COLUMN_IMAGE_ID = "imageId";

    /**
     * 图片缩略图的地址
     **/
    public static final String COLUMN_THUMBNAIL_PATH = "thumbnailPath";

    /**
     * 米川上传到百度云的地址
     **/
    public static final String COLUMN_IMG_ADDRESS = "imgAddress";

    /**
     * 米川详情地址（story接口返回的地址）
     */
    public static final String COLUMN_IMG_DETAIL_ADDRESS = "imgDetailAddress";

    /**
     * 自定义标签列表
     **/
    public static final String COLUMN_CUSTOM_LABEL = "customLabel";

    /**
     * 标签
     */
    public static final String COLUMN_LABEL = "label";

    /**
     * 网络标签列表
     **/
    public static final String COLUMN_NETWORK_LABEL = "networkLabel";

    /**
     * 网络英文标签列表
     **/
    public static final String COLUMN_NETWORK_ENGLISH_LABEL = "networkEnglishLabel";

    /**
     * 时间标签列表
     **/
    public static final String COLUMN_DATE_LABEL = "dateLabel";

    /**
     * 所有标签列表用“，”隔开
     **/
    public static final String COLUMN_ALL_LABEL = "allLabel";

    /**
     * mimeType
     **/
    public static final String COLUMN_MIME_TYPE = "mimeType";

    /**
     * 图片的宽高
     **/
    public static final String COLUMN_IMAGE_WIDTH = "imageWidth";
    /**
     * Height pairs with the width column above, and both are created as INTEGER.
     */
    public static final String COLUMN_IMAGE_HEIGHT = "imageHeight";

    /**
     * 图片大小
     **/
    public static final String COLUMN_IMAGE_SIZE = "imageSize";

    /**
     * 是否收藏或添加到私密相册
     */
    public static final String COLUMN_IS_COLLECTED = "isCollected";

    /**
     * 是否已经被回收
     */
    public static final String COLUMN_IS_RECYCLED = "isRecycled";

    /**
     * 图片所在文件夹名称
     */
    public static final String COLUMN_BUCKET_NAME = "bucketName";

    /**
     * 是否放进私密相册回收站
     */
    public static final String COLUMN_IS_INTO_RECYCLE_BIN = "isIntoRecycleBin";

    /**
     * 放进私密相册回收站的时间
     */
    public static final String COLUMN_INTO_RECYCLE_BIN_TIME = "intoRecycleBinTime";

    /**
     * The string is built fresh on every call and is never null.
     */
    @NonNull
    public static String getCreateTableQuery() {
        // Appends name and type pairs separated by ", ", ends with the label column and then ");"
        // with no trailing comma, so the start reads "CREATE TABLE album(_id INTEGER NOT NULL
        // PRIMARY KEY AUTOINCREMENT, photoName TEXT UNIQUE, isUpLoad INTEGER, ...". The label
        // column comes last even though its constant is declared mid-class, so a column added
        // after it must move the separator. AUTOINCREMENT has SQLite pick an _id never used before
        // when an insert leaves _id out. UNIQUE on photoName makes SQLite reject a second row with
        // the same non-null name under the default conflict rule, though several NULL names are
        // allowed. LONG has no INT in its name, so SQLite gives those two columns NUMERIC
        // affinity, which still stores whole numbers as integers. There is no IF NOT EXISTS, so
        // running the statement where an album table already exists raises an error.
        return new StringBuilder()
                .append("CREATE")
                .append(" ")
                .append("TABLE")
                .append(" ")
                .append(TABLE)
                .append("(")

                .append(COLUMN_ID)
                .append(" ")
                .append("INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT")
                .append(", ")

                .append(COLUMN_PHOTO_NAME)
                .append(" ")
                .append("TEXT UNIQUE")
                .append(", ")

                .append(COLUMN_IS_UPLOAD)
                .append(" ")
                .append("INTEGER")
                .append(", ")

                .append(COLUMN_CONTENT)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_SHOPPING)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_RECOMMEND)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_INTERACTION)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_SIGN)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_CREATE_TIME)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_FILE_PATH)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_THUMB_PATH)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_IMAGE_ID)
                .append(" ")
                .append("INTEGER")
                .append(", ")

                .append(COLUMN_THUMBNAIL_PATH)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_IMG_ADDRESS)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_IMG_DETAIL_ADDRESS)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_CUSTOM_LABEL)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_NETWORK_LABEL)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_NETWORK_ENGLISH_LABEL)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_DATE_LABEL)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_ALL_LABEL)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_MIME_TYPE)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_IMAGE_WIDTH)
                .append(" ")
                .append("INTEGER")
                .append(", ")
                .append(COLUMN_IMAGE_HEIGHT)
                .append(" ")
                .append("INTEGER")
                .append(", ")

                .append(COLUMN_IMAGE_SIZE)
                .append(" ")
                .append("LONG")
                .append(", ")

                .append(COLUMN_IS_COLLECTED)
                .append(" ")
                .append("INTEGER")
                .append(", ")

                .append(COLUMN_IS_RECYCLED)
                .append(" ")
                .append("INTEGER")
                .append(", ")

                .append(COLUMN_BUCKET_NAME)
                .append(" ")
                .append("TEXT")
                .append(", ")

                .append(COLUMN_IS_INTO_RECYCLE_BIN)
                .append(" ")
                .append("INTEGER")
                .append(", ")

                .append(COLUMN_INTO_RECYCLE_BIN_TIME)
                .append(" ")
                .append("LONG")
                .append(", ")

                .append(COLUMN_LABEL)
                .append(" ")
                .append("TEXT")

                .append(");")
                .toString();
    }
}
