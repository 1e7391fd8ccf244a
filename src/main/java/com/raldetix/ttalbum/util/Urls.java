/*
 * Central list of server endpoint addresses plus a few mutable flags shared between screens. Every
 * endpoint except the geocoding one is HOST followed by a path, so changing HOST moves them all
 * together. Password, portrait and nickname changes point at the same update path. These are
 * compile-time constants, so code using them has the values copied in when compiled and must be
 * recompiled after a change. The three booleans at the end are non-final static fields, so any
 * class can read and change them, with no synchronization.
 */
package com.raldetix.ttalbum.util;

public class Urls {

	/**
	 * Base address prepended to every endpoint below except the Google geocoding address, which
	 * stands alone.
	 */
	public static final String HOST = "https://www.photoalbum.example";

	//上传图片
	public final static String UPLOAD = HOST + "/albumI/label/parsePictureThree";
	//修改密码
	public final static String CHANGE_PASSWORD = HOST + "/albumI/member/update";
	//账号登录
	public final static String ACCOUNT_LOGIN = HOST + "/albumI/member/accountLogin";
	//手机登录
	public final static String LOGIN = HOST + "/albumI/member/phoneLogin";
	//发送手机验证码
	public final static String GET_PHONE_VERIFICATION_CODE = HOST + "/albumI/member/getMessageCode";
	//登录退出
	public final static String EXIT_LOGIN = HOST + "/albumI/member/mobileLogout";
	//签到
	public final static String SIGN_IN = HOST + "/albumI/member/signIn";
	//反馈意见
	public final static String FEEDBACK = HOST + "/albumI/app/appfeedback";
	//修改头像
	public final static String CHANGE_PORTRAIT = HOST + "/albumI/member/update";
	//修改昵称
	public final static String CHANGE_NICKNAME = HOST + "/albumI/member/update";
	//检测更新
	public final static String CHECK_UPDATE = HOST + "/albumI/app/updateApp";
	//大分类列表
	public final static String SEARCH_BIG_CATEGORY_LABEL = HOST + "/albumI/label/systemTag";
	//图片 标签衔接
	public final static String TAG_IMAGE_CHAINING = HOST + "/albumI/label/labelUrl";
	//图片标签识别
	public final static String INDENTIFY_IMAGE = HOST + "/albumI/label/parseImage";
	//获取照片详情
	public final static String GET_PHOTO_DETAIL = HOST + "/album/client/photo/getPhotoDetail";
	//获取照片列表
	public final static String GET_PHOTO_LIST = HOST + "/album/client/photo/getPhotoList";
	//通过标签获取照片列表
	public final static String GET_PHOTO_LIST_BY_LABEL = HOST + "/album/client/photo/getLabelList";
	//服务端标签字库更新通知
	public final static String NOTIFICATION_SERVER_LABEL = HOST + "/albumI/photo/updateLabel";
	//同步服务端标签字库
	public final static String SYCHRONSIZE_SERVER_LABEL = HOST + "/albumI/photo/updatephotolabelTwo";
	//分享出去的标签中如果有网络情人节和复活节正文以及图片
	public final static String NET_AND_FESTIVAL_LABEL_RECOMMEND = HOST + "/albumI/label/labelUrlTwo";
	//网络情人节和复活节标签百科
	public final static String NET_AND_FESTIVAL_LABEL_CYCLOPEDIA = HOST + "/albumI/tagAndImg/tagHtml";
	//mi + 传
	public final static String MI_CHUAN = HOST + "/albumI/michuan/michuan";
	//mi+手机型号信息
    public static final String SYNCHRON_PHONE_DEVICE_INFO = HOST + "/albumI/member/addmember";
    //同步删除照片
    public final static String SYNCHRON_DELETE_PHOTO = HOST + "/albumI/photo/deletePhoto";
    //google反向地址解析
    public final static String GOOGLE_ADDRESS_CODE = "http://maps.googleapis.com/maps/api/geocode/json";
    //修改启动页
    public final static String CHANGE_START_PAGER = HOST + "/albumI/app/appFirst";
    //图片搜索上传自定义标签
    public final static String UPLOADING_CUSTOM_LABEL = HOST + "/albumI/record/saveUserlabel";
    //删除用户图片自定义标签
    public final static String DELETE_CUSTOM_LABEL = HOST + "/albumI/photo/upUserDelLabel";
    //ShareSDK QQ分享图片
    public final static String SHARESDK_QQ_IMAGE = HOST + "/albumI/photo/clientShare";
    /**
     * These four follow the same HOST-plus-path form as the endpoints above and are likewise
     * constants.
     */
    public final static String ALBUM_TIME = HOST + "/albumI/pintu/pintutime";
    public final static String ALBUM_JIGSAW = HOST + "/albumI/pintu/pintuer";
    public final static String GAME_LIST = HOST + "/albumI/nimei/gameIos";
    public final static String GAME_ZHAOMEI = HOST + "/albumI/nimei/znimei";
    
    /** 用于判断列表界面是否要刷新*/
	public static boolean isRefresh = false;
	/** 用于判断从listview到竖直滑动界面是否是第一次进入点击大图事件 */
	public static boolean isFirstAccess = true;
	/** 判断是否修改了头像 */
	public static boolean isChangedPortrait = false;
}
