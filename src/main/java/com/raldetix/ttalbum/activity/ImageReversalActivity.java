/*
 * Mirrors an image file horizontally or vertically and saves the result as a new JPEG in the same
 * directory. initView derives the save directory from the intent's filePath, and loadImageView
 * synchronously decodes a preview into mBitmap. Each flip replaces mBitmap with a mirrored copy
 * and toggles leftRight or upDown, so the two flags hold the net flip state. On save, saveBigImage
 * decodes the original file again, applies the net flip and writes the result. It then asks the
 * media scanner to index the file, and after half a second broadcasts a refresh and closes.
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

public class ImageReversalActivity extends AppCompatActivity implements View.OnClickListener {
    private PhotoView iv_reversal_image;
    private ImageView iv_reversal_back,iv_save_reversal,iv_reversal_up_dowm,iv_reversal_left_right;
    private ProgressBar progressbar_image_reversal;
    /**
     * The preview is cached in memory only and decoded as RGB_565, which takes two bytes per pixel
     * instead of the four of ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    private String filePath,bucketName;
    private int windowWidth, windowHeight;
    /**
     * Cleared when a save starts and set again when it ends or fails, so repeated taps on save
     * start only one write.
     */
    private boolean couldSaveImage = true;
    /**
     * Directory of the source file; new images are written there.
     */
    private String savePath = "";
    /**
     * True when the image is not mirrored on that axis. Each flip toggles it, so two left-right
     * flips bring it back to true.
     */
    private boolean leftRight = true;
    private boolean upDown = true;
    /**
     * The displayed preview, replaced by each flip. saveBigImage falls back to it when the
     * original cannot be flipped.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_reversal);
        initView();
        setOnClickListenner();

    }

    private void initView() {
        filePath=getIntent().getStringExtra("filePath");
        bucketName=getIntent().getStringExtra("bucketName");
        Log.i("ImageRotate", "filePath--->>>" +filePath);
        // filePath must contain a separator: with none, lastIndexOf returns -1 and substring
        // throws. For a/b/c.jpg the save directory is a/b.
        savePath = filePath.substring(0,filePath.lastIndexOf(File.separator));
        Log.i("ImageRotate", "savePath--->>>" +savePath);
        progressbar_image_reversal= (ProgressBar) findViewById(R.id.progressbar_image_reversal);
        iv_reversal_back= (ImageView) findViewById(R.id.iv_reversal_back);
        filePath=getIntent().getStringExtra("filePath");
        iv_save_reversal= (ImageView) findViewById(R.id.iv_save_reversal);
        iv_reversal_up_dowm= (ImageView) findViewById(R.id.iv_reversal_up_dowm);
        iv_reversal_left_right= (ImageView) findViewById(R.id.iv_reversal_left_right);
        iv_reversal_image= (PhotoView) findViewById(R.id.iv_reversal_image);
        windowWidth = CommonUtil.getWindowWidth(this);
        windowHeight = CommonUtil.getWindowHeight(this);
        //点击左右或者上下旋转之后再将保存按钮显示
        iv_save_reversal.setVisibility(View.GONE);
        loadImageView();

    }

    private void setOnClickListenner() {
        iv_reversal_back.setOnClickListener(this);
        iv_save_reversal.setOnClickListener(this);
        iv_reversal_up_dowm.setOnClickListener(this);
        iv_reversal_left_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_reversal_back:
                finish ();
                break;
            case R.id.iv_save_reversal://保存镜像之后的图片
                iv_save_reversal.setVisibility(View.GONE);
                // Restores the normal back icon once the edit is being saved.
                iv_reversal_back.setImageDrawable(getResources().getDrawable(R.drawable.big_pic_back));
                //保存图片
                if (couldSaveImage) {
                    couldSaveImage = false;
                    saveBigImage(mBitmap);
                }
                break;
            case R.id.iv_reversal_up_dowm://上下镜像
                // After a flip the back icon changes and save becomes visible, because there is
                // now an unsaved edit.
                iv_reversal_back.setImageDrawable(getResources().getDrawable(R.drawable.rotate_back));
                iv_save_reversal.setVisibility(View.VISIBLE);
                if (mBitmap != null) {
                    // The up-down button passes false, which reversalBitmap treats as a vertical
                    // flip; true means left-right.
                    reversalBitmap(mBitmap,false);
                }
                break;
            case R.id.iv_reversal_left_right://左右镜像
                iv_reversal_back.setImageDrawable(getResources().getDrawable(R.drawable.rotate_back));
                iv_save_reversal.setVisibility(View.VISIBLE);
                if (mBitmap != null) {
                    reversalBitmap(mBitmap,true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载图片
     */
    private void loadImageView() {
        // The synchronous load blocks the calling thread until decoding finishes. A file that
        // cannot be decoded closes the screen.
        mBitmap = ImageLoader.getInstance().loadImageSync("file://" + filePath, options);
        if (mBitmap == null) {
            CommonUtil.toast(getApplicationContext(), "无法读取这张图片");
            finish();
            return;
        }

        iv_reversal_image.setImageBitmap(mBitmap);
        //调整imageview的大小适配手机屏幕
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_reversal_image.getLayoutParams();
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // Portrait images take the full window height, with the width scaled to keep the aspect
        // ratio. For example, 1000x2000 on a window 1920 pixels high gives 960x1920. Other images
        // get the whole window, centered.
        if (mBitmap.getHeight() > mBitmap.getWidth()) {//高度大于宽度
            layoutParams.height = windowHeight;
            layoutParams.width = (windowHeight * width) / height;
        } else {
            layoutParams.width = windowWidth;
            layoutParams.height = windowHeight;
            layoutParams.gravity = Gravity.CENTER;
        }
        progressbar_image_reversal.setVisibility(View.GONE);
        iv_reversal_image.setLayoutParams(layoutParams);
    }

    private void LoadImageView() {
        //加载图片
        ImageLoader.getInstance().displayImage("file://" + filePath, iv_reversal_image, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // This asynchronous variant also corrects the decoded bitmap's orientation through
                // BitmapUtil, then sizes the view the same way loadImageView does.
                mBitmap = BitmapUtil.adjustBitmapOrientation(bitmap, filePath, windowWidth, windowHeight);
                ((PhotoView) view).setImageBitmap(mBitmap);
                //调整imageview的大小适配手机屏幕
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((PhotoView) view).getLayoutParams();
                int width = mBitmap.getWidth();
                int height = mBitmap.getHeight();
                if (mBitmap.getHeight() > mBitmap.getWidth()) {//高度大于宽度
                    layoutParams.height = windowHeight;
                    layoutParams.width = (windowHeight * width) / height;
                } else {
                    layoutParams.width = windowWidth;
                    layoutParams.height = windowHeight;
                    layoutParams.gravity = Gravity.CENTER;
                }
                progressbar_image_reversal.setVisibility(View.GONE);
                ((PhotoView) view).setLayoutParams(layoutParams);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    /**
     * 翻转图片
     */
    private void reversalBitmap(Bitmap bitmap, boolean isUpAndDowmReversal) {

        //开始旋转图片
        Matrix matrix = new Matrix();
        // Works on mBitmap, not on the parameter, and toggles the flag before the copy is made.
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        if (isUpAndDowmReversal) {// 镜像左右

            // A scale of -1 on one axis mirrors the image across it. createBitmap applies the
            // matrix and shifts the result back to start at zero.
            matrix.setScale(-1, 1);
            leftRight = !leftRight;
        } else {//镜像上下
            matrix.setScale(1, -1);
            upDown = !upDown;
        }
        try {
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the copy is retried at 1/1.2 of the size on each axis, so
            // 1200x900 becomes 1000x750. If that also fails, the error propagates and mBitmap
            // keeps its old value.
            matrix.postScale((float) 1 / (float) 1.2, (float) 1 / (float) 1.2);
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);
        } finally {
            // Runs in every case, so the view shows whichever bitmap mBitmap holds after the
            // attempt.
            iv_reversal_image.setImageBitmap(mBitmap);
        }
    }


    /**
     * 保存二次编辑的图片到本地
     */
    public void saveImage(Bitmap bitmap) {
        // With no bitmap, the save guard is reopened and nothing is written.
        if (bitmap == null) {
            couldSaveImage = true;
            return;
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;

        // The current time in milliseconds names the file, so each save makes a new file instead
        // of overwriting the source.
        String filePath = savePath + File.separator + System.currentTimeMillis() + ".jpeg";
        File file = new File(filePath);
        if (!file.exists()) {
            File path = new File(file.getParent());
            if (!path.exists()) {
                path.mkdirs();
            }
            try {
                // A failure here is only logged; the stream below is still opened.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        OutputStream stream = null;
        try {
            stream = new FileOutputStream(filePath);
            bitmap.compress(format, quality, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //更新到相册
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        sendBroadcast(scanIntent);

        couldSaveImage = true;
        CommonUtil.toast(getApplicationContext(), "已保存");
        //发送广播更新相册预览界面
        new Thread(){
            @Override
            public void run() {
                try {
                    sleep(500);
                    Intent intent = new Intent("com.raldetix.ttalbum.fragment");
                    intent.putExtra("bucketName",bucketName);
                    intent.putExtra("flag",3);
                    sendBroadcast(intent);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 保存镜像之后的原图
     * @param bitmap 原图翻转失败时改为保存的图片
     */
    public void saveBigImage(Bitmap bitmap) {
        // bmp ends up as the freshly decoded original with the net flip applied. When decoding or
        // flipping fails, it is the preview passed in instead.
        Bitmap bmp = null;
        Matrix matrix;
        try {
            FileInputStream inputStream=new FileInputStream(new File(filePath));//要做资源回收
            // Decodes at full resolution with default options, unlike the preview.
            Bitmap bm = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            matrix  = new Matrix();
            // The flag pair picks the matrix. With neither axis flipped the original is kept as
            // is; with one flipped, that axis is scaled by -1; with both flipped, both axes are
            // scaled by -1, which equals a 180-degree rotation.
            if (leftRight&&upDown){
                bmp=bm;
            }
            else if (!leftRight&&upDown){
                matrix.setScale(-1, 1);
            }
            else if (leftRight&&!upDown){
                matrix.setScale(1, -1);
            }
            else if (!leftRight&&!upDown){
                matrix.setScale(-1, -1);
            }
            int width = bm.getWidth();
            int height = bm.getHeight();
            // A copy is made only when some flip is pending. The decoded original is then
            // recycled, since only the copy is kept.
            if (!leftRight||!upDown){
                try {
                    bmp= Bitmap.createBitmap(bm, 0, 0,width,height, matrix, true);
                } catch (OutOfMemoryError e) {
                    // There is no memory for the full-size copy, so the preview, already mirrored,
                    // is saved instead.
                    bmp=bitmap;
                }
                if (bm!=null){
                    bm.recycle();
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
            // The original is gone or unreadable: the mirrored preview is saved instead.
            bmp = bitmap;
        }






        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;

        String filePath = savePath + File.separator + System.currentTimeMillis() + ".jpeg";
        File file = new File(filePath);
        if (!file.exists()) {
            File path = new File(file.getParent());
            if (!path.exists()) {
                path.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // If the file cannot be created beside the source, a fixed directory on external
                // storage is tried. filePath and file are both reassigned, so the write and the
                // scan use the new location.
                String sdPath = "/storage/emulated/0/lingxi";
                filePath = sdPath + File.separator + System.currentTimeMillis() + ".jpeg";
                file = new File(filePath);
                if (!file.exists()) {
                    path = new File(file.getParent());
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

            }
        }

        OutputStream stream = null;
        try {
            stream = new FileOutputStream(filePath);
            bmp.compress(format, quality, stream);
            stream.flush();
            stream.close();
            // The preview saved as the fallback is still shown until the screen closes, so it is
            // left to onDestroy.
            if (bmp!=null && bmp!=bitmap){
                bmp.recycle();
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

        //更新到相册
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        sendBroadcast(scanIntent);

        // From here the steps match saveImage: scan, toast, then the delayed refresh broadcast and
        // finish.
        couldSaveImage = true;
        CommonUtil.toast(getApplicationContext(), "已保存");
        //发送广播更新相册预览界面
        new Thread(){
            @Override
            public void run() {
                try {
                    sleep(500);
                    Intent intent = new Intent("com.raldetix.ttalbum.fragment");
                    intent.putExtra("bucketName",bucketName);
                    intent.putExtra("flag",3);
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
        // Releases the preview bitmap's pixels when the screen is destroyed. Until a flip, mBitmap
        // is the image loader's own, kept in its memory cache and shown by other screens too, so
        // only a flipped copy is released.
        if (mBitmap != null && (!leftRight || !upDown)) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
