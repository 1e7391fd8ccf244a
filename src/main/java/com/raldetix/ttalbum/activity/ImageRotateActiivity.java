/*
 * Shows one image file full screen, lets the user turn it in quarter turns, and saves the turned
 * result as a new JPEG in the original's directory. onCreate reads the file path and folder name
 * from the starting Intent, decodes a preview synchronously and sizes the view to it. Each left or
 * right tap rotates the preview bitmap and adds to the net turn count in rotate. Save decodes the
 * original file again and applies the counted turn. It writes the result under a time-based name,
 * asks the media scanner to index it, then broadcasts the folder name and closes the screen.
 */
package com.raldetix.ttalbum.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.BitmapUtil;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.zoom_view.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片旋转
 */
public class ImageRotateActiivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;// 返回
    private ImageView iv_save_rotate;// 完成
    private ImageView iv_rotate_left;// 左旋
    private ImageView iv_rotate_right;// 右旋
    private PhotoView iv_rotate_image;// 图片
    private ProgressBar progressBar;// 进度条
    // 显示配置
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    /**
     * Set false when a save starts and back to true when it finishes or a write fails; while it is
     * false, the save tap only hides the button.
     */
    private boolean couldSaveImage = true;// 是否可以保存图片
    private int windowWidth;// 屏幕宽度
    private int windowHeight;// 屏幕高度
    /**
     * Starts as the decoded preview. Each turn replaces it with a new rotated bitmap, which the
     * view shows and which a save uses as its fallback.
     */
    private Bitmap mBitmap;// 当前显示的图片
    private String filePath;// 文件路径
    private String savePath = "";// 保存地址
    private String bucketName;// 文件夹名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_rotate);
        // initView must run first, because it fills the view fields that setOnClickListenner then
        // uses.
        initView();
        setOnClickListenner();
    }

    private void initView() {
        // filePath must be non-null and contain a separator, since its directory is cut at the
        // last separator.
        filePath = getIntent().getStringExtra("filePath");
        bucketName = getIntent().getStringExtra("bucketName");
        Log.i("ImageRotate", "filePath--->>>" + filePath);
        // A path with no separator makes lastIndexOf return -1, and substring(0, -1) then throws.
        savePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
        Log.i("ImageRotate", "savePath--->>>" + savePath);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_image_rotate);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_save_rotate = (ImageView) findViewById(R.id.iv_save_rotate);
        iv_rotate_left = (ImageView) findViewById(R.id.iv_rotate_left);
        iv_rotate_right = (ImageView) findViewById(R.id.iv_rotate_right);
        iv_rotate_image = (PhotoView) findViewById(R.id.iv_rotate_image);
        windowWidth = CommonUtil.getWindowWidth(this);
        windowHeight = CommonUtil.getWindowHeight(this);
        // The save button stays hidden until the first turn, so an unturned image cannot be saved
        // from this screen.
        iv_save_rotate.setVisibility(View.GONE);
        loadImageView();
    }

    private void setOnClickListenner() {
        iv_back.setOnClickListener(this);
        iv_save_rotate.setOnClickListener(this);
        iv_rotate_left.setOnClickListener(this);
        iv_rotate_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 返回
                finish();
                break;
            case R.id.iv_save_rotate:// 保存
                // Saving restores the normal back icon and hides the save button before the work
                // starts.
                iv_back.setImageDrawable(getResources().getDrawable(R.drawable.big_pic_back));
                iv_save_rotate.setVisibility(View.GONE);
                if (couldSaveImage) {
                    couldSaveImage = false;
                    saveBigImage(this.mBitmap);
                }
                break;
            case R.id.iv_rotate_left:// 左旋转
                // Any turn shows the save button and switches the back icon. rotate changes only
                // when there is a preview to turn, so it matches the turns actually shown.
                iv_back.setImageDrawable(getResources().getDrawable(R.drawable.rotate_back));
                iv_save_rotate.setVisibility(View.VISIBLE);
                if (this.mBitmap != null) {
                    this.rotateBitmap(-90);
                    rotate--;
                }
                break;
            case R.id.iv_rotate_right:// 右旋转
                iv_back.setImageDrawable(getResources().getDrawable(R.drawable.rotate_back));
                iv_save_rotate.setVisibility(View.VISIBLE);
                if (this.mBitmap != null) {
                    this.rotateBitmap(90);
                    rotate++;
                }
                break;
            default:
                break;
        }
    }

    private void loadImageView() {
        // Decodes synchronously so the bitmap size is known for the layout below. The disk cache
        // is off. A file that cannot be decoded closes the screen.
        mBitmap = ImageLoader.getInstance().loadImageSync("file://" + filePath,options);
        if (mBitmap == null) {
            CommonUtil.toast(getApplicationContext(), "无法读取这张图片");
            finish();
            return;
        }
        iv_rotate_image.setImageBitmap(this.mBitmap);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_rotate_image.getLayoutParams();
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();
        // A tall image fills the window height, and its width is scaled by the aspect ratio,
        // multiplying before dividing. A 1000x2000 bitmap on a 1920-high window gets width
        // 1920*1000/2000 = 960. Square and wide images fill the whole window and are centred.
        if (mBitmap.getHeight() > mBitmap.getWidth()) { // 高比宽长
            layoutParams.height = windowHeight;
            layoutParams.width = windowHeight * bitmapWidth / bitmapHeight;
        } else {// 宽比高长
            layoutParams.width = windowWidth;
            layoutParams.height = windowHeight;
            layoutParams.gravity = Gravity.CENTER;
        }
        // The progress bar is hidden only once a bitmap is in place; after a failed decode the
        // screen has already been told to finish.
        progressBar.setVisibility(View.GONE);
        iv_rotate_image.setLayoutParams(layoutParams);
    }

    private void LoadImageView() {
        ImageLoader.getInstance().displayImage("file://" + filePath, iv_rotate_image, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mBitmap = BitmapUtil.adjustBitmapOrientation(loadedImage,
                        filePath, windowWidth, windowHeight);
                ((PhotoView) view).setImageBitmap(mBitmap);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((PhotoView) view).getLayoutParams();
                int bitmapWidth = mBitmap.getWidth();
                int bitmapHeight = mBitmap.getHeight();
                if (mBitmap.getHeight() > mBitmap.getWidth()) { // 高比宽长
                    layoutParams.height = windowHeight;
                    layoutParams.width = windowHeight * bitmapWidth / bitmapHeight;
                } else {// 宽比高长
                    layoutParams.width = windowWidth;
                    layoutParams.height = windowHeight;
                    layoutParams.gravity = Gravity.CENTER;
                }
                progressBar.setVisibility(View.GONE);
                ((PhotoView) view).setLayoutParams(layoutParams);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Replaces mBitmap with a copy turned by degree. createBitmap fits the copy to the turned
     * bounds, so a 1200x800 preview becomes 800x1200 after a 90 degree turn.
     */
    private void rotateBitmap(final int degree) {
        final float sampleSize = 1.2F;
        Matrix m = new Matrix();
        m.setRotate(degree);
        int width = this.mBitmap.getWidth();
        int height = this.mBitmap.getHeight();
        Log.i("ImageRote", "initBitmap  width:" + width);
        Log.i("ImageRote", "initBitmap  height:" + height);
        try {
            this.mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, m, true);

        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the same turn is retried scaled by 1/1.2, so that 800x1200
            // result comes out about 667x1000. An error on the retry is not caught here, but the
            // finally block still shows whatever mBitmap holds.
            m.postScale(1.0F / sampleSize, 1.0F / sampleSize);
            this.mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, m, true);
        } finally {
            iv_rotate_image.setImageBitmap(this.mBitmap);
        }
    }

    public void saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            couldSaveImage = true;
            return;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        String thumbPath = savePath + File.separator + System.currentTimeMillis() + ".jpeg";
        File file = new File(thumbPath);
        if (!file.exists()) {
            File parentFile = new File(file.getParent());
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        OutputStream stream;
        try {
            stream = new FileOutputStream(thumbPath);
            bitmap.compress(format, quality, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 通知图库刷新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        ImageRotateActiivity.this.sendBroadcast(intent);
        couldSaveImage = true;
        CommonUtil.toast(getApplicationContext(),"已保存");
        // 延迟后发送广播并关闭页面
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(500);
                    // 广播通知该文件夹已更新
                    Intent intent = new Intent("com.raldetix.ttalbum.fragment");
                    intent.putExtra("bucketName", bucketName);
                    intent.putExtra("flag", 3);
                    sendBroadcast(intent);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Net quarter turns: a right tap adds one, a left tap subtracts one. The count can go negative
     * and is reduced modulo 4 when saving.
     */
    int rotate = 0;

    /**
     * The saved pixels come from the original file, not the preview. bitmapr, the current preview,
     * is used instead when the file cannot be opened or the full-size rotation runs out of memory.
     */
    public void saveBigImage(Bitmap bitmapr) {
        Bitmap newBitmap = null;
        try {
            Bitmap orbitmap = BitmapFactory.decodeStream(new FileInputStream(new File(filePath)));
            // Java's remainder keeps the sign, so the turn falls in -3..3 quarter turns. For
            // example, rotate 5 gives 1 (90 degrees), rotate -1 gives -1 (-90 degrees), and rotate
            // 4 gives 0, which saves the image unturned.
            int degreeRotate = rotate % 4;
            // 计算矩阵
            Matrix m = new Matrix();

            m.setRotate(degreeRotate * 90);
            int width = orbitmap.getWidth();
            int height = orbitmap.getHeight();
            Log.i("ImageRote", "initBitmap  width:" + width);
            Log.i("ImageRote", "initBitmap  height:" + height);
            try {
                newBitmap = Bitmap.createBitmap(orbitmap, 0, 0, width, height, m, true);
            } catch (OutOfMemoryError e) {
                newBitmap = bitmapr;
            }
            // The decoded original is freed as soon as the rotated copy exists. With no net turn
            // the copy is the original itself, which is kept for the save.
            if (orbitmap != null && orbitmap != newBitmap) {
                orbitmap.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The original is gone or unreadable: the turned preview is saved instead.
            newBitmap = bitmapr;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        // The copy is named after System.currentTimeMillis() with a .jpeg suffix and placed in the
        // original's directory.
        String thumbPath = savePath + File.separator + System.currentTimeMillis() + ".jpeg";
        File file = new File(thumbPath);
        if (!file.exists()) {
            File parentFile = new File(file.getParent());
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                // If the file cannot be created in the original's directory, a fixed directory on
                // external storage is tried. thumbPath and file are both reassigned, so the write
                // and the scanner broadcast use the new location.
                thumbPath = "/storage/emulated/0/lingxi" + File.separator + System.currentTimeMillis() + ".jpeg";
                file = new File(thumbPath);
                if (!file.exists()) {
                    File parentFiles = new File(file.getParent());
                    if (!parentFiles.exists()) {
                        parentFiles.mkdirs();
                    }
                    try {
                        file.createNewFile();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        OutputStream stream;
        try {
            // Writes at JPEG quality 100. Any open or write failure resets the save gate, shows a
            // failure toast and returns before any broadcast is sent.
            stream = new FileOutputStream(thumbPath);
            newBitmap.compress(format, quality, stream);
            stream.flush();
            stream.close();
            if (newBitmap != null && newBitmap != bitmapr) {
                // On the fallback path newBitmap is the preview itself, still shown until the
                // screen closes, so it is left to onDestroy.
                newBitmap.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            couldSaveImage = true;
            CommonUtil.toast(getApplicationContext(), "保存失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            couldSaveImage = true;
            CommonUtil.toast(getApplicationContext(), "保存失败");
            return;
        }
        // 通知图库刷新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The media scanner broadcast points at the file just written, so gallery apps can list
        // it.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        ImageRotateActiivity.this.sendBroadcast(intent);
        couldSaveImage = true;
        CommonUtil.toast(getApplicationContext(),"已保存");
        // 延迟后发送广播并关闭页面
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(500);
                    // 广播通知该文件夹已更新
                    Intent intent = new Intent("com.raldetix.ttalbum.fragment");
                    intent.putExtra("bucketName", bucketName);
                    intent.putExtra("flag", 3);
                    sendBroadcast(intent);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Until a turn, mBitmap is the image loader's own, kept in its memory cache and shown by
        // other screens too, so only a turned copy is released here.
        if (this.mBitmap != null && rotate != 0) {
            this.mBitmap.recycle();
            this.mBitmap = null;
        }
    }
}
