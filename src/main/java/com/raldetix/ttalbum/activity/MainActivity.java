/*
 * Runs the app's main screen: a five-page ViewPager of photo grids for the Camera, Screenshots,
 * WeiXin, weibo and Others categories, with a tab strip above and a left sliding menu for account,
 * sign, collection, recycle bin, QR scanning and settings. onCreate first asks the presenter to
 * load each category, and the results come back through loadAlbumResource(String, List) into
 * public static lists. It then builds the menu, then the pages, then hands control to the
 * presenter. Screens started for login, profile and settings return under request code 899 and QR
 * scans under request code 1, and onActivityResult refreshes the menu or acts on the scan. Back
 * presses go first to the fragment registered through setSelectedFragment, then to a two-press
 * exit.
 */
package com.raldetix.ttalbum.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.MainPagerAdapter;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.fragment.BackHandledFragment;
import com.raldetix.ttalbum.fragment.BasePhotoGridFragment;
import com.raldetix.ttalbum.fragment.CameraFragment;
import com.raldetix.ttalbum.fragment.MyCameraFragment;
import com.raldetix.ttalbum.fragment.ScreenShotFragment;
import com.raldetix.ttalbum.fragment.WeiXinFragment;
import com.raldetix.ttalbum.fragment.WeiboFragment;
import com.raldetix.ttalbum.model.ImageBucket;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.presenter.MainActivityPresenter;
import com.raldetix.ttalbum.util.AlbumHelper;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.CustomCircleImageView;
import com.raldetix.ttalbum.util.Urls;
import com.raldetix.ttalbum.view.component.BlockScrollViewPager;
import com.raldetix.ttalbum.view.component.PagerSlidingTabStrip;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MainActivity extends BaseActivity implements
		View.OnClickListener, BackHandledFragment.BackHandledInterface {
	// 扫描二维码相关成员变量
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Request code for the QR scanner screen; onActivityResult matches returns against it.
	 */
	private static final int CAMERA = 2;
	// 存放本机相册图片的集合
	public static List<ImageBucket> contentList = new ArrayList<ImageBucket>();
	// 存放按来源的图片集合
	public static List<PhotoModel> cameraList = new ArrayList<PhotoModel>();// 相机集合

	public static List<PhotoModel> weiboList = new ArrayList<PhotoModel>();// 微博集合
	public static List<PhotoModel> weixinList = new ArrayList<PhotoModel>();// 微信集合
	public static List<PhotoModel> screenshotsList = new ArrayList<PhotoModel>();// 截屏集合
	public static List<PhotoModel> othersList = new ArrayList<PhotoModel>();// 其他集合

	public static boolean isUpLoading = true;// 是否在上传
	public static int type = -1;
	// 存放本地图片路径的集合
	public static List<String> filePathList = new ArrayList<String>();
	public static List<String> filePathCameraList = new ArrayList<String>();
	public static List<String> filePathScreenShotList = new ArrayList<String>();
	public static List<String> filePathWeixinList = new ArrayList<String>();
	public static List<String> filePathWeiboList = new ArrayList<String>();
	public static List<String> filePathzOtherList = new ArrayList<String>();

	@Bind(R.id.iv_search_main)
	ImageView iv_search_main;// 搜索图标
	@Bind(R.id.iv_show_sliding_menu)
	ImageView iv_show_sliding_menu;
	@Bind(R.id.psts_main)
	PagerSlidingTabStrip psts;
	@Bind(R.id.vp_main)
	ViewPager mViewPager;
	@Bind(R.id.ll_main_title)
	LinearLayout llTitle;

	private SlidingMenu.CanvasTransformer canvasTransformer;
	private AlbumHelper helper;

	private static CameraFragment cameraFragment;
	private static WeiXinFragment weiXinFragment;
	private static WeiboFragment weiboFragment;
	private static ScreenShotFragment screenShotFragment;

	private BasePhotoGridFragment myCameraFragment;
	private BasePhotoGridFragment myWeiboFragment;
	private BasePhotoGridFragment myWechatFragment;
	private BasePhotoGridFragment myScreenshotFragment;
	private BasePhotoGridFragment myOthersFragment;

	private List<Fragment> mFragments;

	private static MainPagerAdapter mPagerAdapter;
	private static String[] vpTitles = { "相机", "截图", "微信", "微博", "其他" };

	private static SlidingMenu menu;

	private static Boolean isExit = false;
	private BackHandledFragment backHandledFragment;
	// 侧滑的控件
	private LinearLayout ll_my_sign_menu;
	private LinearLayout ll_my_collection_menu;
	private LinearLayout ll_recycle_bin_menu;
	private LinearLayout ll_two_dimension_coed_menu;
	private LinearLayout ll_setting_menu;
	private LinearLayout ll_userName_menu;
	private CustomCircleImageView userHead;
	private TextView tv_name_menu;
	private int windowWidth;
	// 更新版本相关
	private String nowVersionNum;
	private String newVersionNum;
	private ArrayList<TextView> textViewLists;
	private RelativeLayout home_guide;// 首页引导
	private static Context context;// 全局context
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.showImageForEmptyUri(R.drawable.user_head)
			.showImageOnFail(R.drawable.user_head)
			.showImageOnLoading(R.drawable.user_head).build();

	/**
	 * Created with this activity, and called back into loadAlbumResource(String, List) for each
	 * category string requested in loadAlbumResource().
	 */
	private MainActivityPresenter presenter = new MainActivityPresenter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		// Stored statically so the static updatePhotoListResource can build its Dao objects
		// without an instance.
		context = this;
		// Runs before initViews, so every category's photos are requested before the five grid
		// fragments and the adapter are built.
		loadAlbumResource();// 加載圖片資源到包裝類
		// Must come before onResume and onActivityResult run, because tv_name_menu and userHead
		// are only found inside the sliding menu's layout.
		loadSlidingMenu();// 加载滑动菜单
		initViews();
		setOnClickListener();// 组件点击监听

		presenter.doWhatWeShould();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// 侧滑菜单设置用户名
		String nickname = CommonUtil.getSP(this).getString("userName", "登录");
		// Masks a mobile-number user name by keeping its first 3 characters and everything from
		// index 8 on. For an 11-character value such as 12345678901 this shows 123*****901. The
		// same masking is repeated in loadSlidingMenu and onActivityResult.
		if (CommonUtil.isMobileNum(nickname)) {
			String firstString = nickname.substring(0, 3);
			String lastString = nickname.substring(8);
			tv_name_menu.setText(firstString + "*****" + lastString);
		} else {
			tv_name_menu.setText(nickname);
		}
		// 头像发生改变时重新加载
		if (Urls.isChangedPortrait) {
			Urls.isChangedPortrait = false;
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(
							CommonUtil.getSP(this).getString("localHeadImgUrl",
									""), userHead);
		}
		Timber.i("MainActivity onresume");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 编辑状态时隐藏titleBar并锁定ViewPager滑动
	public void requestAllScreenSpace(boolean isEditing) {
		if (isEditing) {
			llTitle.setVisibility(View.GONE);
			((BlockScrollViewPager) mViewPager).setEditState(true);
		} else {
			llTitle.setVisibility(View.VISIBLE);
			((BlockScrollViewPager) mViewPager).setEditState(false);
		}

	}

	/**
	 * Static so other components can ask for a refresh. It works on the current static lists and
	 * static context, and ends with notifyDataSetChanged on the shared adapter so the pages redraw
	 * with the re-queried upload state.
	 */
	public static void updatePhotoListResource() {
		if (mPagerAdapter == null) return; // no main screen yet (UploadService runs on its own): nothing to refresh
		// 重新查询各分类图片的上传状态并刷新界面
		Dao dao1 = new Dao(context);
		dao1.queryIsUpLoad(cameraList);

		Dao dao2 = new Dao(context);
		dao2.queryIsUpLoad(weiboList);

		Dao dao3 = new Dao(context);
		dao3.queryIsUpLoad(weixinList);

		Dao dao4 = new Dao(context);
		dao4.queryIsUpLoad(screenshotsList);

		Dao dao5 = new Dao(context);
		dao5.queryIsUpLoad(othersList);

		mPagerAdapter.notifyDataSetChanged();
	}

	// 按分类加载图片
	private void loadAlbumResource() {
		// These five strings must match the ones tested in loadAlbumResource(String, List) and the
		// TYPE arguments given to the fragments in initViews, including the lowercase "weibo".
		presenter.loadPhotos("Camera");
		presenter.loadPhotos("Screenshots");
		presenter.loadPhotos("WeiXin");
		presenter.loadPhotos("weibo");
		presenter.loadPhotos("Others");
	}

	/**
	 * Callback target for the presenter. It swaps in the list for the one category whose string
	 * matches exactly. An unmatched type is ignored, and a null list is stored as given.
	 */
	public void loadAlbumResource(String type, List<PhotoModel> photoModelList) {

		if ("Camera".equals(type)) {
			cameraList = photoModelList;

		}
		if ("Screenshots".equals(type)) {
			screenshotsList = photoModelList;

		}
		if ("WeiXin".equals(type)) {
			weixinList = photoModelList;

		}
		if ("weibo".equals(type)) {
			weiboList = photoModelList;

		}
		if ("Others".equals(type)) {
			othersList = photoModelList;

		}
	}

	private void setOnClickListener() {
		iv_show_sliding_menu.setOnClickListener(this);
		iv_search_main.setOnClickListener(this);
	}

	private void initViews() {
		// 首页引导
		home_guide = (RelativeLayout) findViewById(R.id.home_guide);
		SharedPreferences pref = CommonUtil.getSP(context);
		// The key defaults to true, so the guide overlay shows on the first launch only. The flag
		// is written false at once with a synchronous commit, and a tap on the overlay hides it.
		Boolean hasShowed = pref.getBoolean("homeGuide", true);
		if (hasShowed) {
			home_guide.setVisibility(View.VISIBLE);
			pref.edit().putBoolean("homeGuide", false).commit();
		}
		home_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				home_guide.setVisibility(View.GONE);
			}
		});
		// 主界面添加5个fragment
		mViewPager.setOffscreenPageLimit(5);
		// The order of fragments added here must match vpTitles, because the adapter pairs them by
		// index: Camera with 相机, Screenshots with 截图, WeiXin with 微信, weibo with 微博, Others with
		// 其他.
		mFragments = new ArrayList<>();

		myCameraFragment = new MyCameraFragment();
		Bundle argument1 = new Bundle();
		argument1.putString("TYPE", "Camera");
		myCameraFragment.setArguments(argument1);
		mFragments.add(myCameraFragment);

		myScreenshotFragment = new BasePhotoGridFragment();
		Bundle argument2 = new Bundle();
		argument2.putString("TYPE", "Screenshots");
		myScreenshotFragment.setArguments(argument2);
		mFragments.add(myScreenshotFragment);

		myWechatFragment = new BasePhotoGridFragment();
		Bundle argument3 = new Bundle();
		argument3.putString("TYPE", "WeiXin");
		myWechatFragment.setArguments(argument3);
		mFragments.add(myWechatFragment);

		myWeiboFragment = new BasePhotoGridFragment();
		Bundle argument4 = new Bundle();
		argument4.putString("TYPE", "weibo");
		myWeiboFragment.setArguments(argument4);
		mFragments.add(myWeiboFragment);

		myOthersFragment = new BasePhotoGridFragment();
		Bundle argument5 = new Bundle();
		argument5.putString("TYPE", "Others");
		myOthersFragment.setArguments(argument5);
		mFragments.add(myOthersFragment);

		mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),
				mFragments, vpTitles);
		mViewPager.setAdapter(mPagerAdapter);

		psts.setViewPager(mViewPager);
	}

	/**
	 * 加载侧滑菜单
	 */
	private void loadSlidingMenu() {
		// 得到屏幕的宽度
		windowWidth = CommonUtil.getWindowWidth(this);
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The menu takes two thirds of the screen width; on a 1080-pixel-wide screen that is 720.
		// onClick sizes the sign dialog the same way.
		menu.setBehindWidth(windowWidth * 2 / 3);// 设置SlidingMenu菜单的宽度
		menu.setFadeDegree(0.35f);
		// Must run before setBehindCanvasTransformer, or the transformer passed there is still
		// null.
		initAnimation();
		// 设置滑动菜单的动画
		menu.setBehindCanvasTransformer(canvasTransformer);
		// Attaches the menu to the activity's content so it slides with the screen. The menu
		// layout is set next, and getMenu then returns that inflated view, so its child views can
		// be looked up.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.slidingmenu);

		View view = menu.getMenu();

		ll_my_sign_menu = (LinearLayout) view.findViewById(R.id.ll_my_sign_menu);
		ll_userName_menu = (LinearLayout) view
				.findViewById(R.id.ll_userName_menu);
		userHead = (CustomCircleImageView) view.findViewById(R.id.head_portrait_menu);
		tv_name_menu = (TextView) view.findViewById(R.id.tv_name_menu);
		String nickname = CommonUtil.getSP(this).getString("userName", "登录");
		if (CommonUtil.isMobileNum(nickname)) {
			String firstString = nickname.substring(0, 3);
			String lastString = nickname.substring(8);
			tv_name_menu.setText(firstString + "*****" + lastString);
		} else {
			tv_name_menu.setText(nickname);
		}
		String localHeadImgUrl = CommonUtil.getSP(this).getString(
				"localHeadImgUrl", "");
		final String headImgUrl = CommonUtil.getSP(this).getString(
				"headImgUrl", "");
		// The avatar is tried in order: the locally stored image, then the network URL headImgUrl,
		// then the bundled default drawable. A failed local load falls back through the same order
		// inside onLoadingFailed.
		if (!TextUtils.isEmpty(localHeadImgUrl)) {

			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(localHeadImgUrl, userHead,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// 本地头像加载失败时改用网络头像或默认头像
									if (!TextUtils.isEmpty(headImgUrl)) {
										com.nostra13.universalimageloader.core.ImageLoader
												.getInstance().displayImage(
														headImgUrl, userHead,
														options);
									} else {
										com.nostra13.universalimageloader.core.ImageLoader
												.getInstance()
												.displayImage(
														"drawable://" + R.drawable.default_login_head,
														userHead);
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
		} else if (!TextUtils.isEmpty(headImgUrl)) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(headImgUrl, userHead, options);
		} else {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage("drawable://" + R.drawable.default_login_head,
							userHead);
		}
		ll_my_collection_menu = (LinearLayout) view
				.findViewById(R.id.ll_my_collection_menu);
		ll_recycle_bin_menu = (LinearLayout) view
				.findViewById(R.id.ll_recycle_bin_menu);
		ll_two_dimension_coed_menu = (LinearLayout) view
				.findViewById(R.id.ll_two_dimension_coed_menu);
		ll_setting_menu = (LinearLayout) view.findViewById(R.id.ll_setting_menu);

		ll_userName_menu.setOnClickListener(this);
		ll_my_sign_menu.setOnClickListener(this);
		ll_my_collection_menu.setOnClickListener(this);
		ll_recycle_bin_menu.setOnClickListener(this);
		ll_two_dimension_coed_menu.setOnClickListener(this);
		ll_setting_menu.setOnClickListener(this);

	}

	/**
	 * Static so code outside this activity can open or close the menu. It relies on menu having
	 * been created by loadSlidingMenu, otherwise it throws NullPointerException.
	 */
	public static void toggle() {
		menu.toggle();
	}

	/**
	 * 从扫描二维码界面或登录相关界面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// 得到二维码扫取的结果
				String result = bundle.getString("result");
				if (!TextUtils.isEmpty(result)) {
					// 判断是不是一个URL,如果是,用WebViewActivity打开
					if (result.contains("http://") || result.contains("https://")) {
						Intent intent = new Intent(MainActivity.this,
								WebViewActivity.class);
						intent.putExtra("url", result);
						startActivity(intent);
					} else {
						// 显示扫描到的内容
						Toast toast = Toast.makeText(MainActivity.this,
								bundle.getString("result"), Toast.LENGTH_SHORT);
						toast.show();
					}
				}

			}
			break;
		// 从登录、个人中心或设置页面返回
		case 899:
			if (resultCode == RESULT_OK) {
				String nickname = CommonUtil.getSP(this).getString("userName",
						"登录");
				if (CommonUtil.isMobileNum(nickname)) {
					String firstString = nickname.substring(0, 3);
					String lastString = nickname.substring(8);
					tv_name_menu.setText(firstString + "*****" + lastString);
				} else {
					tv_name_menu.setText(nickname);
				}
				com.nostra13.universalimageloader.core.ImageLoader.getInstance()
						.displayImage(
								CommonUtil.getSP(this).getString("headImgUrl",
										""), userHead, options);
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_show_sliding_menu:
			toggle();
			break;
		case R.id.iv_search_main:
			startActivity(new Intent(MainActivity.this,
					SearchLabelActivity.class));
			break;
		case R.id.ll_userName_menu:
			boolean isLogin = CommonUtil.getSP(MainActivity.this).getBoolean(
					"isLogin", false);
			// The same menu row leads to login or to the personal center depending on the stored
			// isLogin flag. Both are started for result so the menu can refresh afterwards.
			if (!isLogin) {
				Intent intent_login = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivityForResult(intent_login, 899);
			} else {
				Intent intent_personCenter = new Intent(MainActivity.this,
						PersonalCenterActivity.class);
				startActivityForResult(intent_personCenter, 899);
			}
			break;
		case R.id.ll_my_sign_menu:
			boolean isLogined = CommonUtil.getSP(MainActivity.this)
					.getBoolean("isLogin", false);
			if (!isLogined) {
				// The sign dialog is as wide as the sliding menu, two thirds of the screen.
				Dialog dialog = showSignDialog(this, windowWidth * 2 / 3);
				dialog.show();
			} else {
				startActivity(new Intent(MainActivity.this,
						MySignActivity.class));
			}
			break;
		case R.id.ll_my_collection_menu:
			startActivity(new Intent(MainActivity.this,
					MyCollectionActivity.class));
			break;
		case R.id.ll_recycle_bin_menu:
			startActivity(new Intent(MainActivity.this,
					MyRecycleBinActivity.class));
			break;
		case R.id.ll_two_dimension_coed_menu:
			// 启动扫描二维码界面
			intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			// The result comes back to onActivityResult under SCANNIN_GREQUEST_CODE.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.ll_setting_menu:
			Intent intent_setting = new Intent(MainActivity.this,
					SettingActivity.class);
			startActivityForResult(intent_setting, 899);
			break;
		}
	}

	/**
	 * Fragments register themselves here so onBackPressed can offer them the back key first.
	 */
	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.backHandledFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {
		// The fragment consumes the press by returning true. With no fragment registered, or when
		// it returns false, the two-press exit logic runs instead.
		if (backHandledFragment == null
				|| !backHandledFragment.onBackPressed()) {
			exitBy2Click();
		}
	}

	/**
	 * The first press sets the static isExit flag, shows a hint, and schedules a Timer task that
	 * clears the flag after 2000 ms on the timer's own thread. A second press within that window
	 * finishes the activity and ends the process with System.exit(0).
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			CommonUtil.toast(getApplicationContext(), "再按一次退出程序");
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后重置退出标记
		} else {
			finish();
			System.exit(0);
		}
	}

	public void clearMemory() {
		ImageLoader.getInstance().clearMemoryCache(); // 清除内存缓存
	}

	public void clearDiskMemory() {
		ImageLoader.getInstance().clearDiskCache(); // 清除磁盘缓存内存
	}

	/**
	 * Broadcasts a media-scanner request for one file path so that file is added to, or updated
	 * in, the system media store. The call returns without waiting for the scan.
	 */
	public void scanFileAsync(Context ctx, String filePath) {
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(filePath)));
		ctx.sendBroadcast(scanIntent);
	}

	private void initAnimation() {
		canvasTransformer = new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Maps how far the menu is open to a scale between 0.75 and 1, centred on the
				// canvas. At 0 the menu draws at 75%, at 0.5 at 87.5%, and fully open at 100%.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		};
	}

	/**
	 * Stores the current time under needUpdateVersion on the first call, or when at least 24 *
	 * 3600 * 1000 = 86,400,000 ms (one day) have passed since the stored time. The POST below is
	 * sent on every call, whatever that check decides.
	 */
	private void checkNewVersion() {
		SharedPreferences sp = CommonUtil.getSP(this);
		// 上次检查版本更新时间
		Long lastTime = sp.getLong("needUpdateVersion", 0);
		// 当前时间
		Long currentTime = System.currentTimeMillis();
		if (lastTime == 0) {
			// 保存当前时间
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("needUpdateVersion", currentTime);
			editor.commit();
		} else if (currentTime - lastTime >= 24 * 3600 * 1000) {
			// 保存当前时间
			SharedPreferences.Editor editors = sp.edit();
			editors.putLong("needUpdateVersion", currentTime);
			editors.commit();
		}

		nowVersionNum = CommonUtil.getVersionName(this);
		String url = "https://api.photoalbum.example/albumI/app/updateApp";
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("type", "1");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resultString = responseInfo.result;
						Log.i("no", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(resultString);
							if (jsonObject.getBoolean("status")) {
								newVersionNum = jsonObject.getString("appNo");
								int windowWidth = CommonUtil
										.getWindowWidth(MainActivity.this);
								// Versions are compared as plain strings, so any difference
								// between the server's appNo and the local version name offers the
								// update, not only a higher number.
								if (!newVersionNum.equals(nowVersionNum)) {
									final String download = jsonObject
											.getString("download");
									String app_function = jsonObject
											.getString("app_function");
									Dialog dialog = showUpDateDialog(
											MainActivity.this,
											windowWidth * 4 / 5,
											newVersionNum, app_function,
											download);
									// Showing a dialog on an activity that is already finishing
									// would fail. The response can arrive after the user has left,
									// so the dialog is only shown while the activity is still
									// live.
									if (!isFinishing()) {
										dialog.show();
									}
								}

							}

							// 保存当前时间
							SharedPreferences sp = CommonUtil
									.getSP(MainActivity.this);
							Long currentTime = System.currentTimeMillis();
							SharedPreferences.Editor editors = sp.edit();
							editors.putLong("needUpdateVersion", currentTime);
							editors.commit();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}

				});

	}

	/**
	 * 新版本更新
	 * 
	 * @param context
	 * @param dialogWidth
	 * @param version
	 * @param app_function
	 * @param download
	 * @return
	 */
	public Dialog showUpDateDialog(Context context, int dialogWidth,
			String version, String app_function, String download) {

		Dialog dialog = new Dialog(context, R.style.showDialog_gray_bg);
		// Touching outside the dialog does not close it; only the cancel and confirm buttons do.
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.update_version_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title_dialog);
		title.setText("新版本: " + version);
		TextView content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		content.setText(app_function);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		TextView confirm = (TextView) view.findViewById(R.id.dialog_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download link is opened with ACTION_VIEW, so whichever app handles the URI,
				// usually a browser, performs the download.
				Uri uri = Uri.parse(download);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// The width is applied through the window attributes after setContentView. The caller
		// passes four fifths of the screen width, so on a 1080-pixel-wide screen the dialog is 864
		// wide.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		dialog.getWindow().setAttributes(lp);

		return dialog;
	}

	/**
	 * 未登录时提示登录的对话框
	 * 
	 * @param context
	 * @param dialogWidth
	 * @return
	 */
	public Dialog showSignDialog(Context context, int dialogWidth) {
		Dialog dialog = new Dialog(context, R.style.showDialog_gray_bg);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.show_sign_dialog, null);
		TextView cancel = (TextView) view.findViewById(R.id.sign_dialog_cancel);
		TextView confirm = (TextView) view
				.findViewById(R.id.sign_dialog_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_login = new Intent(MainActivity.this,
						LoginActivity.class);
				// Uses request code 899 so a successful login refreshes the menu's name and avatar
				// in onActivityResult.
				startActivityForResult(intent_login, 899);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

}
