/*
 * Runs the find-the-girl game screen under Robolectric, launched the way the photo detail screen
 * launches it: with an "imageUrl" extra holding a local file path. Each test makes a file under
 * DCIM/Camera and points the app at the local BackendServer through backend(). It then checks
 * three things: the server's upload log, the WebView's last loaded URL and the latest toast. The
 * first test also calls startGame and endGame on the activity, which is registered as the page's
 * "android" JavaScript interface, and watches both the time label and the static TIMER_INDEX. The
 * last test changes https.proxyPort and hands the app back to the server in a finally block.
 */
package com.raldetix.ttalbum.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldetix.ttalbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;

import host.BackendServer;
import host.HostApplication;

import static com.raldetix.ttalbum.Device.announce;
import static com.raldetix.ttalbum.Device.backend;
import static com.raldetix.ttalbum.Device.notAPicture;
import static com.raldetix.ttalbum.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Find-the-girl, started as the photo detail screen starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameZhaoNiMeiActivityTest {

    /**
     * Robolectric's application context, used only as the context of the launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests assert this file is absent after both a good load and a failed upload, so loading
     * the game must not leave a share copy of the image here.
     */
    private final File shareFile = new File(Environment.getExternalStorageDirectory(), "lingxi_share/share_image.jpeg");

    /** A 1200x900 camera photo, known to the media scanner. */
    private File bigPhoto() throws Exception {
        // The photo is placed under DCIM/Camera and passed to announce, so it sits where a camera
        // photo would. At 1200x900 it is big enough that the upload is expected at half size,
        // 600x450, which keeps the 4:3 ratio.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File photo = new File(dir, "big.jpg");
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        announce(photo);
        return photo;
    }

    /**
     * setup() takes the activity through create, start and resume, so the upload is already under
     * way when this returns. The photo goes in as a plain file path, not a URI.
     */
    private ActivityController<GameZhaoNiMeiActivity> start(File photo) {
        Intent intent = new Intent(app, GameZhaoNiMeiActivity.class).putExtra("imageUrl", photo.getPath());
        return Robolectric.buildActivity(GameZhaoNiMeiActivity.class, intent).setup();
    }

    @Test
    public void uploadsThePhotoLoadsTheGameAndTimesIt() throws Exception {
        BackendServer server = backend();
        File photo = bigPhoto();
        // Taking the upload count before the screen starts lets the test pick its own upload by
        // position below, even when earlier tests in the same process left uploads on the server.
        int uploads = server.uploads.size();
        ActivityController<GameZhaoNiMeiActivity> controller = start(photo);
        GameZhaoNiMeiActivity screen = controller.get();
        WebView web = screen.findViewById(R.id.webView);
        // The page loads only after an asynchronous upload answers, so the test polls for a URL
        // instead of idling the looper once.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

        // The photo went up compressed (shrunk to 600x450), and the page is the answer's nimeiUrl.
        BackendServer.Upload upload = new ArrayList<>(server.uploads.values()).get(uploads);
        assertEquals("nimei", upload.kind);
        assertEquals(HostApplication.DEVICE_ID, upload.params.get("uuid"));
        assertEquals(600, upload.width);
        assertEquals(450, upload.height);
        // The URL is built from the public host and the id the server gave this upload, so a page
        // for any other upload fails this check.
        assertEquals(BackendServer.PUBLIC_HOST + "/pages/nimei/" + upload.id + ".html", shadowOf(web).getLastLoadedUrl());
        assertFalse(shareFile.exists());

        // The page calls android.startGame() and, when the girl is found, android.endGame().
        GameZhaoNiMeiActivity page = (GameZhaoNiMeiActivity) shadowOf(web).getJavascriptInterface("android");
        TextView time = screen.findViewById(R.id.tv_time);
        // Polling until the label reads one second shows the timer ticks in real time once
        // startGame is called.
        page.startGame();
        waitFor(() -> time.getText().toString().equals("耗时 0:1"));
        page.endGame();
        // Idling after endGame runs any tick already queued. The label is then sampled, and after
        // 1.5 s and another idle it must be unchanged, showing that no tick follows endGame.
        shadowOf(Looper.getMainLooper()).idle();
        String stopped = time.getText().toString();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stopped, time.getText().toString());

        // A game started twice and left: no timer goes on counting.
        page.startGame();
        page.startGame();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // TIMER_INDEX is static, so it can still be read after destroy. If the second startGame
        // left a second timer running, or destroy did not stop the timer, the value would change
        // during the 2 s sleep.
        int counted = GameZhaoNiMeiActivity.TIMER_INDEX;
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(counted, GameZhaoNiMeiActivity.TIMER_INDEX);
    }

    @Test
    public void aPictureThatDoesNotDecodeLoadsNoGame() throws Exception {
        BackendServer server = backend();
        // The file sits where a camera photo would but does not decode. The test expects the
        // failure toast, no page and no new upload, so the decode failure must stop the flow
        // before any network call.
        File notAPicture = notAPicture("DCIM/Camera", "broken.jpg");
        int uploads = server.uploads.size();
        GameZhaoNiMeiActivity screen = start(notAPicture).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("加载游戏失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(uploads, server.uploads.size());
    }

    @Test
    public void failedUploadSaysTheGameDidNotLoad() throws Exception {
        BackendServer server = backend();
        File photo = bigPhoto();
        // The backend cannot be reached: the proxy points at a closed port.
        int closedPort;
        // Binding port 0 gets a free port from the system. Closing the socket at once leaves a
        // port with no listener, so the proxied HTTPS request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        try {
            GameZhaoNiMeiActivity screen = start(photo).get();
            waitFor(() -> "加载游戏失败".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
            assertFalse(shareFile.exists());
        } finally {
            // This runs even when an assertion fails, so the app is pointed back at the server
            // before any other test in this process runs.
            server.pointAppAtIt();
        }
    }
}
