/*
 * Drives the daily sign-in, settings, update-check, feedback and recommend screens with
 * Robolectric against the BackendServer returned by backend(), then checks views, shared
 * preferences, server-side records and started intents. Tests steer the server's replies by
 * setting its public fields, such as updateAppNo, signIns and feedback. Replies arrive
 * asynchronously, so checks that depend on them use waitFor with a condition. Where the UI shows
 * nothing to check, private activity fields are read by reflection. tearDown clears updateAppNo so
 * that a version offered in one test does not carry into the next.
 */
package com.raldetix.ttalbum.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.MySignActivity;
import com.raldetix.ttalbum.activity.RecommendToFriendsActivity;
import com.raldetix.ttalbum.activity.SettingActivity;
import com.raldetix.ttalbum.activity.UserFeedbackActivity;
import com.raldetix.ttalbum.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import host.BackendServer;
import host.HostApplication;

import static com.raldetix.ttalbum.Device.backend;
import static com.raldetix.ttalbum.Device.waitFor;
import static com.raldetix.ttalbum.account.AccountJobsTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily sign-in, the settings screen, the update check, feedback and recommending the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The application context, so prefs() goes through the same CommonUtil.getSP call and sees the
     * values the activities commit.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Fetched before each test because several tests set fields on this server to decide what
        // it answers.
        server = backend();
    }

    @After
    public void tearDown() {
        // checkForUpdate leaves updateAppNo set; clearing it stops a later SettingActivity update
        // check from being offered that version.
        server.updateAppNo = null;
    }

    private SharedPreferences prefs() {
        return CommonUtil.getSP(context);
    }

    private static String text(Activity activity, int id) {
        // The cast throws ClassCastException if the id is not a TextView, which fails the test
        // instead of returning a wrong string.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The resource the view's background was made from. */
    private static int background(Activity activity, int id) {
        // Robolectric's drawable shadow records the resource id the drawable was inflated from.
        // That lets tests compare a background with an R.drawable constant, because two Drawable
        // instances cannot be compared directly.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void dailySignIn() throws Exception {
        // record is the member's score on the server. Setting both the server and the local
        // preference to 7 makes the later value 10 show that one sign-in added 3 (7 + 3 = 10) and
        // was written to both sides.
        BackendServer.Member member = loggedIn("13800000101", "pw");
        member.record = 7;
        prefs().edit().putInt("record", 7).commit();
        MySignActivity sign = Robolectric.buildActivity(MySignActivity.class).setup().get();
        assertEquals("签到领积分", text(sign, R.id.tv_button_content));
        // Before signing in, the sign-in view uses sign_in_yes; a successful sign-in switches it
        // to sign_in_no and greys the button.
        assertEquals(R.drawable.sign_in_yes, background(sign, R.id.view_sign_in));

        sign.findViewById(R.id.ll_sign_button).performClick();
        // The click only sends the request, so the test waits for the label change that marks the
        // server's success reply.
        waitFor(() -> "今日已签到".equals(text(sign, R.id.tv_button_content)));
        assertEquals("10", text(sign, R.id.score_num));
        assertEquals(R.drawable.sign_in_no, background(sign, R.id.view_sign_in));
        assertEquals(R.drawable.shape_gray_stroke_circle, background(sign, R.id.ll_sign_button));
        assertEquals(10, prefs().getInt("record", 0));
        assertEquals(10, member.record);

        // A second click on the same day gives a toast and leaves the server score at 10. A newly
        // built activity still shows the signed-in label, so that state outlives the first
        // activity instance.
        sign.findViewById(R.id.ll_sign_button).performClick();
        assertEquals("您今天已签到，无需重复签到", ShadowToast.getTextOfLatestToast());
        MySignActivity again = Robolectric.buildActivity(MySignActivity.class).setup().get();
        assertEquals("今日已签到", text(again, R.id.tv_button_content));
        assertEquals(10, member.record);
    }

    @Test
    public void theServerRefusesASecondSignIn() throws Exception {
        BackendServer.Member member = loggedIn("13800000102", "pw");
        // Records a sign-in for this phone and today's ISO date (phone|yyyy-MM-dd from
        // LocalDate.toString) so that the server refuses the next request.
        server.signIns.add("13800000102|" + LocalDate.now());
        MySignActivity sign = Robolectric.buildActivity(MySignActivity.class).setup().get();
        sign.findViewById(R.id.ll_sign_button).performClick();
        // The button is locked while the request runs, and open again once the refusal is in.
        Field locked = MySignActivity.class.getDeclaredField("isExecutedSign");
        locked.setAccessible(true);
        // The field is already true right after performClick returns, which shows the request is
        // still running off the click's call path.
        assertTrue((Boolean) locked.get(sign));
        waitFor(() -> !(Boolean) locked.get(sign));

        // After the refusal nothing changes: the label, the shown score 0, the server record and
        // the stored sign_time are all as they were before.
        assertEquals("签到领积分", text(sign, R.id.tv_button_content));
        assertEquals("0", text(sign, R.id.score_num));
        assertEquals(0, member.record);
        assertEquals("", prefs().getString("sign_time", ""));
    }

    @Test
    public void settingsToggles() throws Exception {
        // stopped is a static flag, so it is reset here so the push assertions do not depend on an
        // earlier test.
        JPushInterface.stopped = false;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("V1.0", text(setting, R.id.tv_version_setting));
        // toggle02 is the on look and toggle01 the off look. Wi-Fi starts on.
        assertEquals(R.drawable.toggle02, background(setting, R.id.bt_wifi_toggle));

        setting.findViewById(R.id.bt_wifi_toggle).performClick();
        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails the assertion instead of passing by default.
        assertFalse(prefs().getBoolean("isConnectWifi", true));
        assertEquals(R.drawable.toggle01, background(setting, R.id.bt_wifi_toggle));
        setting.findViewById(R.id.bt_wifi_toggle).performClick();
        assertTrue(prefs().getBoolean("isConnectWifi", false));

        setting.findViewById(R.id.bt_push_toggle).performClick();
        assertFalse(prefs().getBoolean("isReceiverMessage", true));
        // Turning push off also stops JPush, and turning it back on clears the flag again.
        assertTrue(JPushInterface.stopped);
        assertEquals(R.drawable.toggle01, background(setting, R.id.bt_push_toggle));
        setting.findViewById(R.id.bt_push_toggle).performClick();
        assertTrue(prefs().getBoolean("isReceiverMessage", false));
        assertFalse(JPushInterface.stopped);
        assertEquals(R.drawable.toggle02, background(setting, R.id.bt_push_toggle));
    }

    @Test
    public void checkForUpdate() throws Exception {
        // 1.1 differs from the app's own 1.0 (shown as V1.0), so the check finds an update and
        // shows a dialog.
        server.updateAppNo = "1.1";
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_update_setting).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本: 1.1", ((TextView) dialog.findViewById(R.id.tv_title_dialog)).getText().toString());
        // The dialog body is the server's updateFunction text, copied as it is.
        assertEquals(server.updateFunction, ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // Confirming opens the server's download page for the offered version in a viewer through
        // ACTION_VIEW.
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/pages/download.html?appNo=1.1"));

        // When the server version equals the installed one, the screen shows a toast. assertSame
        // proves no new dialog was built.
        server.updateAppNo = "1.0";
        setting.findViewById(R.id.ll_update_setting).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Left before the answer came: no dialog on the closed screen.
        server.updateAppNo = "1.2";
        // A separate controller is kept so the activity can finish while the check is still
        // running and be torn down afterwards.
        ActivityController<SettingActivity> left = Robolectric.buildActivity(SettingActivity.class).setup();
        left.get().findViewById(R.id.ll_update_setting).performClick();
        left.get().finish();
        Field offered = SettingActivity.class.getDeclaredField("newVersionNum");
        offered.setAccessible(true);
        // newVersionNum taking the value 1.2 shows the answer reached the finished activity. Only
        // after that does checking for an absent dialog mean anything.
        waitFor(() -> "1.2".equals(offered.get(left.get())));
        assertSame(dialog, ShadowDialog.getLatestDialog());
        left.pause().stop().destroy();
    }

    @Test
    public void feedback() throws Exception {
        // Counting first lets the test find its own entry by index, whatever the server's list
        // already holds.
        int entries = server.feedback.size();
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.tv_commit_feedback).performClick();
        // Submitting with empty content shows a prompt toast and sends nothing.
        assertEquals("请输入您宝贵的意见", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_content_feedback)).setText("标签识别很准");
        ((EditText) feedback.findViewById(R.id.et_contact_feedback)).setText("me@example.com");
        feedback.findViewById(R.id.tv_commit_feedback).performClick();
        // A successful submit finishes the screen, so isFinishing marks the end of the round trip.
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals(entries + 1, server.feedback.size());
        Map<String, Object> entry = server.feedback.get(entries);
        assertEquals("标签识别很准", entry.get("content"));
        assertEquals("me@example.com", entry.get("contact"));
        // The feedback carries the host application's device id as uuid, next to the typed content
        // and contact.
        assertEquals(HostApplication.DEVICE_ID, entry.get("uuid"));
    }

    @Test
    public void theChatLinkWithoutTheChatApp() {
        // With checkActivities on, Robolectric throws from startActivity when no installed
        // activity resolves the intent, as on a device without QQ.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.auto_link_QQ).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        // The screen shows a toast and stays open instead of finishing.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void recommendToFriends() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_pushfriends_setting).performClick();
        Intent started = shadowOf(setting).getNextStartedActivity();
        assertEquals(RecommendToFriendsActivity.class.getName(), started.getComponent().getClassName());

        // Building the screen from the intent that was actually started also checks that the
        // intent carries what the screen needs.
        RecommendToFriendsActivity recommend = Robolectric.buildActivity(RecommendToFriendsActivity.class, started).setup().get();
        recommend.findViewById(R.id.tv_share_recommend).performClick();
        Intent chooser = shadowOf(recommend).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser that wraps an ACTION_SEND intent. Its text holds the
        // download link for the installed version 1.0.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/pages/download.html?appNo=1.0"));
    }
}
