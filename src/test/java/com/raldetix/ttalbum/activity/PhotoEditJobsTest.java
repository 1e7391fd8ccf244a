/*
 * Robolectric tests, with native graphics, of the crop, rotate and mirror screens. quartersPhoto
 * writes a JPEG of four coloured quarters into the camera folder, and start opens a screen with
 * the file path and bucket extras; the test taps its controls, then decodes the saved file and
 * samples each quarter's colour. start records the folder's listing so saved can find the single
 * new file, then checks the saved toast, a refresh broadcast with flag 3 for the Camera bucket,
 * and the media store row. Two tests also cover an original deleted before the save and a file
 * that cannot be read.
 */
package com.raldetix.ttalbum.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.raldetix.ttalbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.raldetix.ttalbum.Device.announce;
import static com.raldetix.ttalbum.Device.notAPicture;
import static com.raldetix.ttalbum.Device.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Crop, rotate and mirror a photo from the album, started as the photo detail screen starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditJobsTest {

    /** The photo's quarters: top-left, top-right, bottom-left, bottom-right. */
    private static final int TL = Color.RED, TR = Color.GREEN, BL = Color.BLUE, BR = Color.YELLOW;

    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    /** The folder's files before the screen started. */
    private List<String> before;

    /** A photo of four coloured quarters in the camera folder, known to the media scanner. */
    private File quartersPhoto(int width, int height) throws Exception {
        folder.mkdirs();
        File file = new File(folder, "quarters.jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // For a 60 × 40 photo, pixels with x < 30 and y < 20 are TL, x ≥ 30 and y < 20 are
                // TR, and so on.
                bitmap.setPixel(x, y, y < height / 2 ? (x < width / 2 ? TL : TR) : (x < width / 2 ? BL : BR));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 shifts colours slightly, which is why assertColour allows a
            // margin.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        announce(file);
        return file;
    }

    private <T extends Activity> T start(Class<T> screen, File photo) {
        // Reset on every start, since saved treats every name missing from this list as new.
        before = Arrays.asList(folder.list());
        Intent intent = new Intent(app, screen).putExtra("filePath", photo.getPath()).putExtra("bucketName", "Camera");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen to save, announce the new file and close; returns the new file. */
    private File saved(Activity screen, File original) throws Exception {
        waitFor(screen::isFinishing);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        Intent refresh = null;
        // Walks every broadcast and keeps the last one with the fragment action.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.raldetix.ttalbum.fragment".equals(sent.getAction())) {
                refresh = sent;
            }
        }
        assertNotNull("refresh broadcast", refresh);
        assertEquals(3, refresh.getIntExtra("flag", 0));
        assertEquals("Camera", refresh.getStringExtra("bucketName"));
        // Names absent from the earlier listing; the save must add exactly one file.
        File[] files = folder.listFiles((dir, name) -> !before.contains(name));
        assertEquals(1, files.length);
        // The scanner took the new file in.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data = ?", new String[]{files[0].getPath()}, null)) {
            assertEquals(1, cursor.getCount());
        }
        return files[0];
    }

    private static void assertColour(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        // Each channel may differ from the expected colour by less than 40, allowing for JPEG
        // drift.
        assertTrue(String.format("pixel %d,%d: %08x, not %08x", x, y, actual, expected),
                Math.abs(Color.red(actual) - Color.red(expected)) < 40
                        && Math.abs(Color.green(actual) - Color.green(expected)) < 40
                        && Math.abs(Color.blue(actual) - Color.blue(expected)) < 40);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void cropSavesThePartUnderTheMovedBox() throws Exception {
        File photo = quartersPhoto(240, 160);
        byte[] originalBytes = Files.readAllBytes(photo.toPath());
        ImageCutActivity screen = start(ImageCutActivity.class, photo);
        View save = screen.findViewById(R.id.iv_save_rotate);
        // Save stays hidden until the box is moved.
        assertEquals(View.GONE, save.getVisibility());

        // Drag the box (it starts centred) as far as it goes to the top-left.
        View crop = screen.findViewById(R.id.CropImageView);
        // The view's centre, from its layout size, where the box starts.
        float cx = crop.getLayoutParams().width / 2f, cy = crop.getLayoutParams().height / 2f;
        touch(crop, MotionEvent.ACTION_DOWN, cx, cy);
        // A drag 400 px up and left goes beyond the corner, so the box stops at the photo's
        // top-left.
        touch(crop, MotionEvent.ACTION_MOVE, cx - 400, cy - 400);
        touch(crop, MotionEvent.ACTION_UP, cx - 400, cy - 400);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();

        Bitmap cropped = BitmapFactory.decodeFile(saved(screen, photo).getPath());
        // A square (the box is 10:10) from the photo's top-left corner, smaller than the photo.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // The square's side lies between 80 and 160 (the photo's height), so it reaches into the
        // lower half but is smaller than the photo.
        assertTrue(cropped.getHeight() < 160 && cropped.getHeight() > 80);
        int quarter = cropped.getWidth() / 4;
        // Samples at a quarter of the side stay in the left half, so the top sample is TL and the
        // lower one BL.
        assertColour(TL, cropped, quarter, quarter);
        assertColour(BL, cropped, quarter, 3 * quarter);
        // The original file is byte-for-byte unchanged.
        assertArrayEquals(originalBytes, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void rotateSavesThePictureTurnedByTheNetAngle() throws Exception {
        File photo = quartersPhoto(60, 40);
        ImageRotateActiivity screen = start(ImageRotateActiivity.class, photo);
        // Right, right, then left nets one right quarter turn.
        screen.findViewById(R.id.iv_rotate_right).performClick();
        screen.findViewById(R.id.iv_rotate_right).performClick();
        screen.findViewById(R.id.iv_rotate_left).performClick();
        screen.findViewById(R.id.iv_save_rotate).performClick();

        // One net quarter turn clockwise: 40 wide, 60 high, the bottom-left quarter now top-left.
        Bitmap turned = BitmapFactory.decodeFile(saved(screen, photo).getPath());
        // A 60 × 40 photo turned a quarter becomes 40 × 60; in 20 × 30 quadrants, (10, 15) is the
        // top-left one.
        assertEquals(40, turned.getWidth());
        assertEquals(60, turned.getHeight());
        assertColour(BL, turned, 10, 15);
        assertColour(TL, turned, 30, 15);
        assertColour(BR, turned, 10, 45);
        assertColour(TR, turned, 30, 45);
    }

    @Test
    public void mirrorSavesTheFlippedPicture() throws Exception {
        File photo = quartersPhoto(60, 40);
        ImageReversalActivity screen = start(ImageReversalActivity.class, photo);
        // A left-right flip swaps columns, so the top-left sample now shows TR.
        screen.findViewById(R.id.iv_reversal_left_right).performClick();
        screen.findViewById(R.id.iv_save_reversal).performClick();

        Bitmap mirrored = BitmapFactory.decodeFile(saved(screen, photo).getPath());
        assertEquals(60, mirrored.getWidth());
        assertColour(TR, mirrored, 15, 10);
        assertColour(TL, mirrored, 45, 10);
        assertColour(BR, mirrored, 15, 30);
        assertColour(BL, mirrored, 45, 30);
    }

    @Test
    public void rotatingBackToTheStartSavesThePictureUnturned() throws Exception {
        File photo = quartersPhoto(60, 40);
        ImageRotateActiivity screen = start(ImageRotateActiivity.class, photo);
        // Right then left cancel, so the saved file keeps its width and quarters.
        screen.findViewById(R.id.iv_rotate_right).performClick();
        screen.findViewById(R.id.iv_rotate_left).performClick();
        screen.findViewById(R.id.iv_save_rotate).performClick();

        Bitmap same = BitmapFactory.decodeFile(saved(screen, photo).getPath());
        assertEquals(60, same.getWidth());
        assertColour(TL, same, 15, 10);
        assertColour(BR, same, 45, 30);
    }

    @Test
    public void aPhotoGoneBeforeTheSaveIsSavedFromTheEditedPreview() throws Exception {
        // For each screen, the first id is its edit button and the second its save button.
        int[][] taps = {{R.id.iv_rotate_right, R.id.iv_save_rotate}, {R.id.iv_reversal_left_right, R.id.iv_save_reversal}};
        List<Class<? extends Activity>> screens = Arrays.asList(ImageRotateActiivity.class, ImageReversalActivity.class);
        for (int i = 0; i < 2; i++) {
            File photo = quartersPhoto(60, 40);
            Activity screen = start(screens.get(i), photo);
            screen.findViewById(taps[i][0]).performClick();
            // The original is gone before the save, so the saved picture must come from the edited
            // preview.
            assertTrue(photo.delete());
            screen.findViewById(taps[i][1]).performClick();

            Bitmap edited = BitmapFactory.decodeFile(saved(screen, photo).getPath());
            // the preview is still on the closing screen and draws
            screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
            // turned: the bottom-left quarter now top-left; mirrored: the top-right one
            assertEquals(i == 0 ? 40 : 60, edited.getWidth());
            // (8, 8) lies in the top-left quadrant for both sizes.
            assertColour(i == 0 ? BL : TR, edited, 8, 8);
        }
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheEditScreens() throws Exception {
        File broken = notAPicture("DCIM/Camera", "broken.jpg");
        for (Class<? extends Activity> screen : Arrays.asList(ImageRotateActiivity.class, ImageReversalActivity.class, ImageCutActivity.class)) {
            // An unreadable file makes each screen finish during setup and show the error toast.
            assertTrue(start(screen, broken).isFinishing());
            assertEquals("无法读取这张图片", ShadowToast.getTextOfLatestToast());
        }
    }
}
