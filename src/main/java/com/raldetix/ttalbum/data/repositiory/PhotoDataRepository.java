/*
 * Runs a singleton repository behind PhotoRepository that turns domain photos and images into
 * data-layer records and back, and sends them to memory, database, disk and network stores. The
 * older PhotoModel calls scan the device through AlbumHelper and Dao, then keep per-type lists in
 * a PhotoInfoMemCache that is rebuilt after it is marked expired. The Image calls map each list
 * down with ImageDataMapper.transferDown, pass it through disk, DbImageDataStore and
 * MemImageDataStore in a fixed order, then map it back up. The upload calls shrink a file with
 * Glide, post it through RestClient and write the returned labels back. All of this reads the
 * static context, so initialize must run before any subscription.
 */
package com.raldetix.ttalbum.data.repositiory;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raldetix.ttalbum.data.cache.PhotoInfoMemCache;
import com.raldetix.ttalbum.data.db.Dao;
import com.raldetix.ttalbum.data.entity.ImageData;
import com.raldetix.ttalbum.data.entity.MiChuanData;
import com.raldetix.ttalbum.data.entity.ParseImageData;
import com.raldetix.ttalbum.data.entity.StartPageData;
import com.raldetix.ttalbum.data.entity.mapper.ImageDataMapper;
import com.raldetix.ttalbum.data.entity.mapper.MiChuanDataMapper;
import com.raldetix.ttalbum.data.net.RestClient;
import com.raldetix.ttalbum.data.repositiory.datasource.DbImageDataStore;
import com.raldetix.ttalbum.data.repositiory.datasource.DiskImageDataStore;
import com.raldetix.ttalbum.data.repositiory.datasource.MemImageDataStore;
import com.raldetix.ttalbum.data.resolver.AlbumHelper;
import com.raldetix.ttalbum.data.util.CommonUtil;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.entity.ImageBucket;
import com.raldetix.ttalbum.domain.entity.MiChuanEntity;
import com.raldetix.ttalbum.domain.entity.PhotoModel;
import com.raldetix.ttalbum.domain.repository.PhotoRepository;
import com.litesuits.common.utils.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PhotoDataRepository implements PhotoRepository {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static PhotoDataRepository instance = new PhotoDataRepository();
    /**
     * Set only by initialize. Every Dao, data store, AlbumHelper and Glide call here reads it, so
     * subscribing before initialize leaves them with a null context.
     */
    private static Context context;
    /**
     * Holds one PhotoModel list per type key: "Camera", "Screenshots", "WeiXin", "weibo" and
     * "Others", filled by sortPhotoTypes.
     */
    private PhotoInfoMemCache cache = new PhotoInfoMemCache();
    /**
     * Filled on the first getAllPhotos call and returned as-is after that. Nothing in this class
     * resets it, so a later disk change does not show up through that method.
     */
    private List<ImageBucket> cacheList;

    /**
     * Being private makes getInstance the only way to get the repository.
     */
    private PhotoDataRepository() {
    }

    public static PhotoDataRepository getInstance() {
        return instance;
    }

    /**
     * @Description wait for {@link PhotoInfoMemCache#isExpired()} to judge if build mem cache,{@link PhotoDataRepository#buildMemCache()}
     * @param type
     * @param lastUpdateTime
     * @return
     */
    @Override
    public Observable<List<PhotoModel>> photos(final String type, final long lastUpdateTime) {
        // No subscribeOn is applied, so the scan in buildMemCache runs on whatever thread
        // subscribes.
        return Observable.create(new Observable.OnSubscribe<List<PhotoModel>>() {
            @Override
            public void call(Subscriber subscriber) {
                // Any miss rebuilds all five type lists from a fresh disk scan, not only the type
                // that was asked for.
                if (cache.isExpired() || !cache.isCached(type)) {
                    buildMemCache();

                }
                // The list is emitted only when the cache's update time for this type is newer
                // than the caller's. For example, a caller passing 0 gets the list, while a caller
                // holding a time no older than the cache's gets null, which means it already has
                // the current data.
                if (cache.getLastUpdateTime(type) > lastUpdateTime) {// 伪同步：return同步内容
                    subscriber.onNext(cache.get(type));
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<List<ImageBucket>> allPhotos(long lastUpdateTime) {
        return Observable.create(new Observable.OnSubscribe<List<ImageBucket>>() {
            @Override
            public void call(Subscriber<? super List<ImageBucket>> subscriber) {
                subscriber.onNext(null);
            }
        });
    }

    @Override
    public Observable<List<PhotoModel>> deletePhotos(final String type, final List<PhotoModel> photoModelList) {
        // TextUtils.isEmpty is true for both null and "", so either one goes to the overload that
        // expires the whole cache instead of writing back one type.
        if (TextUtils.isEmpty(type)) {
            return deletePhotos(photoModelList);
        }

        return Observable.create(new Observable.OnSubscribe<List<PhotoModel>>() {
            @Override
            public void call(Subscriber<? super List<PhotoModel>> subscriber) {
                // The index moves forward only when nothing is removed, because remove shifts the
                // next element into slot i. Example: for [A checked, B checked, C], i stays 0
                // while A and then B are removed, then C is not checked and i becomes 1, which
                // ends the loop.
                for (int i = 0; i < photoModelList.size(); ) {
                    if (photoModelList.get(i).isImagechecked()) {
                        Dao dao = new Dao(context);
                        PhotoModel p = photoModelList.get(i);
                        // The model goes to the DAO before it is removed from the list, so the
                        // recycle-bin record is written from the full object.
                        dao.manageRecycleBin(p);
                        // The caller's list is changed in place, so the list emitted below is the
                        // same instance that was passed in, minus the checked items.
                        photoModelList.remove(photoModelList.get(i));
                    } else {
                        i++;
                    }
                }

                // The trimmed list is written back only while the cache is valid. An expired cache
                // is rebuilt from a fresh scan on the next photos call anyway.
                if (!cache.isExpired()) {
                    cache.put(type, photoModelList);
                }

                subscriber.onNext(photoModelList);
                subscriber.onCompleted();

            }
        }).retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Throwable> observable) {
                return Observable.timer(100, TimeUnit.MILLISECONDS);
            }
        });
    }

    @Override
    public Observable<List<Image>> dustbinImages(List<Image> imageList) {
        // subscribeOn moves every stage below, including the database write, onto the io
        // scheduler.
        return Observable.just(imageList)
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<Image>, List<ImageData>>() {
                    @Override
                    public List<ImageData> call(List<Image> imageList) {
                        return ImageDataMapper.transferDown(imageList);
                    }
                })
                .map(new Func1<List<ImageData>, List<ImageData>>() {
                    @Override
                    public List<ImageData> call(List<ImageData> imageDatas) {
                        // One timestamp is taken for the whole batch, so every image moved in this
                        // call gets the same recycle-bin time.
                        long dustbinTime = System.currentTimeMillis();
                        for (ImageData imageData : imageDatas) {
                            imageData.setIntoRecycleBinTime(dustbinTime);
                        }
                        return imageDatas;
                    }
                })
                .flatMap(new Func1<List<ImageData>, Observable<List<ImageData>>>() {
                    @Override
                    public Observable<List<ImageData>> call(List<ImageData> imageDataList) {
                        DbImageDataStore dbImageDataStore=new DbImageDataStore(context);
                        // The database update runs synchronously inside flatMap. Its returned
                        // list, not the input list, goes on to the memory store.
                        return Observable.just(dbImageDataStore.updateImageDustBin(imageDataList));
                    }
                })
                .flatMap(new Func1<List<ImageData>, Observable<List<ImageData>>>() {
                    @Override
                    public Observable<List<ImageData>> call(List<ImageData> imageDataList) {
                        // The memory store is updated only after the database write has returned,
                        // so it mirrors what was persisted.
                        return MemImageDataStore.getInstance().dustbinImages(imageDataList);
                    }
                })
                .map(new Func1<List<ImageData>, List<Image>>() {
                    @Override
                    public List<Image> call(List<ImageData> imageDataList) {
                        return ImageDataMapper.transfer(imageDataList);
                    }
                });
    }

    /**
     * @param imageList
     * @Description delete image files, then their database records and memory entries
     */
    @Override
    public Observable<List<Image>> deleteImages(List<Image> imageList) {
        // The order is files on disk, then database rows, then memory entries. Each stage receives
        // the list the previous stage emitted, not the original input.
        return Observable.just(imageList)
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<Image>, List<ImageData>>() {
                    @Override
                    public List<ImageData> call(List<Image> imageList) {
                        return ImageDataMapper.transferDown(imageList);
                    }
                })
                .flatMap(new Func1<List<ImageData>, Observable<List<ImageData>>>() {
                    @Override
                    public Observable<List<ImageData>> call(List<ImageData> imageDataList) {
                        DiskImageDataStore diskImageDataStore = new DiskImageDataStore(context);
                        // A new store is built per emission, bound to the static context.
                        return diskImageDataStore.deleteImages(imageDataList);
                    }
                })
                .flatMap(new Func1<List<ImageData>, Observable<List<ImageData>>>() {
                    @Override
                    public Observable<List<ImageData>> call(List<ImageData> imageDataList) {
                        DbImageDataStore dbImageDataStore = new DbImageDataStore(context);
                        return dbImageDataStore.deleteImageDatas(imageDataList);
                    }
                })
                .flatMap(new Func1<List<ImageData>, Observable<List<ImageData>>>() {
                    @Override
                    public Observable<List<ImageData>> call(List<ImageData> imageDataList) {
                        return MemImageDataStore.getInstance().deleteImages(imageDataList);
                    }
                })
                .map(new Func1<List<ImageData>, List<Image>>() {
                    @Override
                    public List<Image> call(List<ImageData> imageDataList) {
                        return ImageDataMapper.transfer(imageDataList);
                    }
                });
    }

    /**
     * @param imageList
     * @Description update {@link ImageData} isRecycled status
     */
    @Override
    public Observable<List<Image>> restoreImages(List<Image> imageList) {
        return Observable.just(imageList)
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<Image>, List<ImageData>>() {
                    @Override
                    public List<ImageData> call(List<Image> imageList) {
                        return ImageDataMapper.transferDown(imageList);
                    }
                })
                .map(new Func1<List<ImageData>, List<ImageData>>() {
                    @Override
                    public List<ImageData> call(List<ImageData> imageDatas) {
                        for (ImageData imageData : imageDatas) {
                            // Setting the recycled flag and bin time to 0 is what makes the image
                            // pass the isRecycled == 0 filters in imagesWithBucketName and
                            // imagesOther again, and fail the == 1 filter in getImagesInDustbin.
                            imageData.setIsRecycled(0);
                            imageData.setIntoRecycleBinTime(0);
                        }
                        return imageDatas;
                    }
                })
                .flatMap(new Func1<List<ImageData>, Observable<List<ImageData>>>() {
                    @Override
                    public Observable<List<ImageData>> call(List<ImageData> imageDatas) {
                        DbImageDataStore dbImageDataStore=new DbImageDataStore(context);
                        // Restore uses the same database update as dustbinImages. Only the field
                        // values set above differ between moving to and out of the bin.
                        return Observable.just(dbImageDataStore.updateImageDustBin(imageDatas));
                    }
                })
                .flatMap(new Func1<List<ImageData>, Observable<List<ImageData>>>() {
                    @Override
                    public Observable<List<ImageData>> call(List<ImageData> imageDatas) {
                        // The memory store's dustbinImages is also reused, here to copy the
                        // cleared recycle fields into memory.
                        return MemImageDataStore.getInstance().dustbinImages(imageDatas);
                    }
                })
                .map(new Func1<List<ImageData>, List<Image>>() {
                    @Override
                    public List<Image> call(List<ImageData> imageDatas) {
                        return ImageDataMapper.transfer(imageDatas);
                    }
                });
    }

    @Override
    public Observable<List<Image>> collectImages(List<Image> imageList) {
        return null;
    }


    @Override
    public Observable<List<Image>> getImagesInDustbin(long lastUpdateTime) {
        // The memory store is queried with 0 rather than with the lastUpdateTime argument.
        return MemImageDataStore.getInstance().allImageDataList(0)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<ImageData>, Observable<ImageData>>() {
                    @Override
                    public Observable<ImageData> call(List<ImageData> imageDataList) {
                        return Observable.from(imageDataList);
                    }
                })
                .filter(new Func1<ImageData, Boolean>() {
                    @Override
                    public Boolean call(ImageData imageData) {
                        // Only images marked recycled (value 1) are kept. The list is empty, not
                        // null, when none match.
                        return imageData.getIsRecycled() == 1;
                    }
                })
                .map(new Func1<ImageData, Image>() {
                    @Override
                    public Image call(ImageData imageData) {
                        return ImageDataMapper.transfer(imageData);
                    }
                })
                .toList();
    }

    @Override
    public Observable<List<PhotoModel>> deletePhotos(List<PhotoModel> photoModelList) {
        return Observable.create(new Observable.OnSubscribe<List<PhotoModel>>() {
            @Override
            public void call(Subscriber<? super List<PhotoModel>> subscriber) {
                // The same in-place removal loop as the typed overload: the index stays put after
                // a removal because the following element slides into the same slot.
                for (int i = 0; i < photoModelList.size(); ) {
                    if (photoModelList.get(i).isImagechecked()) {
                        Dao dao = new Dao(context);
                        PhotoModel p = photoModelList.get(i);
                        dao.manageRecycleBin(p);
                        photoModelList.remove(photoModelList.get(i));
                    } else {
                        i++;
                    }
                }

                // Without a type to update, the whole cache is expired, so the next photos call
                // rescans the disk.
                cache.setExpired();
                subscriber.onNext(photoModelList);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Boolean> invalidPhotoMemCache() {
        // Observable.create defers the work, so the cache is marked expired only when someone
        // subscribes, not when this method is called.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Expiry is lazy: the rebuild waits for the next photos call.
                cache.setExpired();
                subscriber.onNext(true);
            }
        });
    }

    @Override
    public Observable<Boolean> invalidMemImageDataStore() {
        // Observable.just is cold, so setExpired in doOnNext runs once per subscription and not
        // when this method returns.
        return Observable.just(true)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        MemImageDataStore.getInstance().setExpired();
                    }
                });
    }

    @Override
    public Observable<List<Image>> imagesWithBucketName(final String name, long lastUpdateTime) {
        // "Others" is not a real bucket name here. It stands for every bucket outside the four
        // fixed names, so it is routed to imagesOther. A null name throws NullPointerException at
        // this call.
        if (name.equals("Others")) {
            return imagesOther(lastUpdateTime);
        }
        return MemImageDataStore.getInstance().allImageDataList(lastUpdateTime)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<ImageData>, Observable<ImageData>>() {
                    @Override
                    public Observable<ImageData> call(List<ImageData> imageDataList) {
                        return Observable.from(imageDataList);
                    }
                })
                .filter(new Func1<ImageData, Boolean>() {
                    @Override
                    public Boolean call(ImageData imageData) {
                        // Images in the recycle bin are left out of bucket views.
                        return imageData.getIsRecycled() == 0;
                    }
                })
                .filter(new Func1<ImageData, Boolean>() {
                    @Override
                    public Boolean call(ImageData imageData) {
                        // The match is exact and case-sensitive against the stored bucket name.
                        return name.equals(imageData.getBucketName());
                    }
                })
                .map(new Func1<ImageData, Image>() {
                    @Override
                    public Image call(ImageData imageData) {
                        return ImageDataMapper.transfer(imageData);
                    }
                })
                .toList();
    }

    @Override
    public Observable<List<Image>> imagesOther(long lastUpdateTime) {
        // These four names must stay the same as those in getOtherPhotos and sortPhotoTypes, or
        // the same image could show under both a named bucket and Others.
        final String[] names = {
                "Camera",
                "Screenshots",
                "WeiXin",
                "weibo"
        };

        return MemImageDataStore.getInstance().allImageDataList(lastUpdateTime)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<ImageData>, Observable<ImageData>>() {
                    @Override
                    public Observable<ImageData> call(List<ImageData> imageDataList) {
                        return Observable.from(imageDataList);
                    }
                })
                .filter(new Func1<ImageData, Boolean>() {
                    @Override
                    public Boolean call(ImageData imageData) {
                        return imageData.getIsRecycled() == 0;
                    }
                })
                .filter(new Func1<ImageData, Boolean>() {
                    @Override
                    public Boolean call(ImageData imageData) {
                        // The check stops at the first match. A bucket that is literally named
                        // "Others" is not in this array, so its images are kept.
                        for (String name : names) {
                            if (name.equals(imageData.getBucketName())) {
                                return false;
                            }
                        }
                        return true;
                    }
                })
                .map(new Func1<ImageData, Image>() {
                    @Override
                    public Image call(ImageData imageData) {
                        return ImageDataMapper.transfer(imageData);
                    }
                })
                .toList();

    }

    /**
     * @Description 1.compress Image to byte
     * @2.upload photo data to server
     * @3.update Label data to DB and memDataStore
     */
    @Override
    public Observable<Image> recogizeImage(final Image image) {
        // Runs on io because Glide's get below blocks until the image is decoded.
        return Observable.just(image.getFilePath())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(String filePath) {
                        Observable<byte[]> observable = null;
                        try {
                            // fitCenter into 300 by 300 scales the image to fit inside that box
                            // while keeping its aspect ratio. For example, a 4000 by 3000 photo
                            // becomes 300 by 225 before it is encoded to bytes.
                            byte[] bitmap = Glide.with(context.getApplicationContext())
                                    .load(new File(filePath))
                                    .asBitmap()
                                    .toBytes()
                                    .fitCenter()
                                    .into(300, 300)
                                    .get();
                            Timber.i("上传图片大小--%d || 图片位置--%s", bitmap.length, filePath);
                            observable = Observable.just(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            observable = Observable.error(e);
                        }

                        return observable;
                    }
                })
                .flatMap(new Func1<byte[], Observable<ParseImageData>>() {
                    @Override
                    public Observable<ParseImageData> call(byte[] bitmapBytes) {
                        // Sends the device UUID, the image's sign, creation time and address, plus
                        // the encoded bytes as a multipart/form-data body.
                        return RestClient.api().parseImage(
                                CommonUtil.getUUID(context),
                                image.getSign(),
                                image.getCreateTime(),
                                image.getImgAddress(),
                                RequestBody.create(MediaType.parse("multipart/form-data"), bitmapBytes));
                    }
                })
                .flatMap(new Func1<ParseImageData, Observable<ParseImageData>>() {
                    @Override
                    public Observable<ParseImageData> call(ParseImageData parseImageData) {
                        // Success is judged by the code inside data, not only by the HTTP result.
                        // Any other value becomes an error carrying the server's msg, so no label
                        // is written.
                        return parseImageData.data.code == 200 ? Observable.just(parseImageData) :
                                Observable.error(new Exception(parseImageData.data.msg));
                    }
                })
                .map(new Func1<ParseImageData, Image>() {
                    @Override
                    public Image call(ParseImageData parseImageData) {
                        // The caller's Image object is changed in place: it is marked uploaded and
                        // its three label fields are filled in.
                        image.setIsUpLoad(1);
                        image.setLabel(parseImageData.getLabelString());
                        image.setNetworkLabel(parseImageData.getNetworkLabelString());
                        image.setAllLabel(parseImageData.getAllLabelString());
                        return image;
                    }
                })
                .map(new Func1<Image, ImageData>() {
                    @Override
                    public ImageData call(Image image) {
                        return ImageDataMapper.transferDown(image);
                    }
                })
                .flatMap(new Func1<ImageData, Observable<List<ImageData>>>() {
                    @Override
                    public Observable<List<ImageData>> call(ImageData imageData) {
                        // A one-item list is built because the database and memory store methods
                        // take lists.
                        List<ImageData> imageDataList = new ArrayList<ImageData>();
                        imageDataList.add(imageData);

                        DbImageDataStore   dbImageDataStore=new DbImageDataStore(context);
                        imageDataList = dbImageDataStore.updateImageLabel(imageDataList);
                        // An empty result from the label update is treated as a failed database
                        // update and ends the stream with an error.
                        return imageDataList.isEmpty() ? Observable.error(new Exception("数据库更新失败")) : Observable.just(imageDataList);
                    }
                })
                .flatMap(new Func1<List<ImageData>, Observable<List<ImageData>>>() {
                    @Override
                    public Observable<List<ImageData>> call(List<ImageData> imageDataList) {
                        return MemImageDataStore.getInstance().recogizeImages(imageDataList);
                    }
                })
                .map(new Func1<List<ImageData>, Image>() {
                    @Override
                    public Image call(List<ImageData> imageDataList) {
                        // Only the first element is mapped back, which matches the single image
                        // sent in.
                        return ImageDataMapper.transfer(imageDataList.get(0));
                    }
                });
    }

    @Override
    public Observable<Image> recogizeImagesTrampoline(List<Image> imageList) {
        return null;
    }

    @Override
    public Observable downloadStartPageImage() {
        // The fixed argument "android" is the platform value sent to the start-page endpoint.
        return RestClient.api().startPage("android")
                .subscribeOn(Schedulers.io())
                .filter(new Func1<StartPageData, Boolean>() {
                    @Override
                    public Boolean call(StartPageData startPageData) {
                        // A response whose code is not 200 is dropped, so the stream completes
                        // without downloading anything.
                        if (startPageData.code != 200) {
                            return false;
                        }
                        // appNoFlag holds the appNo of the last image that was saved. A matching
                        // appNo means the current picture is already on disk, so it is skipped.
                        String curAppNo = CommonUtil.getSP(context).getString("appNoFlag", "");
                        return curAppNo.equals(startPageData.data.appNo) ? false : true;
                    }
                })
                .flatMap(new Func1<StartPageData, Observable<?>>() {
                    @Override
                    public Observable<?> call(StartPageData startPageData) {
                        try {
                            String imgId = "introGuide.png";
                            File destFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                                    + "lingxi" + File.separator + ".nomedia" + File.separator + imgId);
                            // An existing file is deleted before it is rewritten. Its parent
                            // folder must then already exist, so folders are created only in the
                            // else branch.
                            if (destFile.exists() || destFile.isDirectory()) {
                                destFile.delete();
                            } else {

                                File destFileParent = destFile.getParentFile();
                                if (destFileParent != null && (!destFileParent.exists() || !destFileParent.isDirectory())) {
                                    destFileParent.mkdirs();
                                }
                            }

                            // In Glide, Integer.MIN_VALUE for both sizes means the original size.
                            // Skipping the memory cache keeps this full-size bitmap out of the
                            // shared cache, and the SOURCE strategy caches the downloaded data on
                            // disk.
                            Bitmap b = Glide.with(context.getApplicationContext())
                                    .load(startPageData.data.imgUrls)
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .skipMemoryCache(true)
                                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();
                            // The flag is stored only after the bitmap has been saved, so a failed
                            // save keeps the old appNo and the next call tries again. commit
                            // writes synchronously.
                            if (BitmapUtil.saveBitmap(b, destFile)) {
                                CommonUtil.getSP(context).edit().putString("appNoFlag", startPageData.data.appNo).commit();
                                Timber.i("下载启动页图片成功||appNo--%s||imgUrl--%s", startPageData.data.appNo, startPageData.data.imgUrls);
                                // Success completes the stream without emitting an item.
                                return Observable.empty();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        // A false result from saveBitmap and a caught exception both end here with
                        // a plain Exception. The cause is only printed.
                        return Observable.error(new Exception());
                    }
                });
    }

    @Override
    public Observable<MiChuanEntity> michuan(String filePath) {
        // The same pipeline as recogizeImage, but the image is scaled to fit 1000 by 1000, and
        // nothing is written to the database or memory.
        return Observable.just(filePath)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(String filePath) {
                        Observable<byte[]> observable = null;
                        try {
                            byte[] bitmap = Glide.with(context.getApplicationContext())
                                    .load(new File(filePath))
                                    .asBitmap()
                                    .toBytes()
                                    .fitCenter()
                                    .into(1000, 1000)
                                    .get();
                            Timber.i("上传图片大小--%d || 图片位置--%s", bitmap.length, filePath);
                            observable = Observable.just(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            observable = Observable.error(e);
                        }

                        return observable;
                    }
                })
                .flatMap(new Func1<byte[], Observable<MiChuanData>>() {
                    @Override
                    public Observable<MiChuanData> call(byte[] bytes) {
                        return RestClient.api().miChuan(CommonUtil.getUUID(context), RequestBody.create(MediaType.parse("multipart/form-data"), bytes));
                    }
                })
                .flatMap(new Func1<MiChuanData, Observable<MiChuanData>>() {
                    @Override
                    public Observable<MiChuanData> call(MiChuanData miChuanData) {
                        // This response reports success through a boolean status instead of a
                        // numeric code. A false status becomes an error carrying msg.
                        return miChuanData.status ? Observable.just(miChuanData) : Observable.error(new Exception(miChuanData.msg));
                    }
                })
                .map(new Func1<MiChuanData, MiChuanEntity>() {
                    @Override
                    public MiChuanEntity call(MiChuanData miChuanData) {
                        return MiChuanDataMapper.transfer(miChuanData);
                    }
                });
    }

    public static void initialize(Context context) {
        // The context is held statically for the life of the process. The Glide calls use its
        // application context.
        PhotoDataRepository.context = context;
    }

    private List<ImageBucket> getAllPhotos() {
        List<ImageBucket> data;
        // After the first scan, the stored bucket list is returned without scanning again.
        if (cacheList != null) {
            data = cacheList;
        } else {

            AlbumHelper helper = AlbumHelper.getHelper();
            helper.init(context);
            helper.clear();
            data = helper.getImagesBucketList(false);
            for (ImageBucket i : data) {
                Dao dao = new Dao(context);
                // Each bucket's images are passed to the DAO after the scan, the same step
                // scanDiskForAllPhoto takes.
                dao.query(i.imageList);

            }

            cacheList = data;
        }
        return data;
    }

    private void buildMemCache() {
        List<ImageBucket> contentList;
        // Each rebuild rescans the whole disk. That scan also inserts all photos not yet uploaded
        // into the database before the lists are split by type.
        contentList = scanDiskForAllPhoto();
        sortPhotoTypes(contentList, cache);
    }

    /**
     * 根據需要某種類型照片
     *
     * @param type 照片類型
     * @return
     */
    private List<PhotoModel> getPhotosWithType(List<ImageBucket> contentList, String type) {
        // A fresh list is returned, so later changes to it do not reach the scanned buckets.
        // Buckets that share a name are merged: two "Camera" buckets with 3 and 2 photos give 5.
        List<PhotoModel> temp = new ArrayList<PhotoModel>();
        for (ImageBucket b : contentList) {

            if (type.equals(b.bucketName)) {
                temp.addAll(b.imageList);
            }
        }
        return temp;
    }

    private List<PhotoModel> getOtherPhotos(List<ImageBucket> contentList) {
        List<PhotoModel> temp = new ArrayList<PhotoModel>();
        for (ImageBucket b : contentList) {
            String bName = b.bucketName;
            // Others is defined by excluding these four names rather than by a name match, so any
            // new bucket name lands in Others.
            if ("Camera".equals(bName) || "Screenshots".equals(bName)
                    || "WeiXin".equals(bName) || "weibo".equals(bName)) {
                continue;
            }
            temp.addAll(b.imageList);
        }
        return temp;
    }

    /**
     * 初始化缓存的5种照片
     *
     * @param
     * @return
     */
    private PhotoInfoMemCache sortPhotoTypes(List<ImageBucket> contentList, PhotoInfoMemCache cache) {

        // The fifth key is filled by exclusion while the first four are filled by exact name. Each
        // put replaces that type's previous list.
        String[] types = {"Camera", "Screenshots", "WeiXin", "weibo", "Others"};

        cache.put(types[0], getPhotosWithType(contentList, types[0]));
        cache.put(types[1], getPhotosWithType(contentList, types[1]));
        cache.put(types[2], getPhotosWithType(contentList, types[2]));
        cache.put(types[3], getPhotosWithType(contentList, types[3]));
        cache.put(types[4], getOtherPhotos(contentList));
        // The cache passed in is filled and returned. buildMemCache does not use the returned
        // value.
        return cache;
    }

    /**
     * @param
     * @return
     * @Description 扫描全盘照片，检索异同后增量更新老用户数据
     */
    private List<ImageBucket> scanDiskForAllPhoto() {
        // The same scan as getAllPhotos, but with no memoized result, so it always reads the
        // device again.
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(context);
        helper.clear();
        List<ImageBucket> data = helper.getImagesBucketList(false);
        for (ImageBucket i : data) {
            Dao dao = new Dao(context);
            dao.query(i.imageList);
        }

        //把还没有上传过的图片信息传到保存到关系数据库当中
        List<PhotoModel> photoNotUploadList = new ArrayList<PhotoModel>();

        for (ImageBucket i : data) {
            for (PhotoModel p : i.imageList) {
                // Photos with an upload flag of 0 are picked. recogizeImage sets this flag to 1
                // after a successful upload.
                if (p.getIsUpLoad() == 0) {
                    photoNotUploadList.add(p);
                }
            }
        }
        Dao dao = new Dao(context);
        // All photos not yet uploaded are inserted in one DAO call, even when the list is empty.
        // The scanned buckets are then returned for sorting.
        dao.insert(photoNotUploadList);
        return data;
    }


}
