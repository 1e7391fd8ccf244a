/*
 * Tests three screens against the local BackendServer: the label search screen, the label results
 * screen and the label details screen with its local, recommended and story tabs. shot writes and
 * announces blue photos whose modification times set their order. stored waits until the photo
 * repository and the Dao both hold them. addLabels writes custom labels straight into the Dao
 * rows, so the screens read labels the test controls. Two screens take their label from a static
 * field (LabelSearchPicActivity.label, LabelDetailsActivity.labelChinese), which must be set
 * before the activity is built. Results are read back from adapters, started intents, shared
 * preference keys, the server's request log and Dao columns.
 */
package com.raldetix.ttalbum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.interactor.GetImageListWithBucketName;
import com.raldetix.ttalbum.domain.interactor.RecognizeImage;
import com.raldetix.ttalbum.fragment.LocalLabelPhotoGridFragment;
import com.raldetix.ttalbum.fragment.RecommendPhotoGridFragment;
import com.raldetix.ttalbum.fragment.StoryWebFragment;
import com.raldetix.ttalbum.model.NetworkImageInfor;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.PublicWay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import host.BackendServer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.raldetix.ttalbum.Device.announce;
import static com.raldetix.ttalbum.Device.backend;
import static com.raldetix.ttalbum.Device.column;
import static com.raldetix.ttalbum.Device.photo;
import static com.raldetix.ttalbum.Device.result;
import static com.raldetix.ttalbum.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Label search, label results and the label details screen with its three tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelJobsTest {

    /**
     * Fixed base modification time. Photos one DAY apart have a known order, for example c (T0 + 2
     * days) before b before a when the newest come first.
     */
    private static final long T0 = 1480000000000L;
    /**
     * One day in milliseconds, 24*60*60*1000 = 86,400,000. It is also the age at which
     * recommendedLabelsAreKeptForADay expects the cached recommended labels to go stale.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Request path the search screen uses for recommended labels. requests() counts exact matches
     * of it in the server log.
     */
    private static final String SYSTEM_TAG = "/albumI/label/systemTag";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp from backend(), so each test reads the same server's request log and photos
     * map.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // backend() runs before every test, so each test starts with the app pointed at the
        // server, including after aFailedRecommendationOrStoryShowsNothingAndDoesNotCrash changes
        // the API base.
        server = backend();
        // the screens of an earlier test in this process are still listed
        PublicWay.activityList.clear();
    }

    // ---- 1. search screen ----

    @Test
    public void searchScreenOffersCommonRecommendedAndTypedLabels() throws Exception {
        // Photo a gets l1 to l9 and b gets l2 to l9. The common grid is expected to hold exactly
        // the eight labels the two share, so l1, found on a alone, is left out. The grid is
        // compared as a set because its order is not checked.
        File a = shot("a.jpg", T0);
        File b = shot("b.jpg", T0 + DAY);
        stored(2);
        addLabels(a, "l1,l2,l3,l4,l5,l6,l7,l8,l9");
        addLabels(b, "l2,l3,l4,l5,l6,l7,l8,l9");

        SearchLabelActivity search = Robolectric.buildActivity(SearchLabelActivity.class).setup().get();
        GridView common = (GridView) search.findViewById(R.id.grid_recommend_common_search);
        GridView recommended = (GridView) search.findViewById(R.id.grid_recommend_search);
        assertEquals(new HashSet<>(Arrays.asList("l2", "l3", "l4", "l5", "l6", "l7", "l8", "l9")), new HashSet<>(items(common)));
        // Recommended labels arrive from the backend asynchronously. After they load, the first
        // one is checked and the list must also be saved under "search_label" in preferences.
        waitFor(() -> recommended.getAdapter() != null);
        assertEquals("风景", items(recommended).get(0));
        assertTrue(CommonUtil.getSP(app).getString("search_label", "").contains("风景"));

        // Each assertOpensResults call finishes the screen it used, so a fresh SearchLabelActivity
        // is built for each way in: a common item, the recommended item at position 1, typed text
        // and a history entry.
        assertOpensResults(search, () -> common.performItemClick(null, 0, 0), items(common).get(0));
        SearchLabelActivity second = Robolectric.buildActivity(SearchLabelActivity.class).setup().get();
        GridView recommended2 = (GridView) second.findViewById(R.id.grid_recommend_search);
        assertOpensResults(second, () -> recommended2.performItemClick(null, 1, 1), "建筑");

        SearchLabelActivity third = Robolectric.buildActivity(SearchLabelActivity.class).setup().get();
        // The text has spaces around it, while the expected label and history entry are just "l1".
        // Input is therefore trimmed before it is searched and saved.
        type(third, R.id.et_search_lalbel, " l1 ");
        assertOpensResults(third, () -> third.findViewById(R.id.iv_search_label).performClick(), "l1");
        assertEquals("l1", CommonUtil.getSP(app).getString("search_label_history", ""));

        // A new screen reads back the history saved by the previous search and offers its one
        // entry.
        SearchLabelActivity again = Robolectric.buildActivity(SearchLabelActivity.class).setup().get();
        AdapterView<?> history = (AdapterView<?>) again.findViewById(R.id.lv_search_record);
        assertEquals(Arrays.asList("l1"), items(history));
        assertOpensResults(again, () -> history.performItemClick(null, 0, 0), "l1");
    }

    @Test
    public void recommendedLabelsAreKeptForADay() throws Exception {
        // This is a baseline, since earlier tests in the process may already have logged requests
        // for this path.
        int before = requests(SYSTEM_TAG);
        Robolectric.buildActivity(SearchLabelActivity.class).setup();
        waitFor(() -> requests(SYSTEM_TAG) == before + 1);
        // The cache time is written only after the response, so the test waits for it too;
        // otherwise the next screen could still fetch.
        waitFor(() -> CommonUtil.getSP(app).getLong("searchLabelsTime", 0) > 0);

        // Within a day the screen fills the recommended grid from preferences without waiting. The
        // 200 ms pause then shows that no second request follows.
        SearchLabelActivity cached = Robolectric.buildActivity(SearchLabelActivity.class).setup().get();
        assertEquals("风景", items((GridView) cached.findViewById(R.id.grid_recommend_search)).get(0));
        Thread.sleep(200);
        assertEquals(before + 1, requests(SYSTEM_TAG));

        // A time one day plus one second in the past makes the cache stale. The next screen must
        // then fetch once more and store a newer time.
        long dayAgo = System.currentTimeMillis() - DAY - 1000;
        CommonUtil.getSP(app).edit().putLong("searchLabelsTime", dayAgo).commit();
        SearchLabelActivity stale = Robolectric.buildActivity(SearchLabelActivity.class).setup().get();
        GridView recommended = (GridView) stale.findViewById(R.id.grid_recommend_search);
        waitFor(() -> recommended.getAdapter() != null);
        assertEquals(before + 2, requests(SYSTEM_TAG));
        assertTrue(CommonUtil.getSP(app).getLong("searchLabelsTime", 0) > dayAgo);
    }

    @Test
    public void historyKeepsTenNewestFirstWithoutRepeatsAndEmptySearchDoesNothing() throws Exception {
        // Seeds a full history of ten entries, h1 newest.
        CommonUtil.getSP(app).edit().putString("search_label_history", "h1,h2,h3,h4,h5,h6,h7,h8,h9,h10").commit();

        SearchLabelActivity search = Robolectric.buildActivity(SearchLabelActivity.class).setup().get();
        assertEquals(10, items((AdapterView<?>) search.findViewById(R.id.lv_search_record)).size());
        // Input of spaces only starts nothing and leaves the search screen open.
        type(search, R.id.et_search_lalbel, "  ");
        search.findViewById(R.id.iv_search_label).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());

        // Searching for h5, which is already listed, leaves the history string exactly as it was:
        // no duplicate is added and h5 is not moved to the front.
        type(search, R.id.et_search_lalbel, "h5");
        assertOpensResults(search, () -> search.findViewById(R.id.iv_search_label).performClick(), "h5");
        assertEquals("h1,h2,h3,h4,h5,h6,h7,h8,h9,h10", CommonUtil.getSP(app).getString("search_label_history", ""));

        SearchLabelActivity next = Robolectric.buildActivity(SearchLabelActivity.class).setup().get();
        // A new term goes to the front and the oldest entry, h10, drops off, so the history stays
        // at ten.
        type(next, R.id.et_search_lalbel, "猫");
        assertOpensResults(next, () -> next.findViewById(R.id.iv_search_label).performClick(), "猫");
        assertEquals("猫,h1,h2,h3,h4,h5,h6,h7,h8,h9", CommonUtil.getSP(app).getString("search_label_history", ""));
    }

    // ---- 2. label results ----

    @Test
    public void resultsShowTheLabelsPhotosOpenDetailAndDeleteAndSearchAgain() throws Exception {
        // c has no label. The results for the label are expected as b then a, newest modification
        // time first.
        File a = shot("a.jpg", T0);
        File b = shot("b.jpg", T0 + DAY);
        shot("c.jpg", T0 + 2 * DAY);
        stored(3);
        addLabels(a, "猫");
        addLabels(b, "猫,狗");

        LabelSearchPicActivity.label = "猫";
        LabelSearchPicActivity results = Robolectric.buildActivity(LabelSearchPicActivity.class).setup().get();
        GridView grid = (GridView) results.findViewById(R.id.grid_photo);
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), paths(grid));
        assertEquals(View.GONE, results.findViewById(R.id.tv_empty_search_pic).getVisibility());

        // Position 1 is photo a. The detail screen showing "2/2" proves that the intent carries
        // the whole result list and the clicked index.
        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        ImageDetailActivity shown = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get();
        assertEquals("2/2", ((TextView) shown.findViewById(R.id.tv_count)).getText().toString());

        // The listener is called directly with a null view. The delete screen must get index 0 and
        // a serializable photoList whose first entry is b.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Intent delete = shadowOf(results).getNextStartedActivity();
        assertEquals(ImageDeleteActivity.class.getName(), delete.getComponent().getClassName());
        assertEquals(0, delete.getIntExtra("index", -1));
        assertEquals(b.getPath(), ((List<PhotoModel>) delete.getSerializableExtra("photoList")).get(0).getFilePath());

        // A search from the results screen refills the same grid in place. A label no photo
        // carries hides the grid and shows the empty text instead.
        type(results, R.id.et_search_pic, "狗");
        results.findViewById(R.id.iv_search_pic).performClick();
        assertEquals(Arrays.asList(b.getPath()), paths(grid));

        type(results, R.id.et_search_pic, "鱼");
        results.findViewById(R.id.iv_search_pic).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, results.findViewById(R.id.tv_empty_search_pic).getVisibility());
    }

    @Test
    public void cancelOrBackClosesTheSearchScreens() throws Exception {
        // Both static labels are set so that both screens can be built. The test then asserts that
        // cancel on the results screen also finishes the details screen opened before it.
        LabelSearchPicActivity.label = "猫";
        LabelDetailsActivity.labelChinese = "猫";
        Activity details = Robolectric.buildActivity(LabelDetailsActivity.class).setup().get();
        LabelSearchPicActivity results = Robolectric.buildActivity(LabelSearchPicActivity.class).setup().get();
        results.findViewById(R.id.tv_cancel).performClick();
        assertTrue(results.isFinishing());
        assertTrue(details.isFinishing());

        LabelSearchPicActivity other = Robolectric.buildActivity(LabelSearchPicActivity.class).setup().get();
        // other keys keep their usual handling, the volume keys the volume's
        assertFalse(other.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // The back key finishes the results screen as well.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    // ---- 3. label details ----

    @Test
    public void labelDetailsShowLocalRecommendedAndStoryPages() throws Exception {
        // Here the label comes from a real recognition. Image a goes through RecognizeImage
        // against the backend, and the first network label becomes the details screen's label. b
        // is never recognized, so the local tab should show a alone.
        File a = shot("a.jpg", T0);
        shot("b.jpg", T0 + DAY);
        stored(2);
        Image image = null;
        // Picks the repository's Image for file a by path. A later match would overwrite an
        // earlier one, but the paths are unique here.
        for (Image each : bucket()) {
            if (each.getFilePath().equals(a.getPath())) {
                image = each;
            }
        }
        Image done = result(new RecognizeImage(Schedulers.io(), AndroidSchedulers.mainThread(), PhotoDataRepository.getInstance(), image));
        String label = done.getNetworkLabel().split(",")[0];

        LabelDetailsActivity.labelChinese = label;
        LabelDetailsActivity details = Robolectric.buildActivity(LabelDetailsActivity.class).setup().get();
        LocalLabelPhotoGridFragment local = fragment(details, LocalLabelPhotoGridFragment.class);
        GridView localGrid = (GridView) local.getView().findViewById(R.id.gv_base_photo_grid);
        // The local grid is filled asynchronously, so the test waits for exactly one photo.
        waitFor(() -> localGrid.getAdapter().getCount() == 1);
        assertEquals(a.getPath(), ((PhotoModel) localGrid.getAdapter().getItem(0)).getFilePath());

        tab(details, "推荐");
        RecommendPhotoGridFragment recommend = fragment(details, RecommendPhotoGridFragment.class);
        GridView recommendGrid = (GridView) recommend.getView().findViewById(R.id.gv_recommend_photo_grid);
        waitFor(() -> recommendGrid.getAdapter().getCount() > 0);
        // the backend recommends the photos that carry the label (this one among them), then pictures of its own
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < recommendGrid.getAdapter().getCount(); i++) {
            urls.add(((NetworkImageInfor) recommendGrid.getAdapter().getItem(i)).getUrl());
        }
        // server.photos is keyed by the image's sign and gives the URL of the uploaded photo. Its
        // index in the recommended list locates that photo's cell; the list is the failure message
        // if it is missing.
        int mine = urls.indexOf(server.photos.get(image.getSign()).url());
        assertTrue(urls.toString(), mine >= 0);
        // Waits both for a child view at that position and for its image to load, since both
        // arrive asynchronously.
        waitFor(() -> recommendGrid.getChildCount() > mine && ((ImageView) recommendGrid.getChildAt(mine)).getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) recommendGrid.getChildAt(mine)).getDrawable()).getBitmap();
        int pixel = shown.getPixel(0, 0); // the blue photo, through JPEG
        // The loose bounds allow for JPEG loss while still telling the blue photo apart from the
        // backend's own pictures.
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16 && Color.green(pixel) < 16);

        tab(details, "故事");
        StoryWebFragment story = fragment(details, StoryWebFragment.class);
        WebView web = (WebView) story.getView().findViewById(R.id.wv_story_web);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The story URL is this prefix followed by the URL-encoded label. Decoding as UTF-8 must
        // give back the label exactly.
        String page = BackendServer.PUBLIC_HOST + "/pages/story.html?label=";
        assertTrue(url, url.startsWith(page));
        assertEquals(label, URLDecoder.decode(url.substring(page.length()), "UTF-8"));

        // The search icon opens SearchLabelActivity and finishes the details screen.
        click(details.findViewById(R.id.iv_search_label_details));
        assertEquals(SearchLabelActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    @Test
    public void localTabEditModeSelectsDeletesToTheBinAndBackLeavesItFirst() throws Exception {
        // All three photos carry the same label, so the local grid shows three, newest first: c,
        // b, a.
        File a = shot("a.jpg", T0);
        File b = shot("b.jpg", T0 + DAY);
        File c = shot("c.jpg", T0 + 2 * DAY);
        stored(3);
        addLabels(a, "猫");
        addLabels(b, "猫");
        addLabels(c, "猫");

        LabelDetailsActivity.labelChinese = "猫";
        LabelDetailsActivity details = Robolectric.buildActivity(LabelDetailsActivity.class).setup().get();
        View local = fragment(details, LocalLabelPhotoGridFragment.class).getView();
        GridView grid = (GridView) local.findViewById(R.id.gv_base_photo_grid);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        View banner = local.findViewById(R.id.rl_select_banner);
        TextView sum = (TextView) local.findViewById(R.id.tv_select_sum_select_banner);

        // A long click on position 0 enters edit mode with that photo selected. The banner
        // replaces the top bar and the count shows one.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.ll_label_details_top).getVisibility());
        assertEquals("已选择1张", sum.getText().toString());
        // Select-all toggles: the first tap selects all three, the second clears to zero.
        click(local.findViewById(R.id.tv_select_all_select_banner));
        assertEquals("已选择3张", sum.getText().toString());
        click(local.findViewById(R.id.tv_select_all_select_banner));
        assertEquals("已选择0张", sum.getText().toString());
        // Positions 0 and 2 are c and a. Deleting them should leave b, which is what the
        // assertions below expect.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        assertEquals("已选择2张", sum.getText().toString());

        click(local.findViewById(R.id.iv_delete_base_photo_grid));
        // The confirm dialog is a PopupWindow, found through the application shadow's latest
        // popup.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.confirmButton).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(b.getPath(), ((PhotoModel) grid.getAdapter().getItem(0)).getFilePath());
        // Deleted photos stay as Dao rows with isRecycled set to "1", while b keeps "0".
        // recycled() finds rows for all three files, which shows that nothing was removed from the
        // table.
        assertEquals("1", recycled(c));
        assertEquals("1", recycled(a));
        assertEquals("0", recycled(b));
        assertEquals(View.GONE, banner.getVisibility());

        // Cancel leaves edit mode and shows the top bar again.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        click(local.findViewById(R.id.tv_cancel_select_banner));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_label_details_top).getVisibility());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // a volume key is left to the volume and does not leave edit mode
        assertFalse(details.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The first back press only leaves edit mode and keeps the screen; the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        details.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(details.isFinishing());
        details.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(details.isFinishing());
    }

    @Test
    public void aFailedRecommendationOrStoryShowsNothingAndDoesNotCrash() throws Exception {
        // Loopback port 1 is used as the API base, where no listener is expected, so every backend
        // call fails. The test then expects the recommended tab's empty text shown, its progress
        // bar gone and no URL in the story web view.
        System.setProperty(BackendServer.API_BASE_PROPERTY, "http://127.0.0.1:1/");
        LabelDetailsActivity.labelChinese = "猫";
        LabelDetailsActivity details = Robolectric.buildActivity(LabelDetailsActivity.class).setup().get();
        tab(details, "故事");
        View recommend = fragment(details, RecommendPhotoGridFragment.class).getView();
        waitFor(() -> recommend.findViewById(R.id.tv_empty_recommend_photo_grid).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, recommend.findViewById(R.id.pb_recommend_photo_grid).getVisibility());
        WebView web = (WebView) fragment(details, StoryWebFragment.class).getView().findViewById(R.id.wv_story_web);
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    // ---- helpers ----

    private interface Action {
        /**
         * Unlike Runnable, this lets the lambdas passed to assertOpensResults throw checked
         * exceptions.
         */
        void run() throws Exception;
    }

    /** The action starts the results screen with the label and closes the search screen. */
    private static void assertOpensResults(Activity screen, Action action, String label) throws Exception {
        // The label is checked through the static field LabelSearchPicActivity.label, because that
        // is where the results screen takes it from.
        action.run();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LabelSearchPicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(label, LabelSearchPicActivity.label);
        assertTrue(screen.isFinishing());
    }

    /**
     * Every shot is solid blue. Only the name and modification time differ, and the time sets the
     * newest-first order in the grids.
     */
    private static File shot(String name, long modified) throws Exception {
        File file = photo("DCIM/Camera", name, Color.BLUE, modified);
        announce(file);
        return file;
    }

    /**
     * Lists the repository's images in the "Camera" bucket, running on the computation scheduler
     * and waiting for the result.
     */
    private static List<Image> bucket() throws Exception {
        return result(new GetImageListWithBucketName(Schedulers.computation(), AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance(), "Camera", 0));
    }

    /** Waits until the store has the photos in its DB. */
    private void stored(int count) throws Exception {
        // Polls the repository until it has count images, then requires the Dao to hold exactly
        // that many rows. Extra rows would fail here.
        waitFor(() -> bucket().size() == count);
        List<PhotoModel> rows = new Dao(app).query();
        assertEquals(count, rows.size());
    }

    /** Adds custom labels as the detail screen's label dialog does. */
    private void addLabels(File file, String labels) {
        // customLabel is replaced by the given labels. allLabel keeps the stored value and appends
        // the new labels after a comma.
        Map<String, String> stored = new Dao(app).queryByFilePath_Label(file.getPath());
        PhotoModel model = new PhotoModel();
        model.setFilePath(file.getPath());
        model.setCustomLabel(labels);
        model.setAllLabel(stored.get("allLabel") + "," + labels);
        new Dao(app).updateModel_By_FilePath(model);
    }

    /**
     * Reads the raw isRecycled column by the row's sign through column(). Returns null when no Dao
     * row has this path.
     */
    private String recycled(File file) {
        for (PhotoModel row : new Dao(app).query()) {
            if (row.getFilePath().equals(file.getPath())) {
                return column("isRecycled", row.getSign());
            }
        }
        return null;
    }

    /**
     * Counts only exact matches, so a logged path with a query string would not count.
     */
    private int requests(String path) {
        int n = 0;
        for (String each : server.requestLog) {
            if (each.equals(path)) {
                n++;
            }
        }
        return n;
    }

    /** A click as a user makes it: ButterKnife takes the next one only after the main looper has run. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each item becomes its String.valueOf text. A missing adapter gives an empty list rather than
     * failing, because the recommended grid may not have loaded yet.
     */
    private static List<String> items(AdapterView<?> view) {
        List<String> items = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    /**
     * Every item is expected to be a PhotoModel; the file paths come back in grid order.
     */
    private static List<String> paths(GridView grid) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            paths.add(((PhotoModel) grid.getAdapter().getItem(i)).getFilePath());
        }
        return paths;
    }

    /** Taps the tab with this title. */
    private static void tab(LabelDetailsActivity activity, String title) {
        // The strip's first child holds one TextView per tab. A title that matches none throws
        // AssertionError.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.psts_label_details)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
                click(tabs.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /**
     * Waits until the fragment is in the manager and its view exists. Tab fragments can appear
     * after the tab is tapped, so a single look could find none.
     */
    private static <T extends Fragment> T fragment(LabelDetailsActivity activity, Class<T> type) throws Exception {
        waitFor(() -> find(activity, type) != null && find(activity, type).getView() != null);
        return find(activity, type);
    }

    /**
     * Returns the first fragment of the given type, or null when there is none.
     */
    private static <T extends Fragment> T find(LabelDetailsActivity activity, Class<T> type) {
        for (Fragment each : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(each)) {
                return type.cast(each);
            }
        }
        return null;
    }
}
