/*
 * Robolectric tests of the data-layer interactors that call the backend, each run through
 * Device.result or Device.failure on a worker scheduler and the main-thread scheduler. setUp
 * starts a new BackendServer through Device.backend for every test, and the tests read or set its
 * photos, uploads and startPageAppNo. cameraPhoto writes one photo into DCIM/Camera, announces it,
 * and waits until GetImageListWithBucketName lists it, so recognition and MiChuan work on an Image
 * the store already knows. Results are checked three ways: on the returned entity, in the server's
 * records, and in the album table's columns read with Device.column.
 */
package com.raldetix.ttalbum.data;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.raldetix.ttalbum.data.repositiory.InfoDataRepository;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.data.util.CommonUtil;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.entity.MiChuanEntity;
import com.raldetix.ttalbum.domain.entity.RecommendImage;
import com.raldetix.ttalbum.domain.interactor.DownloadStartPageImage;
import com.raldetix.ttalbum.domain.interactor.GetImageListWithBucketName;
import com.raldetix.ttalbum.domain.interactor.GetRecommendImages;
import com.raldetix.ttalbum.domain.interactor.GetStoryUrl;
import com.raldetix.ttalbum.domain.interactor.MiChuan;
import com.raldetix.ttalbum.domain.interactor.RecognizeImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import host.BackendServer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.raldetix.ttalbum.Device.announce;
import static com.raldetix.ttalbum.Device.backend;
import static com.raldetix.ttalbum.Device.column;
import static com.raldetix.ttalbum.Device.failure;
import static com.raldetix.ttalbum.Device.photo;
import static com.raldetix.ttalbum.Device.result;
import static com.raldetix.ttalbum.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server-backed data jobs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This shared singleton from getInstance serves every interactor in this class except the info
     * jobs.
     */
    private final PhotoDataRepository repository = PhotoDataRepository.getInstance();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test means each test starts from the records that backend() sets up.
        server = backend();
    }

    private Image cameraPhoto(int color) throws Exception {
        // The fixed timestamp gives the photo a known time; the colour is what recognition labels,
        // and it differs between tests.
        File file = photo("DCIM/Camera", "p.jpg", color, 1480000000000L);
        announce(file);
        // The store picks the announced file up asynchronously, so this polls until the Camera
        // bucket lists exactly one photo.
        waitFor(() -> bucket().size() == 1);
        return bucket().get(0);
    }

    private List<Image> bucket() throws Exception {
        return result(new GetImageListWithBucketName(Schedulers.computation(), AndroidSchedulers.mainThread(), repository, "Camera", 0));
    }

    @Test
    public void recognitionUploadsAndKeepsTheLabels() throws Exception {
        Image image = cameraPhoto(Color.RED);

        Image done = result(new RecognizeImage(Schedulers.io(), AndroidSchedulers.mainThread(), repository, image));

        // The server keys the photos it receives by the image's sign.
        assertTrue(server.photos.containsKey(image.getSign()));
        assertEquals(1, done.getIsUpLoad());
        assertTrue(done.getNetworkLabel(), done.getNetworkLabel().startsWith("红色"));
        // column returns the stored text, so the flag is compared as "1".
        assertEquals("1", column("isUpLoad", image.getSign()));
        assertEquals(done.getNetworkLabel(), column("networkLabel", image.getSign()));
        assertEquals(done.getAllLabel(), column("allLabel", image.getSign()));
        // Listing the bucket again shows that the stored label comes back with the listed image,
        // not only on the returned object.
        assertEquals(done.getNetworkLabel(), bucket().get(0).getNetworkLabel());
        assertEquals(1, bucket().get(0).getIsUpLoad());
    }

    @Test
    public void aRefusedUploadEndsInAnErrorAndStaysNotUploaded() throws Exception {
        Image image = cameraPhoto(Color.GREEN);
        // With the device id cleared, recognition must fail with this message and leave isUpLoad
        // at 0 in both the table and the listing.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);

        Throwable error = failure(new RecognizeImage(Schedulers.io(), AndroidSchedulers.mainThread(), repository, image));

        assertEquals("缺少设备号", error.getMessage());
        assertEquals("0", column("isUpLoad", image.getSign()));
        assertEquals(0, bucket().get(0).getIsUpLoad());
    }

    @Test
    public void startPageImageIsSavedOncePerAppNo() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "lingxi/.nomedia/introGuide.png");
        // The server's app number decides whether a download happens; the "appNoFlag" preference
        // keeps the last number that was saved.
        server.startPageAppNo = "7";
        result(new DownloadStartPageImage(Schedulers.io(), AndroidSchedulers.mainThread(), repository));
        assertTrue(saved.exists());
        // The saved file must decode at the server image's width of 360.
        assertEquals(360, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertEquals("7", CommonUtil.getSP(context).getString("appNoFlag", ""));

        // After the file is deleted, asking again under the same number "7" downloads nothing, so
        // the stored flag decides, not whether the file exists.
        saved.delete();
        result(new DownloadStartPageImage(Schedulers.io(), AndroidSchedulers.mainThread(), repository));
        assertFalse(saved.exists());

        // A new number, "8", triggers a fresh download and replaces the stored flag.
        server.startPageAppNo = "8";
        result(new DownloadStartPageImage(Schedulers.io(), AndroidSchedulers.mainThread(), repository));
        assertTrue(saved.exists());
        assertEquals("8", CommonUtil.getSP(context).getString("appNoFlag", ""));
    }

    @Test
    public void miChuanReturnsTheSharedPhotosLinks() throws Exception {
        Image image = cameraPhoto(Color.BLUE);

        MiChuanEntity entity = result(new MiChuan(Schedulers.io(), AndroidSchedulers.mainThread(), repository, image.getFilePath()));

        // The entity's imgId is the key of the server's upload record, whose kind and url must
        // match the entity.
        BackendServer.Upload upload = server.uploads.get(entity.imgId);
        assertEquals("michuan", upload.kind);
        assertEquals(upload.url(), entity.imgUrl);
        // The share page fetched from michuanUrl must contain the entity's content text.
        assertTrue(fetch(entity.michuanUrl).contains(entity.content));
    }

    @Test
    public void storyUrlAndRecommendedImagesComeForALabel() throws Exception {
        // The story and recommendation jobs go through InfoDataRepository, not the photo
        // repository.
        String url = result(new GetStoryUrl(Schedulers.io(), AndroidSchedulers.mainThread(), InfoDataRepository.getInstance(), "风景"));
        assertTrue(fetch(url).contains("风景"));

        List<RecommendImage> images = result(new GetRecommendImages(Schedulers.io(), AndroidSchedulers.mainThread(), InfoDataRepository.getInstance(), "风景"));
        assertFalse(images.isEmpty());
        RecommendImage first = images.get(0);
        try (InputStream in = new URL(first.url).openStream()) {
            // The width the listing reports must equal the width of the image decoded from its
            // URL.
            assertEquals((int) first.width, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    /** A page through the same proxy setting that the app's requests take. */
    private static String fetch(String url) throws Exception {
        // A null URL fails here as an assertion, before URL construction can throw.
        assertNotNull(url);
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token; an empty body would throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
