/*
 * Robolectric tests that start JigsawActivity with an intent carrying an image path and a sign,
 * then drive it through its views and check what it shows, shares and uploads. startWithPhoto
 * writes a 300x300 JPEG of nine coloured 100 px blocks and builds the activity from it. blockAt
 * names a tile by its centre colour, so blocks() gives the grid's order as block indices, and
 * tap() touches a tile by its grid position. The solving test swaps tiles until each block sits at
 * its own index, then checks the dialog, the upload and the share chooser. tearDown uses
 * controller, so every test builds the activity first.
 */
package com.raldetix.ttalbum.jigsaw;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raldetix.ttalbum.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import host.BackendServer;
import host.HostApplication;

import static com.raldetix.ttalbum.Device.announce;
import static com.raldetix.ttalbum.Device.backend;
import static com.raldetix.ttalbum.Device.notAPicture;
import static com.raldetix.ttalbum.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jigsaw, started as the photo detail screen starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JigsawActivityTest {

    /** The photo's nine blocks, row by row. */
    private static final int[] BLOCKS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.BLACK, Color.WHITE, Color.rgb(255, 128, 0)};

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<JigsawActivity> controller;
    private JigsawActivity screen;
    private GridView grid;

    private void startWithPhoto() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File photo = new File(dir, "blocks.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Block index is row times three plus column; pixel (150, 250) is row 2, column 1,
                // so index 7, white.
                bitmap.setPixel(x, y, BLOCKS[y / 100 * 3 + x / 100]);
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG compression shifts the colours a little, which is why blockAt matches within a
            // tolerance instead of exactly.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        announce(photo);
        Intent intent = new Intent(app, JigsawActivity.class).putExtra("imageUrl", photo.getPath()).putExtra("sign", "sign-1");
        controller = Robolectric.buildActivity(JigsawActivity.class, intent).setup();
        screen = controller.get();
        grid = screen.findViewById(R.id.gridView_jigsaw);
    }

    /**
     * Runs after every test and needs controller set; each test here assigns it before any
     * assertion can fail.
     */
    @After
    public void tearDown() {
        // Stopping the screen stops its timer.
        controller.pause().stop().destroy();
    }

    /** Which block of the photo the tile at this grid position shows. */
    private int blockAt(int position) {
        Bitmap tile = (Bitmap) grid.getAdapter().getItem(position);
        // The centre is sampled because it lies away from the tile's edges, where compression
        // blurs neighbouring blocks together.
        int pixel = tile.getPixel(tile.getWidth() / 2, tile.getHeight() / 2);
        for (int i = 0; i < BLOCKS.length; i++) {
            // Each channel must be within 39 of the block's. Any two of the nine colours differ by
            // at least 127 in some channel, so at most one block can match.
            if (Math.abs(Color.red(pixel) - Color.red(BLOCKS[i])) < 40 && Math.abs(Color.green(pixel) - Color.green(BLOCKS[i])) < 40
                    && Math.abs(Color.blue(pixel) - Color.blue(BLOCKS[i])) < 40) {
                return i;
            }
        }
        // A colour near no block fails the test and shows the pixel in hex.
        throw new AssertionError(String.format("tile %d shows %08x", position, pixel));
    }

    private List<Integer> blocks() {
        List<Integer> blocks = new ArrayList<>();
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            blocks.add(blockAt(p));
        }
        return blocks;
    }

    /** A finger's tap where the tile at this position is drawn: three columns of tiles, 3 px apart. */
    private void tap(int position) {
        Bitmap tile = (Bitmap) grid.getAdapter().getItem(position);
        // If tiles are 100 px wide, position 5 is column 2, so x is 2 * 103 + 50 = 256; row 1
        // gives y = 103 + 50 = 153.
        float x = position % 3 * (tile.getWidth() + 3) + tile.getWidth() / 2f;
        float y = position / 3 * (tile.getHeight() + 3) + tile.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the main looper lets the click and anything it posts run before the next tap
        // or check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void solveThenShareTheTime() throws Exception {
        BackendServer server = backend();
        startWithPhoto();
        // Nine tiles, each block once, not in order.
        List<Integer> start = blocks();
        assertEquals(9, start.size());
        assertEquals(9, new HashSet<>(start).size());
        // Fails if the shuffle happens to leave all nine blocks in order.
        assertNotEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8), start);

        screen.findViewById(R.id.iv_start_game).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        TextView time = screen.findViewById(R.id.tv_time_jigsaw);
        // Waits until the timer text has moved on from its starting value, so the clock is running
        // before the tiles move.
        waitFor(() -> !time.getText().toString().equals("耗时 0:0"));

        // Two taps swap two tiles; swap every block into its place.
        for (int p = 0; p < 9; p++) {
            // Looks up where block p lies now and swaps it into position p. Positions before p
            // already hold their blocks and are never tapped again, so at most eight swaps are
            // made; [1, 0, ...] needs just one swap at p = 0.
            int from = blocks().indexOf(p);
            if (from != p) {
                // Taken before the taps so the checks below can confirm that exactly these two
                // positions exchanged tiles.
                List<Integer> before = blocks();
                tap(p);
                tap(from);
                assertEquals(before.get(from), Integer.valueOf(blockAt(p)));
                assertEquals(before.get(p), Integer.valueOf(blockAt(from)));
            }
        }
        // Drops the three-character prefix and reads minutes and seconds; "1:5" gives 65 seconds,
        // which the dialog text must match.
        String[] shown = time.getText().toString().substring(3).split(":");
        int seconds = Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("恭喜！您用了" + seconds + "秒完成挑战", ((TextView) success.findViewById(R.id.tv_show_time)).getText().toString());

        // Share: the picture and the time go up, and the chooser gets the answer's link.
        int uploads = server.uploads.size();
        // This button of the success dialog is the one that shares.
        success.findViewById(R.id.dialog_pintu_cancel).performClick();
        // The chooser's link carries the upload's id, so the chooser starts only after the upload;
        // the test polls until it is queued.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        BackendServer.Upload upload = new ArrayList<>(server.uploads.values()).get(uploads);
        assertEquals("pintu", upload.kind);
        assertEquals(String.valueOf(seconds), upload.params.get("totalTime"));
        assertEquals("sign-1", upload.params.get("imgId"));
        assertEquals(HostApplication.DEVICE_ID, upload.params.get("uuid"));
        // The uploaded picture keeps the photo's 300 px width.
        assertEquals(300, upload.width);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(BackendServer.PUBLIC_HOST + "/pages/pintu/" + upload.id + ".html"));
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheScreen() throws Exception {
        // The helper gives a file under DCIM/Camera that cannot be decoded; the screen must finish
        // during setup and show a toast.
        File notAPicture = notAPicture("DCIM/Camera", "broken.jpg");
        Intent intent = new Intent(app, JigsawActivity.class).putExtra("imageUrl", notAPicture.getPath()).putExtra("sign", "sign-2");
        controller = Robolectric.buildActivity(JigsawActivity.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        assertEquals("无法读取这张图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareFileThatCannotBeWrittenSharesNothing() throws Exception {
        BackendServer server = backend();
        startWithPhoto();
        int uploads = server.uploads.size();
        // a file stands where the share folder would go
        Files.write(new File(Environment.getExternalStorageDirectory(), "album_share").toPath(), new byte[1]);
        screen.findViewById(R.id.iv_share).performClick();
        // The private isClickable flag is read by reflection; waiting until it is true means the
        // share attempt has ended.
        Field clickable = JigsawActivity.class.getDeclaredField("isClickable");
        clickable.setAccessible(true);
        waitFor(() -> (Boolean) clickable.get(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(uploads, server.uploads.size());
    }

    @Test
    public void shareWithoutNetworkSaysSo() throws Exception {
        BackendServer server = backend();
        startWithPhoto();
        int uploads = server.uploads.size();
        // Clearing the active network makes the screen see no connection; the toast is checked
        // right after the click, so it must appear without waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.iv_share).performClick();
        assertEquals("网络异常,请检查网络状态", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(uploads, server.uploads.size());
    }
}
