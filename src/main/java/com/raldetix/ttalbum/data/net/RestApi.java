/*
 * Declares the album server's HTTP endpoints as a Retrofit service interface. Each path constant
 * is relative to HOST and is bound to a method by a GET or POST annotation. Each method returns an
 * RxJava Observable of its response data type, so no request is sent until that Observable is
 * subscribed. Every call except startPage passes a uuid.
 */
package com.raldetix.ttalbum.data.net;

import com.raldetix.ttalbum.data.entity.MiChuanData;
import com.raldetix.ttalbum.data.entity.NotifyUpdateImageLabelsSuccessData;
import com.raldetix.ttalbum.data.entity.ParseImageData;
import com.raldetix.ttalbum.data.entity.RecommendImagesData;
import com.raldetix.ttalbum.data.entity.StartPageData;
import com.raldetix.ttalbum.data.entity.StoryUrlData;
import com.raldetix.ttalbum.data.entity.UpdateImageLabelsData;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface RestApi {

    /**
     * The path constants have no leading slash, so Retrofit resolves them beneath this base URL's
     * path, and the trailing slash here is needed for that to work.
     */
    String HOST
            = "https://www.photoalbum.example/";

    /**
     * start page
     */
    String ACTION_START_PAGE
            = "albumI/app/appFirst";


    /**
     * upload image info to server
     */
    String ACTION_UPLOAD
            = "albumI/label/parsePictureThree";


    /**
     * update labels
     */
    String ACTION_UPDATE_LABELS
            = "albumI/photo/updatephotolabelTwo";

    /**
     * notify update Labels Success
     */
    String ACTION_NOTIFY_UPDATE_LABELS_SUCCESS
            = "albumI/photo/updateLabel";

    /**
     * recommend images according to labels
     */
    String ACTION_RECOMMEND_IMAGES
            = "albumI/label/labelUrlTwo";

    /**
     * get url of story
     */
    String ACTION_STORY_URL
            = "albumI/tagAndImg/tagHtml";

    /**
     * get michuan
     */
    String ACTION_MI_CHUAN
            = "albumI/michuan/michuan";


    /**
     * start page
     */
    @GET(ACTION_START_PAGE)
    Observable<StartPageData> startPage(
            @Query("type") String type
    );

    /**
     * upload image info to server
     */
    @Multipart//采用RequestBody描述标签
    @POST(ACTION_UPLOAD)
    Observable<ParseImageData> parseImage(
            @Part("uuid") String uuid,
            @Part("imgId") String imgId,
            @Part("imgTime") String imgTime,
            @Part("imgAddress") String imgAddress,
            @Part("imgFile\"; filename=\"image.png\"") RequestBody imgFile
    );

    /**
     * update labels
     */
    @GET(ACTION_UPDATE_LABELS)
    Observable<UpdateImageLabelsData> updateImageLabels(
            @Query("uuid") String uuid
    );

    /**
     * Sends the uuid as a GET query parameter, so it appears in the request URL.
     */
    @GET(ACTION_NOTIFY_UPDATE_LABELS_SUCCESS)
    Observable<NotifyUpdateImageLabelsSuccessData> notifyUpdateImageLabelsSuccess(
            @Query("uuid") String uuid
    );

    /**
     * The label is sent under the query name labelChinese. Retrofit URL-encodes query values, so
     * non-ASCII label text can be passed as it is.
     */
    @GET(ACTION_RECOMMEND_IMAGES)
    Observable<RecommendImagesData> recommendImages(
            @Query("uuid") String uuid,
            @Query("labelChinese") String chineseLabel
    );

    /**
     * Takes the same query parameters as recommendImages but returns a StoryUrlData for that
     * label.
     */
    @GET(ACTION_STORY_URL)
    Observable<StoryUrlData> storyUrl(
            @Query("uuid") String uuid,
            @Query("labelChinese") String chineseLabel
    );

    /**
     * The imgFile part name closes the quoted name and appends a filename. As a result, the
     * Content-Disposition header of that part, here and in parseImage, declares a file called
     * image.png, while the RequestBody supplies the bytes and its own media type.
     */
    @Multipart//采用RequestBody描述标签
    @POST(ACTION_MI_CHUAN)
    Observable<MiChuanData> miChuan(
            @Part("uuid") String uuid,
            @Part("imgFile\"; filename=\"image.png\"") RequestBody imgFile
    );
}
