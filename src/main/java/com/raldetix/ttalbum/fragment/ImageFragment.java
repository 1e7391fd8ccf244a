/*
 * Shows one photo in a zoomable PhotoView sized from its arguments: the URL, the photo's height
 * and width, and the screen size. Photos more than twice as tall as wide fill the screen. Other
 * portrait photos take the full screen height, with a width scaled to keep their proportions and
 * capped at the screen width. Landscape and square photos get the full screen width and height.
 * The image is loaded with ImageLoader, cached in memory but not on disk.
 */
package com.raldetix.ttalbum.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.ImageDetailActivity;
import com.raldetix.ttalbum.zoom_view.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageFragment extends Fragment {

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, which halves the decoded
     * bitmap's memory.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true) //设置下载的图片是否缓存在内存中
            .cacheOnDisk(false) //设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image, null);

        PhotoView imageView = (PhotoView) v.findViewById(R.id.iv_fragment_image);
        // A single tap on the photo shows or hides the detail screen's bars.
        imageView.setOnClickListener(view -> ImageDetailActivity.onImageClick());
        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString("url");
            int height = arguments.getInt("height");
            int width = arguments.getInt("width");
            int screenWid = arguments.getInt("screenWid");
            int screenHeight = arguments.getInt("screenHeight");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // If either dimension is 0, the layout params keep their values from the XML.
            if (height != 0 && width != 0) {
                if (height > width * 2) {
                    layoutParams.height = screenHeight;
                    layoutParams.width = screenWid;
                } else if (height > width) {
                    layoutParams.height = screenHeight;
                    // The width is scaled from the screen height; for a 500-wide, 1000-tall photo
                    // on a 1080x1920 screen, 1920*500/1000 = 960, which fits. The multiplication
                    // comes first, so the product must fit in an int.
                    int paramsWidth = screenHeight * width / height;
                    if (paramsWidth > screenWid) {
                        layoutParams.width = screenWid;
                    } else {
                        layoutParams.width = paramsWidth;
                    }
                } else {
                    // Landscape and square photos get the full screen in both directions.
                    layoutParams.width = screenWid;
                    layoutParams.height = screenHeight;
                }
            }
            url.substring(7);

            // The params are set again so the new size is applied.
            imageView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }
        return v;
    }

}
