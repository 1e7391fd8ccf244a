/*
 * Robolectric test, with native graphics, of the main screen sending its grid photos to the
 * backend for recognition only on Wi-Fi. network sets the active connection type, and cameraGrid
 * builds a fresh MainActivity after that, so the screen's start sees the new type. marks reads the
 * visibility of each photo row's corner mark. The test compares the backend's upload count and the
 * stored isUpLoad and label columns before and after the switch.
 */
package com.raldetix.ttalbum.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raldetix.ttalbum.Device;
import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.fragment.BasePhotoGridFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import host.BackendServer;

import static com.raldetix.ttalbum.Device.announce;
import static com.raldetix.ttalbum.Device.column;
import static com.raldetix.ttalbum.Device.photo;
import static com.raldetix.ttalbum.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen has the photos of its grid recognised by the backend, on Wi-Fi by default. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenRecognitionJobsTest {

    private static final long T0 = 1479988800000L;

    private static void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available network of the given type becomes the active one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the main screen and returns the camera grid once it shows its rows. */
    private static RecyclerView cameraGrid(int rows) throws Exception {
        Device.storeHoldsEveryPhoto();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        View page = ((BasePhotoGridFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getView();
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.rv_base_photo_grid);
        // Three laid-out rows: one header and the two photos taken a second apart on the same day.
        waitFor(() -> grid.getChildCount() == rows);
        return grid;
    }

    /** The visibility of each photo's corner mark ("not recognised yet"). */
    private static List<Integer> marks(RecyclerView grid) {
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View mark = grid.getChildAt(i).findViewById(R.id.iv_corner_rv_item);
            // Header rows have no corner mark and are skipped, so the list has one entry per photo
            // row.
            if (mark != null) {
                marks.add(mark.getVisibility());
            }
        }
        return marks;
    }

    @Test
    public void photosAreRecognisedOneByOneOnWifiOnly() throws Exception {
        BackendServer backend = Device.backend();
        // The backend may already hold uploads, so later checks count from this size.
        int before = backend.photos.size();
        announce(photo("DCIM/Camera", "red.jpg", Color.RED, T0));
        announce(photo("DCIM/Camera", "blue.jpg", Color.BLUE, T0 + 1000));

        // On a mobile network nothing goes up while the Wi-Fi-only setting is on.
        network(ConnectivityManager.TYPE_MOBILE);
        RecyclerView grid = cameraGrid(3);
        // The sleep and looper idle leave time for any upload before asserting that none went up.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, backend.photos.size());
        assertEquals(2, marks(grid).size());
        assertTrue(marks(grid).stream().allMatch(mark -> mark == View.VISIBLE));

        // On Wi-Fi each photo goes up; its mark goes when its labels are back, and they are stored.
        network(ConnectivityManager.TYPE_WIFI);
        // A second screen, built after the switch to Wi-Fi.
        RecyclerView wifiGrid = cameraGrid(3);
        waitFor(() -> backend.photos.size() == before + 2 && marks(wifiGrid).stream().allMatch(mark -> mark == View.GONE));
        // Only the entries added after the first before ones are checked.
        List<BackendServer.Upload> uploads = new ArrayList<>(backend.photos.values()).subList(before, before + 2);
        for (BackendServer.Upload upload : uploads) {
            // imgId keys the photo's stored row; it must be marked uploaded, and its label must
            // contain the first tag the backend returned.
            String sign = upload.params.get("imgId");
            assertEquals("1", column("isUpLoad", sign));
            assertTrue(column("label", sign), column("label", sign).contains(upload.tagSons.get(0)));
        }
    }
}
