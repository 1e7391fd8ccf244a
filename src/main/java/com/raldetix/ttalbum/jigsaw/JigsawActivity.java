/*
 * Runs a tile-swap jigsaw puzzle over an image whose path comes in the launching intent. The image
 * is scaled to the screen and cut into TYPE by TYPE tiles through ImagesUtil and GameUtil, whose
 * static tile list backs the GridView adapter. A one-second Timer posts to mHandler, which
 * advances the static TIMER_INDEX and TIME_SECOND counters that later give the total time. Sharing
 * saves the original image as a JPEG, posts it with the device id and time, and opens the share
 * sheet from the JSON reply. The isClickable flag lets only one upload run at a time.
 */
package com.raldetix.ttalbum.jigsaw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.BitmapUtil;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.NetWorkUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 拼图游戏Activity
 */
public class JigsawActivity extends Activity implements View.OnClickListener {
	/**
	 * Shows the whole picture until the start button is pressed; restartChallenge brings it back
	 * and hides the grid.
	 */
	private ImageView iv_original_pic;
	/** 按钮 */
	private ImageView mBtnBack, mBtnRestart, iv_share, iv_start_game;
	/** GridView */
	private GridView mGvPuzzleMainDetail;
	/** 更新计时器内容 */
	private TextView mTvTimer;
	/** 自定义适配器 */
	private GridItemsAdapter mAdapter;
	/** 拼图主区域的背景图片 */
	private Bitmap mPicSelected;
	/** 当前图片的资源Id */
	private int mResId;
	/**
	 * Path of the JPEG written by saveBitmap; the upload callbacks delete that file when the
	 * request ends.
	 */
	private String mPicPath;
	private String thumbSharePath;
	/**
	 * Created fresh by each startGameTimer call; cancelled by a win, by sharing before a win, and
	 * by cleanConfig.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/** 拼图的行数 */
	public static int TYPE = 3;

	/** 计数 */
	public static int COUNT_INDEX = 0;
	/** 计时 */
	public static int TIMER_INDEX = 0;
	/** 记时 */
	public static int TIME_SECOND = 0;
	/** 窗口的宽 */
	private int windowWidth;

	/**
	 * 使用Bitmap加载图片
	 */
	public static Bitmap mFirstBitmap;
	public static Bitmap mSecondBitmap;
	public static Bitmap mLastBitmap;
	private long deltaTime = 0;
	private boolean isClickedInterrupt = false;
	/**
	 * Built on the thread that creates the activity, so ticks posted from the Timer's background
	 * thread update mTvTimer on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		/**
		 * 处理计时
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick is one second: TIMER_INDEX rolls over at 60 into TIME_SECOND, which
				// itself wraps at 60. After 125 ticks TIMER_INDEX is 5, TIME_SECOND is 2, and the
				// label reads "耗时 2:5".
				TIMER_INDEX++;
				if (TIMER_INDEX % 60 == 0) {
					TIMER_INDEX = 0;
					TIME_SECOND++;
				}
				if (TIME_SECOND % 60 == 0) {
					TIME_SECOND = 0;
				}
				mTvTimer.setText("耗时 " + TIME_SECOND + ":" + TIMER_INDEX);
				break;
			}
		};
	};
	/**
	 * The decoded, orientation-adjusted image before screen scaling; saveBitmap uploads this one,
	 * not the scaled copy.
	 */
	private Bitmap picSelectedTemp;
	/**
	 * Holds the tile bitmaps in GameUtil.mItemBeans order; the adapter is built on this list, so
	 * it is refilled in place rather than replaced.
	 */
	private List<Bitmap> mBitmapItemLists = new ArrayList<Bitmap>();
	/**
	 * Sent as imgId with the upload and as imgNo by upDateITimeToService.
	 */
	private String sign;
	/**
	 * True after a first tap has picked a tile, so the next tap swaps with that tile.
	 */
	private boolean isExchangeable = false;
	/**
	 * False while an upload is in flight; it goes back to true on failure, on a missing network,
	 * or when the reply arrives.
	 */
	private boolean isClickable = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jigsaw);

		String imageUrl = getIntent().getStringExtra("imageUrl");
		sign = getIntent().getStringExtra("sign");

		try {
			picSelectedTemp = BitmapUtil.adjustJigsawBitmapOrientation(
					BitmapUtil.revitionImageSize(imageUrl), imageUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The return keeps handlerImage and initViews from running on a null bitmap once finish is
		// called.
		if (picSelectedTemp == null) {
			CommonUtil.toast(getApplicationContext(), "无法读取这张图片");
			finish();
			return;
		}

		// 将主界面中的图片随着手机分辩率做成适配
		handlerImage(picSelectedTemp);

		// 初始化View
		initViews();

		// The grid is filled here but stays hidden and disabled until the start button is pressed.
		generateExchangeGame();

		mGvPuzzleMainDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Second tap: the tile tapped now is swapped with the one stored on the first tap.
				// Then the bitmap list is rebuilt, the grid refreshed and the win check run.
				if (isExchangeable) {
					GameUtil.swapItems(
							GameUtil.mItemBeans.get(position),
							GameUtil.mBlankItemBean);
					recreateData();
					mAdapter.notifyDataSetChanged();
					if (GameUtil.isJigsawSuccess()) {
						// On a win the grid is frozen and both timer objects stopped, so the time
						// shown in the dialog is final.
						mGvPuzzleMainDetail.setEnabled(false);
						mTimer.cancel();
						mTimerTask.cancel();
						// 拼图成功弹出dialog
						jigsawSuccessDialog(JigsawActivity.this, windowWidth * 4 / 5).show();
					}
					isExchangeable = false;
				} else {
					// First tap: the tapped tile is stored in GameUtil.mBlankItemBean as the swap
					// partner.
					GameUtil.mBlankItemBean = GameUtil.mItemBeans.get(position);
					isExchangeable = true;
				}
			}
		});

		mBtnBack.setOnClickListener(this);
		mBtnRestart.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_start_game.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 游戏成功后分享
		case R.id.iv_share:
			// After a win the upload starts at once. Otherwise the round is paused first (timer
			// stopped, grid frozen, start button shown), whether or not an upload is already
			// running.
			if (GameUtil.isJigsawSuccess()) {// 如果拼图成功则直接分享
				if (isClickable) {
					isClickable = false;
					upDateImageToService();
				} else {
					CommonUtil.toast(getApplicationContext(), "正在努力为您加载分享的图片...");
				}

			} else {// 没有拼图成功的话，则停止游戏后分享
				if (isClickable) {
					isClickable = false;
					iv_start_game.setVisibility(View.VISIBLE);
					mGvPuzzleMainDetail.setEnabled(false);
					if (mTimer != null) {
						mTimer.cancel();
					}
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					upDateImageToService();
				}else{
					iv_start_game.setVisibility(View.VISIBLE);
					mGvPuzzleMainDetail.setEnabled(false);
					if (mTimer != null) {
						mTimer.cancel();
					}
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					
					CommonUtil.toast(getApplicationContext(), "正在努力为您加载分享的图片...");
				}
				
				
			}
			break;
		case R.id.iv_back_jigsaw:
			finish();
			CommonUtil.activityChangedAnimation(this,R.anim.no_anim,R.anim.out_to_bottom);
			break;
		// Resuming after a paused share starts a new Timer, but the counters keep their values, so
		// the time carries on from where it stopped.
		case R.id.iv_start_game:
			mGvPuzzleMainDetail.setEnabled(true);
			iv_start_game.setVisibility(View.GONE);
			iv_original_pic.setVisibility(View.GONE);
			mGvPuzzleMainDetail.setVisibility(View.VISIBLE);
			startGameTimer();
			break;
		case R.id.iv_reSet_img:
			restartChallenge();
			break;

		default:
			break;
		}
	}

	/**
	 * 重新开始创建游戏
	 */
	private void restartChallenge() {
		// cleanConfig clears the tiles and counters before generateExchangeGame builds a new set.
		// recreateData afterwards refills mBitmapItemLists from the new tiles only, dropping what
		// generateExchangeGame appended after the previous round's bitmaps.
		isExchangeable = false;
		cleanConfig();
		generateExchangeGame();
		iv_start_game.setVisibility(View.VISIBLE);
		iv_original_pic.setVisibility(View.VISIBLE);
		mGvPuzzleMainDetail.setVisibility(View.GONE);
		mTvTimer.setText("耗时 0:0");
		recreateData();
		mAdapter.notifyDataSetChanged();
		mGvPuzzleMainDetail.setEnabled(false);
	}
	
	/**
	 * Cuts mPicSelected into TYPE by TYPE tiles, gets the tile order from GameUtil, appends their
	 * bitmaps and binds a new adapter; mPicSelected must already be set.
	 */
	private void generateExchangeGame(){
		// 初始化Bitmap数据
		new ImagesUtil().createInitBitmaps(TYPE, mPicSelected, this);
		// 获取拼图数据
		GameUtil.getPuzzleGenerator();
		for (ItemBean temp : GameUtil.mItemBeans) {
			mBitmapItemLists.add(temp.getBitmap());
		}
		mAdapter = new GridItemsAdapter(this, mBitmapItemLists);
		mGvPuzzleMainDetail.setAdapter(mAdapter);
	}
	
	/**
	 * 开始计时
	 */
	public void startGameTimer() {
		// A daemon Timer with delay 0 sends its first tick at once, so the label shows 0:1 right
		// after start.
		mTimer = new Timer(true);
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		};
		// 时间每秒刷新
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	public void startInterruptGameTimer() {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The puzzle state is cleared and the activity closed whenever it stops, so leaving the
		// screen ends the round.
		cleanConfig();
		finish();
	}

	private void cleanConfig() {
		// GameUtil.mItemBeans is static and shared, so it is emptied here to keep a later round
		// from starting with old tiles.
		GameUtil.mItemBeans.clear();
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		COUNT_INDEX = 0;
		TIMER_INDEX = 0;
		TIME_SECOND = 0;
	}

	/**
	 * Copies the tile bitmaps again in the current GameUtil.mItemBeans order; it must run before
	 * notifyDataSetChanged after any swap.
	 */
	private void recreateData() {
		mBitmapItemLists.clear();
		for (ItemBean temp : GameUtil.mItemBeans) {
			mBitmapItemLists.add(temp.getBitmap());
		}
	}

	/**
	 * 将主界面中的图片随着手机分辩率做成适配
	 * 
	 * @param bitmap
	 */
	private void handlerImage(Bitmap bitmap) {
		int screenWidth = ScreenUtil.getScreenSize(this).widthPixels;
		int screenHeigt = ScreenUtil.getScreenSize(this).heightPixels;
		// The picture may use the full screen width but only 78% of its height, which leaves room
		// for the title bar and timer.
		mPicSelected = new ImagesUtil().resizeBitmap(screenWidth,
				screenHeigt * 0.78F, bitmap);

	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		windowWidth = CommonUtil.getWindowWidth(this);
		iv_start_game = (ImageView) findViewById(R.id.iv_start_game);
		// 左上角按钮
		mBtnBack = (ImageView) findViewById(R.id.iv_back_jigsaw);
		// 重新设置图片
		mBtnRestart = (ImageView) findViewById(R.id.iv_reSet_img);
		// 分享按钮
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_original_pic = (ImageView) findViewById(R.id.iv_original_pic);
		// GridView控件
		mGvPuzzleMainDetail = (GridView) findViewById(R.id.gridView_jigsaw);
		mGvPuzzleMainDetail.setNumColumns(TYPE);
		// The six extra pixels hold the 3-pixel horizontal and vertical spacing set below. With
		// TYPE 3 there are two gaps per row and column: 2 × 3 = 6.
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
				mPicSelected.getWidth() + 6, mPicSelected.getHeight() + 6);
		mGvPuzzleMainDetail.setLayoutParams(gridParams);
		mGvPuzzleMainDetail.setHorizontalSpacing(3);
		mGvPuzzleMainDetail.setVerticalSpacing(3);

		mGvPuzzleMainDetail.setEnabled(false);
		mGvPuzzleMainDetail.setVisibility(View.GONE);
		// 计时器显示
		mTvTimer = (TextView) findViewById(R.id.tv_time_jigsaw);
		mTvTimer.setText("耗时 0:0");

		addImgView();
	}
	
	/**
	 *初始化原图
	 */
	private void addImgView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mPicSelected.getWidth(), mPicSelected.getHeight());
		iv_original_pic.setLayoutParams(params);
		iv_original_pic.setImageBitmap(mPicSelected);
	}
	
	/**
	 * 获取一个缩放过的位图，参数1：图像的位置，参数2、3：分别是缩放的宽和高
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		// The first decode reads only the image size into options. The sample size is the smaller
		// of the width and height ratios, and at least 1. For a 4000x3000 file and a 400x300
		// target, both ratios are 10, so be is 10; extractThumbnail then crops to the exact size.
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	public Bitmap decodeBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Get bitmap info, but notice that bitmap is null now
		BitmapFactory.decodeFile(filePath, options);
		// The first decode only fills outWidth and outHeight. The sample size is the longer side
		// divided by 300, cut to an int and raised to at least 1: a 1200x900 file gives scale 4,
		// and a 250x200 file gives 0, which becomes 1.
		float realWidth = options.outWidth;
		float realHeight = options.outHeight;
		Log.i("Jigsaw", "真实图片高度：" + realHeight + "宽度:" + realWidth);
		// Decide the max value of the width or height
		final float maxSize = 300.0f;
		float val = (realHeight > realWidth) ? realHeight : realWidth;
		// Compute the scale value
		int scale = (int) (val / maxSize);
		if (scale <= 0) {
			scale = 1;
		}
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;
		Bitmap newBitmap = BitmapFactory.decodeFile(filePath, options);
		int w = newBitmap.getWidth();
		int h = newBitmap.getHeight();
		Log.i("Jigsaw", "缩略图高度：" + h + "宽度:" + w);
		return newBitmap;
	}

	/**
	 * 首次进入时显示提示框
	 */
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = CommonUtil.getSP(this);
		// The flag is written as false before the dialog opens, so the tips show only on the first
		// resume after install or cleared data.
		if(sp.getBoolean("firstShowTips", true)){
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("firstShowTips", false);
			editor.commit();
			//提示点击比赛按钮
			ShowTipsDialog(this, windowWidth * 4 / 5).show();
		}
	}

/**
 * Posts only the device id, the total seconds and sign, with no image, then deletes the share JPEG
 * at thumbSharePath whatever the reply is; thumbSharePath must already be set by saveBitmap.
 */
public void upDateITimeToService(){
	HttpUtils httpUtils = new HttpUtils();
	RequestParams params = new RequestParams();
	TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
	String imei = tm.getDeviceId();
	// uuid 为手机imei码
	params.addBodyParameter("uuid", imei);
	// Total seconds is TIMER_INDEX plus TIME_SECOND times 60, for example 5 + 2 × 60 = 125.
	params.addBodyParameter("totalTime", (TIMER_INDEX + TIME_SECOND * 60) + "");
	params.addBodyParameter("imgNo", sign);
	params.addBodyParameter("imgId", "");
	httpUtils.send(HttpRequest.HttpMethod.POST,
			"https://www.album-service.example/albumI/pintu/pintuer", params,
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo< String > responseInfo) {
					Log.i("上传图片", responseInfo.result);
					try {

						JSONObject jsonObject = new JSONObject(responseInfo.result);
						JSONObject object = jsonObject.getJSONObject("map");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					File file = new File(thumbSharePath);
					if (file.exists()) {
						file.delete();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					File file = new File(thumbSharePath);
					if (file.exists()) {
						file.delete();
					}
				}
			});
}
	/**
	 * 上传成绩到后台
	 */
	public void upDateImageToService() {
		// Without a network, isClickable is reset here, since no callback will reset it.
		int netStatus = NetWorkUtils.getNetState(this);
		if (netStatus == NetWorkUtils.NET_NOT_PREPARE) {
			CommonUtil.toast(getApplicationContext(), "网络异常,请检查网络状态");
			isClickable = true;
		} else {
			// saveBitmap must run first, because it sets thumbSharePath, which the file part below
			// reads.
			saveBitmap(picSelectedTemp);
			HttpUtils httpUtils = new HttpUtils();
			// Turns off xUtils' response cache for POST, so each upload gets a fresh reply.
			HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);
			RequestParams params = new RequestParams();
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
			String imei = tm.getDeviceId();
			// uuid 为手机imei码
			params.addBodyParameter("uuid", imei);
			params.addBodyParameter("imgFile", new File(thumbSharePath),
					"jpeg");
			params.addBodyParameter("totalTime",
					(TIMER_INDEX + TIME_SECOND * 60) + "");
			params.addBodyParameter("imgId", sign);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://www.album-service.example/albumI/pintu/pintuer", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("上传图片", responseInfo.result);
							try {

								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// The share sheet opens only when status is true; a false status
								// or a JSON error still deletes the file and clears the flag.
								if (jsonObject.getBoolean("status")) {
									String pintuUrl = jsonObject
											.getString("pintuUrl");
									String title = jsonObject.getString("title");
									String imgUrl = jsonObject.getString("imgUrl");
									String content = jsonObject.getString("content");

									// 获得图片成功后并可以进行分享了
									CommonUtil.showSDKShare(JigsawActivity.this,
											pintuUrl, thumbSharePath, title,content,
											imgUrl);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							File file = new File(thumbSharePath);
							if (file.exists()) {
								file.delete();
							}
							isClickable = true;
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							File file = new File(thumbSharePath);
							if (file.exists()) {
								file.delete();
							}
							isClickable = true;
						}
					});
		}
	}

	/**
	 * 保存分享图片到指定目录，方便分享
	 * 
	 * @param bitmap
	 */
	public void saveBitmap(Bitmap bitmap) {
		if (null != bitmap) {
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			int quality = 80;
			OutputStream stream = null;
			// The path is fixed under external storage, so each share overwrites the previous
			// image.
			thumbSharePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "album_share"
					+ File.separator + "share_image.jpeg";
			File file = new File(thumbSharePath);
			// The parent folder is created before the file when it is missing. A failed
			// FileOutputStream open returns without writing.
			if (!file.exists()) {
				File parent = new File(file.getParent());
				if (!parent.exists()) {
					parent.mkdirs();
				}
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.i("thumbPath", thumbSharePath);

			try {
				stream = new FileOutputStream(thumbSharePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}

			// JPEG at quality 80; the stream is closed right after, so the file is complete before
			// the upload reads it.
			bitmap.compress(format, quality, stream);
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拼图成功Dialog
	 * 
	 * @param context
	 * @param dialogWidth
	 * @return
	 */
	
	public Dialog jigsawSuccessDialog(Context context, int dialogWidth) {
		// The width is set on the window after setContentView; the caller passes four-fifths of
		// the window width, for example 864 for 1080.
		Dialog dialog = new Dialog(context, R.style.showDialogTranslucence);
		View view = LayoutInflater.from(context).inflate(
				R.layout.pintu_success_dialog, null);
		// 再来一局按钮
		Button confirm = (Button) view.findViewById(R.id.dialog_pintu_confirm);
		// 返回按钮
		Button back = (Button) view.findViewById(R.id.dialog_pintu_cancel);
		TextView tv_showTime = (TextView) view.findViewById(R.id.tv_show_time);
		// This shows the same total-seconds sum that is uploaded, so the dialog and the server get
		// the same number.
		tv_showTime.setText("恭喜！您用了" + (TIMER_INDEX + TIME_SECOND * 60) + "秒完成挑战");
		// 返回按钮事件
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// This button uploads and shares rather than closing the screen; isClickable is
				// cleared first, as the share button does.
				dialog.dismiss();
				isClickable = false;
				upDateImageToService();
			}
		});
		// 再来一局事件
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a new round, returning to the preview picture with the timer at 0:0.
				restartChallenge();
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	
	/**
	 * 进入时的提示框
	 * @param context
	 * @param dialogWidth
	 * @return
	 */
	public Dialog ShowTipsDialog(Context context, int dialogWidth) {
		// One-button notice. Its confirm view only closes the dialog, and the width is set the
		// same way as in jigsawSuccessDialog.
		Dialog dialog = new Dialog(context, R.style.showDialogTranslucence);
		View view = LayoutInflater.from(context).inflate(
				R.layout.show_tips_dialog, null);
		// 确认按钮
		TextView back = (TextView) view
				.findViewById(R.id.iv_confirm_tip_dialog);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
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
