/*
 * Drives the real account screens with Robolectric: each test builds activities, types into and
 * clicks their views, and polls the main looper until the app's background calls to the
 * BackendServer come back. Outcomes are checked in three places: toasts and activity results, the
 * app's shared preferences, and the server's own state (members, sent codes, uploads, sessions).
 * Results that pass between activities are handed over by hand with receiveResult. The helpers
 * near the top log a member in through the login screen, which later tests use to start from a
 * logged-in profile.
 */
package com.raldetix.ttalbum.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.ChangeNickNameActivity;
import com.raldetix.ttalbum.activity.ChangePasswordActivity;
import com.raldetix.ttalbum.activity.ChangeUserPortraitActivity;
import com.raldetix.ttalbum.activity.LoginActivity;
import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.activity.PersonalCenterActivity;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.Urls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import host.BackendServer;

import static com.raldetix.ttalbum.Device.announce;
import static com.raldetix.ttalbum.Device.backend;
import static com.raldetix.ttalbum.Device.photo;
import static com.raldetix.ttalbum.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, the profile and what it changes, and logout, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The Robolectric application, shared by every activity built here, so prefs() reads what
     * those activities wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Fetched before each test; Device.backend also points the app's settings at this server
        // every time.
        server = backend();
    }

    /**
     * The same SharedPreferences the app keeps its login state in, read through the app's own
     * helper.
     */
    private SharedPreferences prefs() {
        return CommonUtil.getSP(context);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls rather than asserting at once, because a refusal from the server shows its toast only
     * after the reply reaches the main looper.
     */
    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in on the account tab of the login screen; it finishes on success. */
    static LoginActivity accountLogin(String account, String password) {
        // The account tab is chosen before typing, and nothing is awaited here: callers wait
        // either for finishing or for a refusal toast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_ordinary_button);
        type(login, R.id.et_ordinary_phone_number, account);
        type(login, R.id.et_ordinary_password, password);
        click(login, R.id.login);
        return login;
    }

    /** A member with a password on the server, logged in on this device through the login screen. */
    static BackendServer.Member loggedIn(String account, String password) throws Exception {
        // The password is set on the server's record before the login, so the account tab's check
        // against the server can succeed.
        BackendServer.Member member = backend().member(account);
        member.password = password;
        LoginActivity login = accountLogin(account, password);
        // Success shows as the login screen finishing.
        waitFor(login::isFinishing);
        return member;
    }

    /** Requests a code on the quick tab and waits until the server has sent it to the phone (not to the app). */
    private LoginActivity codeRequested(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_quick_phone_number, phone);
        click(login, R.id.tv_quick_getVerificationCode);
        // The code is read from server.codes, keyed by phone number, because the app never
        // receives it.
        waitFor(() -> server.codes.containsKey(phone));
        return login;
    }

    @Test
    public void phoneAndCodeLogin() throws Exception {
        LoginActivity login = codeRequested("13800000001");
        type(login, R.id.et_phone_password, server.codes.get("13800000001"));
        click(login, R.id.login);
        waitFor(login::isFinishing);

        // The -1, null and false defaults are chosen so that a key the login did not write fails
        // these checks instead of passing by chance.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000001", prefs().getString("userName", null));
        assertEquals("13800000001", prefs().getString("account", null));
        assertEquals("", prefs().getString("headImgUrl", null));
        assertEquals(0, prefs().getInt("record", -1));
        assertTrue(prefs().getBoolean("isLogin", false));
        assertTrue(server.isLoggedIn("13800000001"));
    }

    @Test
    public void wrongCodeAndMalformedNumberAreRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A ten-digit number starting with 2 is refused by the app itself: the toast is already
        // there with no waiting, and no code request reaches the server.
        type(login, R.id.et_quick_phone_number, "2380000000");
        click(login, R.id.tv_quick_getVerificationCode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Logging in with the same bad number is refused locally too, with its own toast.
        click(login, R.id.login);
        assertEquals("您的手机号输入有误", ShadowToast.getTextOfLatestToast());
        assertFalse(server.codes.containsKey("2380000000"));

        login = codeRequested("13800000002");
        String code = server.codes.get("13800000002");
        // The wrong code always differs from the real one: 4321 when the server sent 1234, else
        // 1234.
        type(login, R.id.et_phone_password, code.equals("1234") ? "4321" : "1234");
        click(login, R.id.login);
        waitForToast("验证码输入有误或验证码已失效");
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("isLogin", false));
        assertFalse(server.isLoggedIn("13800000002"));
    }

    @Test
    public void accountAndPasswordLogin() throws Exception {
        server.member("13800000003").password = "secret3";
        // A wrong password leaves the screen open and the server shows no session.
        LoginActivity wrong = accountLogin("13800000003", "secret4");
        waitForToast("用户名或密码输入有误");
        assertFalse(wrong.isFinishing());
        assertFalse(server.isLoggedIn("13800000003"));

        LoginActivity login = accountLogin("13800000003", "secret3");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000003", prefs().getString("account", null));
        assertTrue(prefs().getBoolean("isLogin", false));
        assertTrue(server.isLoggedIn("13800000003"));
    }

    @Test
    public void aLoginTappedOfflineWorksOnceOnlineAgain() throws Exception {
        // The active network is saved so it can be restored after the test sets it to null.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        LoginActivity quick = codeRequested("13800000011");
        type(quick, R.id.et_phone_password, server.codes.get("13800000011"));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(quick, R.id.login);
        // With no active network, the toast is the latest one at once, so the refusal happens
        // before any server call completes.
        assertEquals("网络异常,请检查网络状态", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The second click, on the same screen with its fields still filled, is what logs in; the
        // first attempt is not retried by itself.
        click(quick, R.id.login);
        waitFor(quick::isFinishing);

        server.member("13800000012").password = "pw12";
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity account = accountLogin("13800000012", "pw12");
        assertEquals("网络异常,请检查网络状态", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(account, R.id.login);
        waitFor(account::isFinishing);
        assertTrue(server.isLoggedIn("13800000012"));
    }

    @Test
    public void profileShowsTheMember() throws Exception {
        // record is set on the server before login, and the profile shows it as the score followed
        // by a unit.
        server.member("13800000004").record = 12;
        loggedIn("13800000004", "pw");
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();

        // With no nickname, the profile shows the number masked: the first three and last three
        // digits are kept, and the five between become stars.
        assertEquals("138*****004", text(profile, R.id.tv_nickname));
        assertEquals("13800000004", text(profile, R.id.tv_account_name));
        assertEquals("12分", text(profile, R.id.tv_score_person));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_exit_account).getVisibility());
    }

    @Test
    public void changeNickname() throws Exception {
        BackendServer.Member member = loggedIn("13800000005", "pw");
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(profile, R.id.ll_change_nickname);
        // The started Intent is taken from the shadow; its nickname extra carries the current
        // display name, which here is still the number.
        Intent started = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ChangeNickNameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("13800000005", started.getStringExtra("nickname"));

        ChangeNickNameActivity change = Robolectric.buildActivity(ChangeNickNameActivity.class, started).setup().get();
        // A name of only spaces is refused by the app before any request, so the toast check needs
        // no wait.
        type(change, R.id.et_nickname, "  ");
        click(change, R.id.tv_save_nickname);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        type(change, R.id.et_nickname, "小明");
        click(change, R.id.tv_save_nickname);
        waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The new name is checked on the server's member record as well as in the preferences.
        assertEquals("小明", member.nickName);
        assertEquals("小明", prefs().getString("userName", null));

        // The result is delivered by hand, so the profile updates its name and passes the new name
        // to the next edit, as the click below checks.
        shadowOf(profile).receiveResult(started, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("小明", text(profile, R.id.tv_nickname));
        click(profile, R.id.ll_change_nickname);
        assertEquals("小明", shadowOf(profile).getNextStartedActivity().getStringExtra("nickname"));
    }

    private ChangePasswordActivity changePassword(String old, String password, String again) {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.et_old_password, old);
        type(change, R.id.et_new_password, password);
        type(change, R.id.et_confirm_password, again);
        click(change, R.id.tv_save_password);
        return change;
    }

    @Test
    public void changePassword() throws Exception {
        loggedIn("13800000006", "old6");
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(profile, R.id.ll_setting_password);
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        ChangePasswordActivity change = changePassword("old6", "new6", "new6");
        waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Logging in with the old password afterwards must fail, which shows the server changed
        // the password, not only the app.
        LoginActivity withOld = accountLogin("13800000006", "old6");
        waitForToast("用户名或密码输入有误");
        assertFalse(withOld.isFinishing());
        LoginActivity withNew = accountLogin("13800000006", "new6");
        waitFor(withNew::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(withNew).getResultCode());
    }

    @Test
    public void passwordChangeRefusals() throws Exception {
        BackendServer.Member member = loggedIn("13800000007", "old7");
        // New and confirm fields that differ are refused by a toast shown at once.
        ChangePasswordActivity change = changePassword("old7", "new7", "new8");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        // The refused screen is finished so that changePassword builds a fresh one.
        change.finish();
        // An empty old password is refused only after a wait for the toast, and member.password
        // staying old7 shows no change was stored.
        change = changePassword("", "new7", "new7");
        waitForToast("原密码错误");
        assertFalse(change.isFinishing());
        assertEquals("old7", member.password);
    }

    /** The content:// URI the media provider gives the file. */
    private Uri contentUri(File file) {
        // The row is looked up by the file's _data path, which the media store holds once announce
        // has reported the file.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data = ?", new String[]{file.getPath()}, null)) {
            cursor.moveToFirst();
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
    }

    /** Confirms the picture on the portrait screen that the profile started, and waits until it closes. */
    private static ChangeUserPortraitActivity confirmPortrait(Intent started) throws Exception {
        ChangeUserPortraitActivity change = Robolectric.buildActivity(ChangeUserPortraitActivity.class, started).setup().get();
        click(change, R.id.tv_confirm_portrait);
        waitFor(change::isFinishing);
        return change;
    }

    /** The upload that the member's portrait link names. */
    private BackendServer.Upload portraitUpload(BackendServer.Member member) {
        // The upload key is the link's file name without its extension: for a link ending
        // /files/abc123.jpg, the replacement yields abc123.
        return server.uploads.get(member.headImgUrl.replaceAll(".*/files/(\\w+)\\..*", "$1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changePortraitFromTheGallery() throws Exception {
        // Cleared first, so the final assertion shows that this portrait change set the flag.
        Urls.isChangedPortrait = false;
        BackendServer.Member member = loggedIn("13800000008", "pw");
        // A 40×30 blue photo, announced so that contentUri can find its media-store row.
        File picture = photo("DCIM/Camera", "me.jpg", Color.BLUE, 1480000000000L);
        announce(picture);
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(profile, R.id.head_person_center);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_album).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // The chooser's result carries a content URI, as a gallery app would return it.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(contentUri(picture)));
        Intent started = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ChangeUserPortraitActivity.class.getName(), started.getComponent().getClassName());
        ChangeUserPortraitActivity change = confirmPortrait(started);

        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        String path = shadowOf(change).getResultIntent().getStringExtra("imagePath");
        BitmapFactory.Options saved = new BitmapFactory.Options();
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, saved);
        // The saved portrait is 30×30 from the 40×30 photo: a square as wide as the photo's
        // shorter side.
        assertEquals(30, saved.outWidth);
        assertEquals(30, saved.outHeight);
        BackendServer.Upload upload = portraitUpload(member);
        assertEquals("portrait", upload.kind);
        // The uploaded height, 30, matches the square saved on the device.
        assertEquals(30, upload.height);
        // The local copy is stored as a file URI to the saved path, and the remote link is the
        // same one the server holds for the member.
        assertEquals("file://" + path, prefs().getString("localHeadImgUrl", null));
        assertEquals(member.headImgUrl, prefs().getString("headImgUrl", null));
        assertTrue(Urls.isChangedPortrait);
    }

    /** Whether the view shows a green picture, as the camera took it. */
    private static boolean showsGreen(View view) {
        Drawable shown = ((ImageView) view).getDrawable();
        if (!(shown instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // Samples the centre pixel, with thresholds that allow for the small colour shifts JPEG
        // brings.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changePortraitWithTheCamera() throws Exception {
        BackendServer.Member member = loggedIn("13800000010", "pw");
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(profile, R.id.head_person_center);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing the camera must start an image-capture request for a result.
        popup.getContentView().findViewById(R.id.tv_take_photo).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Cancelled, the camera leads nowhere.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(profile).getNextStartedActivityForResult());

        // The camera writes its picture where the app asked, and returns.
        Bitmap shot = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GREEN);
        // The test writes the picture to the file the app named in EXTRA_OUTPUT; at 60×40, the
        // portrait's expected height below is 40.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data Intent, so the app must read the picture from the file
        // it named.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent started = shadowOf(profile).getNextStartedActivityForResult().intent;
        ChangeUserPortraitActivity change = confirmPortrait(started);
        shadowOf(profile).receiveResult(started, Activity.RESULT_OK, shadowOf(change).getResultIntent());

        BackendServer.Upload upload = portraitUpload(member);
        assertEquals("portrait", upload.kind);
        assertEquals(40, upload.height);
        // Both the profile and the main screen load the portrait asynchronously, so each is polled
        // until it shows green.
        waitFor(() -> showsGreen(profile.findViewById(R.id.head_person_center)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> showsGreen(main.findViewById(R.id.head_portrait_menu)));
    }

    @Test
    public void logOut() throws Exception {
        loggedIn("13800000009", "pw");
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(profile, R.id.tv_exit_account);
        // Logout asks for confirmation in a dialog; only its confirm button starts the server
        // call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exit_dialog_confirm).performClick();
        waitFor(profile::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // The defaults are opposite to the expected values, so a key that logout did not write
        // fails the check.
        assertFalse(prefs().getBoolean("isLogin", true));
        assertFalse(prefs().getBoolean("isShowExitLogin", true));
        // The display name goes back to the login label and the portrait link is emptied.
        assertEquals("登录", prefs().getString("userName", null));
        assertEquals("", prefs().getString("headImgUrl", null));
        assertFalse(server.isLoggedIn("13800000009"));
    }

    @Test
    public void logOutNeedsTheNetwork() throws Exception {
        loggedIn("13800000010", "pw");
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // With no network, the confirmed logout is refused, and the local login state and the
        // server session both stay as they were.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(profile, R.id.tv_exit_account);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_confirm).performClick();

        assertEquals("退出失败，请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        assertTrue(prefs().getBoolean("isLogin", false));
        assertTrue(server.isLoggedIn("13800000010"));
    }
}
