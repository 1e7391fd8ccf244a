package com.raldetix.ttalbum.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.raldetix.ttalbum.data.entity.ParseImageData;
import com.raldetix.ttalbum.data.util.UserUtil;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.Urls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Sends the photos of the DB that are not uploaded yet (isUpLoad 0) to the backend's recognition,
 * one at a time, with the parts of RestApi.parseImage, and saves the labels of each answer. The
 * bucket fragments start it after they insert photos. A start while it runs changes nothing: it
 * looks at the DB again before it stops.
 */
public class UploadService extends Service {

    /** The image sent fits in SIZE x SIZE, as in the data layer's upload. */
    private static final int SIZE = 300;

    private final HttpUtils httpUtils = new HttpUtils();
    private final LinkedList<PhotoModel> queue = new LinkedList<>();
    /** The paths tried in this run, so that a photo that fails is not sent again and again. */
    private final Set<String> tried = new HashSet<>();
    private boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            MainActivity.isUpLoading = true;
            uploadNext();
        }
        return START_NOT_STICKY;
    }

    /** Sends the next photo that can be read, or ends the run when none is left. */
    private void uploadNext() {
        while (true) {
            if (queue.isEmpty()) {
                List<PhotoModel> all = new Dao(this).query();
                if (all != null) {
                    for (PhotoModel photo : all) {
                        if (photo.getIsUpLoad() == 0 && tried.add(photo.getFilePath())) {
                            queue.add(photo);
                        }
                    }
                }
            }
            PhotoModel photo = queue.poll();
            if (photo == null) {
                running = false;
                MainActivity.isUpLoading = false;
                MainActivity.updatePhotoListResource();
                stopSelf();
                return;
            }
            File image = shrink(photo.getFilePath());
            if (image != null) {
                upload(photo, image);
                return;
            }
        }
    }

    private void upload(final PhotoModel photo, File image) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", UserUtil.getUuid(this));
        params.addBodyParameter("imgId", photo.getSign());
        params.addBodyParameter("imgTime", photo.getCreateTime());
        params.addBodyParameter("imgAddress", photo.getImgAddress());
        params.addBodyParameter("imgFile", image);
        httpUtils.send(HttpRequest.HttpMethod.POST, Urls.UPLOAD, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ParseImageData answer = new Gson().fromJson(responseInfo.result, ParseImageData.class);
                // Only code 200 carries labels; the photo stays not uploaded otherwise.
                if (answer.data.code == 200) {
                    photo.setIsUpLoad(1);
                    photo.setLabel(answer.getLabelString());
                    photo.setNetworkLabel(answer.getNetworkLabelString());
                    photo.setAllLabel(answer.getAllLabelString());
                    new Dao(UploadService.this).updateModel(photo);
                }
                uploadNext();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                uploadNext();
            }
        });
    }

    /** The photo scaled down to fit SIZE x SIZE, as a JPEG in the cache; null if it can't be read. */
    private File shrink(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= SIZE
                && bounds.outHeight / (options.inSampleSize * 2) >= SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) SIZE / bitmap.getWidth(), (float) SIZE / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        // One file serves every photo: the next one is written only after this upload has ended.
        File file = new File(getCacheDir(), "upload.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
