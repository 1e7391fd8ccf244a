/*
 * Shows a local image in a CropImageView sized to fit the screen, and saves the chosen crop as a
 * new JPEG next to the source file. The source path and album bucket name come from the launching
 * intent. The save button stays hidden until the crop overlay reports a move through the
 * moved-listener. After a save, the file goes to the media scanner; half a second later, a
 * broadcast carrying the bucket name is sent and the activity closes. A second path starts the
 * system crop activity and rewrites its output at half resolution.
 */
package com.raldetix.ttalbum.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.raldetix.ttabum.cut.view.CropImageView;
import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 编辑图像
 * 
 */
public class ImageCutActivity extends AppCompatActivity implements
		View.OnClickListener {

	/**
	 * Passed as both the width and the height of the crop aspect ratio.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private ImageView iv_back;
	private ProgressBar progressBar;
	private ImageView iv_rotate_right;
	private ImageView iv_rotate_left;
	private ImageView iv_save_rotate;
	private Bitmap mBitmap;
	private int windowWidth;
	private int windowHeight;

	/**
	 * Caches the decoded bitmap in memory only and decodes it as RGB_565, which uses two bytes per
	 * pixel instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private String filePath;
	private boolean couldSaveImage = true;
	private String bucketName;
	CropImageView cropImageView = null;
	/**
	 * 监听截屏区域是否移动
	 */
	CropImageView.OnCropOverViewMovedListener mCropOverViewMovedListener;
	/**
	 * Directory of the source image, where saveImage writes each crop.
	 */
	private String savePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cut_image);
		initView();
		setOnClickListenner();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		filePath = getIntent().getStringExtra("filePath");
		bucketName = getIntent().getStringExtra("bucketName");
		Log.i("ImageRotate", "filePath--->>>" + filePath);
		// Keeps everything before the last separator, so /sdcard/DCIM/a.jpg gives /sdcard/DCIM. A
		// missing filePath extra, or one with no separator, throws here.
		savePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
		Log.i("ImageRotate", "savePath--->>>" + savePath);
		progressBar = (ProgressBar) findViewById(R.id.progressbar_image_rotate);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_save_rotate = (ImageView) findViewById(R.id.iv_save_rotate);
		iv_save_rotate.setVisibility(View.GONE);
		windowWidth = CommonUtil.getWindowWidth(this);
		windowHeight = CommonUtil.getWindowHeight(this);
		
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		
		cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
				DEFAULT_ASPECT_RATIO_VALUES);
		
		 // Toggles the save button: it appears once the overlay reports a move and hides on a
		 // false report, which saveImage also sends after a successful save.
		 mCropOverViewMovedListener = new CropImageView.OnCropOverViewMovedListener() {
			
			@Override
			public void viewMovedCallBack(boolean moved) {
	
				if (moved) {
					if (iv_save_rotate.getVisibility() == View.GONE) {
						iv_save_rotate.setVisibility(View.VISIBLE);
					}
				}else {
					iv_save_rotate.setVisibility(View.GONE);
				}
				
			}
		} ;
		cropImageView.setOnCropOverViewMovedListener(mCropOverViewMovedListener);

		// loadImageView uses windowWidth and windowHeight, so it must run after they are read
		// above.
		loadImageView();

	}

	/**
	 * 设置监听
	 */
	private void setOnClickListenner() {
		iv_back.setOnClickListener(this);

		iv_save_rotate.setOnClickListener(this);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 5:4 crop written as JPEG to SDCard/1.jpg; the result
		// comes back to onActivityResult with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 4);
        intent.putExtra("output", Uri.fromFile(new File("SDCard/1.jpg")));
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, 3);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_save_rotate:

			// getCroppedImage may return null, which saveImage treats as nothing to save.
			Bitmap bitmap = cropImageView.getCroppedImage();
			saveImage(bitmap);

			break;

		default:
			break;
		}

	}

	private void loadImageView() {
		// Decodes synchronously on the main thread; if decoding fails, the user is told the image
		// cannot be read and the activity closes.
		Bitmap loadImageSync = ImageLoader.getInstance().loadImageSync(
				"file://" + filePath, options);
		if (loadImageSync == null) {
			CommonUtil.toast(getApplicationContext(), "无法读取这张图片");
			finish();
			return;
		}
		
		// 获取view的LayoutParams
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cropImageView
				.getLayoutParams();
		
		int bitmapWidth = loadImageSync.getWidth();
		int bitmapHeight = loadImageSync.getHeight();
		// Fits the image to the window while keeping its aspect ratio: a relatively taller image
		// fills the height, any other fills the width. Example with a 1080x1920 window: a
		// 1000x3000 image (ratio 3, at least 1.78) becomes 640x1920, and a 4000x3000 image (ratio
		// 0.75) becomes 1080x810.
		if ((bitmapHeight * 1.0f / bitmapWidth) >= (windowHeight * 1.0f / windowWidth)) {
			
			layoutParams.height = windowHeight;
			layoutParams.width = windowHeight*loadImageSync.getWidth()/loadImageSync.getHeight();

		} else {
			
			layoutParams.width = windowWidth;
			layoutParams.height = windowWidth*loadImageSync.getHeight()/loadImageSync.getWidth();

		}
		
		Log.i("test", "(bitmap.getHeight() / bitmap.getWidth()) >= (windowHeight / windowWidth = "+(loadImageSync.getHeight()*1.0f/loadImageSync.getWidth() +"  "+windowHeight*1.0f/windowWidth));
		progressBar.setVisibility(View.GONE);
		cropImageView.setLayoutParams(layoutParams);
		cropImageView.setImageBitmap(loadImageSync);
		ImageView imageView = cropImageView.getImageView();
		if (imageView != null) {
			imageView.setLayoutParams(layoutParams);
		}
		
		// The crop view receives the displayed size and then the window size, each given height
		// first.
		cropImageView.setParams(layoutParams.height, layoutParams.width, windowHeight, windowWidth);

	}

	public void saveImage(Bitmap bitmap) {
		if (bitmap == null) {

			couldSaveImage = true;
			return;
		}

		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		// A millisecond timestamp in the name keeps each save from overwriting an earlier one in
		// the same folder.
		String thumbSharePath = savePath + File.separator
				+ System.currentTimeMillis() + ".jpeg";

		File thumbFile = new File(thumbSharePath);
		if (!thumbFile.exists()) {
			File parentFile = new File(thumbFile.getParent());
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			try {
				thumbFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();

				// If creating the file in the source folder throws, the crop goes to a fixed
				// lingxi folder on primary storage instead.
				thumbSharePath = "/storage/emulated/0/lingxi"
						+ File.separator + System.currentTimeMillis() + ".jpeg";
				thumbFile = new File(thumbSharePath);
				if (!thumbFile.exists()) {
					File parentFile2 = new File(thumbFile.getParent());
					if (!parentFile2.exists()) {
						parentFile2.mkdirs();
					}
					try {
						thumbFile.createNewFile();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}

			}
		}

		OutputStream stream;
		try {
			stream = new FileOutputStream(thumbSharePath);
			bitmap.compress(format, quality, stream);
			stream.flush();
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			CommonUtil.toast(getApplicationContext(), "保存失败");
			return;
		} catch (IOException e) {
			e.printStackTrace();
			CommonUtil.toast(getApplicationContext(), "保存失败");
			return;
		}
		// Scanning the new file adds it to the media store so gallery apps can see it.
		Intent intent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(thumbFile);
		intent.setData(uri);
		this.sendBroadcast(intent);

		couldSaveImage = true;

		// 提示保存成功
		CommonUtil.toast(getApplicationContext(), "已保存");
		
		// Reuses the moved-listener to hide the save button again.
		mCropOverViewMovedListener.viewMovedCallBack(false);
		
		// A background thread waits 500 ms, then broadcasts action com.raldetix.ttalbum.fragment
		// with the bucket name and flag 3, and closes this activity.
		new Thread() {
			public void run() {
				
				try {
					sleep(500);
					
					Intent intent = new Intent("com.raldetix.ttalbum.fragment");
					intent.putExtra("bucketName", bucketName);
					intent.putExtra("flag", 3);
					ImageCutActivity.this.sendBroadcast(intent);
					ImageCutActivity.this.finish();
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			};
		}.start();

	}
	
	
	// 处理剪切成功的返回值
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	       // A cancelled result is ignored for every request code.
	       if (resultCode == RESULT_CANCELED) {

	            return;

	        }

	        // Request code 2 passes SDCard/1.jpg to startPhotoZoom for cropping.
	        if (requestCode == 2) {

	            File picture = new File("SDCard/1.jpg");

	            startPhotoZoom(Uri.fromFile(picture));

	        }

	        switch (requestCode) {

	        case 3:

	            // Any decode or write error in this block is swallowed without a message.
	            try {

	                BitmapFactory.Options opt = new BitmapFactory.Options();

	                // inSampleSize 2 decodes at half the width and half the height, a quarter of
	                // the pixels, and the result overwrites the crop output at quality 100.
	                opt.inSampleSize = 2;

	                Bitmap bitmap = BitmapFactory.decodeFile(

	                        "SDCard/1.jpg", opt);

	                if (bitmap != null) {

	                   FileOutputStream fos = new FileOutputStream("SDCard/1.jpg");
	                   
	                   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

	                }

	                } catch (Exception e) {

	           }

	        break;

	        }

	        super.onActivityResult(requestCode, resultCode, data);

	    }

}
