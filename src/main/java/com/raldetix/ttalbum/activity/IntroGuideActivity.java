/*
 * Launch screen that picks between a one-time swipeable guide and a timed splash, using the
 * boolean "isFirstStart" in the shared preferences from CommonUtil.getSP. On the first launch it
 * clears that flag at once, then builds three full-window guide pages decoded at a reduced sample
 * size, and shows an open button only on the last page. On later launches it fades in a splash
 * bitmap over 2.5 seconds. Both paths end by starting MainActivity and finishing this activity.
 */
package com.raldetix.ttalbum.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IntroGuideActivity extends AppCompatActivity {

    private ViewPager mViewPager;

    private LinearLayout  ll_dotsWrapper;

    private ImageView iv_open;
    /**
     * Shared decode options: first filled with the first guide image's bounds, then reused with
     * the computed sample size for all three guide images.
     */
    private BitmapFactory.Options options;

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = CommonUtil.getSP(this);
        // A missing key counts as a first start, so a fresh install goes to the guide branch.
        boolean isFirst = sp.getBoolean("isFirstStart", true);

        if(!isFirst){
            View view = View.inflate(this, R.layout.activity_startpage, null);
            String thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator +"lingxi"
                    +File.separator+".nomedia"+File.separator +"introGuide.png";
            File introGuideFile = new File(thumbPath);
            // An absent or empty file falls back to the bundled start_page_bg image, so bitmap is
            // set on either path before it is shown.
            if (introGuideFile.exists() && introGuideFile.length()> 0) {
                bitmap = BitmapFactory.decodeFile(thumbPath);

            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.start_page_bg);
            }
            setContentView(view);
            ImageView iv_start_page_bg = (ImageView) view.findViewById(R.id.iv_start_page_bg);
            iv_start_page_bg.setImageBitmap(bitmap);

            // Fades the whole splash view from 10% to full opacity over 2500 ms; the end callback
            // is the only way this branch moves on to MainActivity.
            AlphaAnimation aa = new AlphaAnimation(0.1f,1.0f);
            aa.setDuration(2500);
            view.startAnimation(aa);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent intent = new Intent(IntroGuideActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else {
            setContentView(R.layout.activity_intro_guide);
            // The flag is committed before the guide is built, so even if the user leaves
            // mid-guide, the next launch shows the splash instead.
            sp.edit().putBoolean("isFirstStart",false).commit();
            initView();
        }
    }

    private void initView() {
        mViewPager = ((ViewPager) findViewById(R.id.viewPager_splash));
        ll_dotsWrapper = (LinearLayout) findViewById(R.id.ll_dot);
        iv_open = (ImageView)findViewById(R.id.iv_splash_open);


        int width = CommonUtil.getWindowWidth(this);
        int height = CommonUtil.getWindowHeight(this);
        //根据显示设备的分辨率设置显示图片的大小，避免占用太多内存
        options = new BitmapFactory.Options();
        // This first pass reads only the image size into options without allocating pixels, so
        // calculateInSampleSize can use outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),R.drawable.intro_guidde_1, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // The sample size was measured from intro_guidde_1 alone; the other two images are decoded
        // with that same value.
        Bitmap welcome_1= BitmapFactory.decodeResource(getResources(),R.drawable.intro_guidde_1,options);
        Bitmap welcome_2= BitmapFactory.decodeResource(getResources(),R.drawable.intro_guidde_2,options);
        Bitmap welcome_3= BitmapFactory.decodeResource(getResources(),R.drawable.intro_guidde_3,options);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);

        ImageView iv_1 = new ImageView(this);
        iv_1.setLayoutParams(lp);
        iv_1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_1.setImageBitmap(welcome_1);
        ImageView iv_2 = new ImageView(this);
        iv_2.setLayoutParams(lp);
        iv_2.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_2.setImageBitmap(welcome_2);
        ImageView iv_3 = new ImageView(this);
        iv_3.setLayoutParams(lp);
        iv_3.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_3.setImageBitmap(welcome_3);

        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add(0,iv_1);
        imageViews.add(1,iv_2);
        imageViews.add(2,iv_3);
        mViewPager.setAdapter(new MyPagerAdapter(imageViews));
        // Only page index 2, the last of the three, shows the open button; pages 0 and 1 hide it
        // again when swiped back to.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        iv_open.setVisibility(View.GONE);
                        break;
                    case 1:
                        iv_open.setVisibility(View.GONE);
                        break;
                    case 2:
                        iv_open.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(IntroGuideActivity.this,MainActivity.class));
                finish();
            }
        });
    }
    /**
     * Serves a fixed list of prebuilt views: each page's view doubles as its key, so
     * isViewFromObject is an identity check and destroyItem detaches the same instance that
     * instantiateItem attached.
     */
    private  class MyPagerAdapter extends PagerAdapter {

        private List<ImageView> mImageViews;

        public MyPagerAdapter(List<ImageView> mImageViews) {
            this.mImageViews = mImageViews;
        }
        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mImageViews.get(position));
            return mImageViews.get(position);
        }
    }
    /**
     * 计算显示图片的缩放比例
     * */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        // These are the source dimensions recorded by the bounds-only decode; if they fit within
        // the requested size, the result stays 1, meaning full resolution.
        final int width = options.outWidth;
        int inSampleSize = 1;
        //如果源图片的宽或高大于最终的宽和高就计算实际的和最终的的缩放的比例
        if (height > reqHeight || width > reqWidth) {

            // 计算实际的图片的高和宽和最终显示的宽和高的的缩放比例
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // The smaller of the two rounded ratios is used. Example: a 1080x1920 image for a
            // 540x960 window gives ratios 2 and 2, so 2; a 1000x1500 image for 720x1280 gives
            // round(1.39)=1 and round(1.17)=1, so 1.
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            //选择一个最小的比例值作为inSampleSize的值，这样可以保证最终的图片的尺寸大于reqWidth和reqHeight。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        // Only the splash bitmap is recycled here; on the first-launch path it is null and the
        // check skips it.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page "SplashScreen" is started here and ended in onPause, and both the analytics
        // agent and JPushInterface get matching resume and pause calls.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);//极光推送
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }
}
