/*
 * Exercises the profile tab of HomeActivity and the screens it opens: profile editing, settings
 * with the update check, night mode and logout, feedback with a zipped crash log, and the daily
 * sign-in web page. Each check reads the outcome back from the test server's user store or from
 * toasts, dialogs, views and started intents. setUp clears the UserModel observers and the
 * subscribed shelf, because those singletons outlive a single test. login arranges the signed-in
 * user, and get and fetch call server paths directly to set up data before the screens read it.
 * idle advances the main looper clock, and the tests call it before the same row is clicked again.
 */
package com.nornedex.comics.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.AccountToken;
import com.jalmelio.sdk.update.UpdatePreferences;
import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.myballots.ui.MyBallotsActivity;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.home.HomeActivity;
import com.nornedex.comics.mine.account.lanren.jsinterface.H5Interface;
import com.nornedex.comics.mine.account.ui.AccountActivity;
import com.nornedex.comics.mine.account.ui.LrqdSignActivity;
import com.nornedex.comics.mine.feedback.FeedBackActivity;
import com.nornedex.comics.mine.feedback.Getlog;
import com.nornedex.comics.mine.setting.ui.MineEditActivity;
import com.nornedex.comics.mine.setting.ui.MineSettingAboutActivity;
import com.nornedex.comics.mine.setting.ui.MineSettingActivity;
import com.nornedex.comics.mine.setting.ui.MineSettingProtocolActivity;
import com.nornedex.comics.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.ZipInputStream;

import stubserver.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab and its screens: edit profile, settings and logout, feedback, daily sign-in. */
public class MineTest extends AppTestBase {

    @Before
    public void setUp() {
        // Both storage permissions are granted up front, so screens that check them go on without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Screens of earlier tests are never destroyed here; their observers must not hear this test.
        UserModel.getInstance().deleteObservers();
        // The shelf keeps its page URL across tests; this one's server has another port.
        SubscribedModel.getInstance().clear();
    }

    /**
     * Reads the whole response body as UTF-8. The stream is closed by try-with-resources.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Calls a comic API path as the logged-in user. */
    private void get(String path) throws Exception {
        fetch(server.url() + path + "&token=" + AccountToken.get());
    }

    /**
     * Takes the next started activity off Robolectric's queue and returns its class name. If
     * nothing was started, this throws on the null intent.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * idleFor moves the main looper clock forward and runs every task that falls due within that
     * span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds Home and switches to the profile tab through its bottom button.
     */
    private HomeActivity profileTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_bottom_ib_mine).performClick();
        return home;
    }

    @Test
    public void profileTabShowsTheLoginPromptOrTheUserAndOpensItsRows() throws Exception {
        HomeActivity home = profileTab();
        // Logged out, the header shows the login prompt, followed by the rows in order.
        await(() -> screenText(home).startsWith("立即登录 | 签到领红包 | 我参与的票票 | 意见反馈 | 设置"));
        // rows and opens are parallel arrays. When logged out, both the header and the ballot row
        // lead to AccountActivity.
        int[] rows = {R.id.mxtools_comics_mine_headeruserinfo, R.id.mxtools_comics_mine_item_sign_in,
                R.id.mxtools_comics_mine_item_ticket, R.id.mxtools_comics_mine_item_feedback, R.id.mxtools_comics_mine_item_setting};
        Class<?>[] opens = {AccountActivity.class, LrqdSignActivity.class, AccountActivity.class, FeedBackActivity.class, MineSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(opens[i].getName(), started(home));
        }

        // The gender is changed on the server after login. notifyLoginSuccess then makes the tab
        // reload the user, and gender 2 shows the female icon.
        String user = login("13811110001");
        get("/api/user/update?gender=2");
        UserModel.getInstance().notifyLoginSuccess();
        await(() -> screenText(home).startsWith("漫画迷" + user + " | "));
        View gender = home.findViewById(R.id.mxtools_comics_mine_header_sex_iv);
        assertEquals(View.VISIBLE, gender.getVisibility());
        assertEquals(R.drawable.mine_main_header_icon_gender_female, shadowOf(((android.widget.ImageView) gender).getDrawable()).getCreatedFromResId());
        // The clock is advanced before the header is clicked again, which the test does before
        // every repeat click on a row.
        idle(600);
        home.findViewById(R.id.mxtools_comics_mine_headeruserinfo).performClick();
        assertEquals(MineEditActivity.class.getName(), started(home));
        home.findViewById(R.id.mxtools_comics_mine_item_ticket).performClick();
        assertEquals(MyBallotsActivity.class.getName(), started(home));
    }

    /**
     * Wraps one path in the list the photo picker returns under "outputList".
     */
    private static ArrayList<String> picked(File image) {
        ArrayList<String> list = new ArrayList<>();
        list.add(image.getPath());
        return list;
    }

    @Test
    public void editProfileStoresNicknameGenderAndAvatar() throws Exception {
        String user = login("13811110002");
        // The profile is loaded before the edit screen is built, so the screen shows the nickname
        // the server holds.
        UserModel.getInstance().loadInformation();
        await(() -> UserModel.getInstance().getUser().nickname.equals("漫画迷" + user));
        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class).setup().get();
        assertEquals("返回 | 编辑资料 | 头像 | 昵称 | 漫画迷" + user + " | 性别", screenText(edit));

        edit.findViewById(R.id.mxtools_comics_mine_user_name_layout).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.mxtools_comics_mine_rename_et);
        // A whitespace-only name is refused with a toast, and the dialog stays open for another
        // try.
        name.setText("  ");
        rename.findViewById(R.id.mxtools_comics_mine_rename_sure_tv).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        name.setText("小明");
        rename.findViewById(R.id.mxtools_comics_mine_rename_sure_tv).performClick();
        await(() -> screenText(edit).contains("昵称 | 小明 | 性别"));
        assertFalse(rename.isShowing());

        edit.findViewById(R.id.mxtools_comics_mine_user_sex_layout).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.mxtools_comics_mine_sex_select_woman_iv).performClick();
        // Cancel only closes the dialog. Choosing the woman icon already applied the gender, as
        // the next wait shows.
        gender.findViewById(R.id.mxtools_comics_mine_sex_select_cancel_tv).performClick();
        await(() -> screenText(edit).endsWith("性别 | 女"));

        edit.findViewById(R.id.mxtools_comics_mine_edit_avatar_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(com.jalmelio.photopickerlib.PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is started with request code 66, and receiveResult answers that same intent.
        assertEquals(66, picker.requestCode);
        File image = new File(edit.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 40x40 JPEG is written so that decoding the picked file succeeds.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("outputList", picked(image)));
        UserApi.Profile stored = server.users.profiles.get(user);
        await(() -> stored.avatar != null);
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", stored.nickname);
        assertEquals(2, stored.gender);
        // The stored avatar matches the file byte for byte, so the upload sends the picked file
        // unchanged.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(image.toPath()), stored.avatar));

        // An image over the server's limit is refused and reported as too large.
        File big = new File(edit.getCacheDir(), "big.jpg");
        // The buffer is one byte over the server limit. A fixed seed gives the same noise bytes on
        // every run.
        byte[] noise = new byte[UserApi.MAX_AVATAR_BYTES + 1];
        new Random(1).nextBytes(noise);
        Files.write(big.toPath(), noise);
        idle(600);
        edit.findViewById(R.id.mxtools_comics_mine_edit_avatar_layout).performClick();
        picker = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("outputList", picked(big)));
        await(() -> "图片过大~".equals(ShadowToast.getTextOfLatestToast()));
        // avatarVersion stays at 1, so the refused upload did not replace the first avatar.
        assertEquals(1, stored.avatarVersion);
    }

    @Test
    public void editProfileReportsAPickedFileThatIsNotAnImage() throws Exception {
        // With invalid data disallowed, decoding non-image bytes fails as it would on a device,
        // which leads to the read-failure toast.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: text does not decode
        String user = login("13811110005");
        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class).setup().get();
        File text = new File(edit.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        edit.findViewById(R.id.mxtools_comics_mine_edit_avatar_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("outputList", picked(text)));
        await(() -> "图片读取失败".equals(ShadowToast.getTextOfLatestToast()));
        // getOrDefault covers a user with no profile record. Either way, no avatar was stored.
        assertNull(server.users.profiles.getOrDefault(user, new UserApi.Profile()).avatar);
    }

    @Test
    public void settingsChecksUpdateSwitchesNightModeAndShowsAboutAndProtocol() {
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        assertEquals("返回 | 设置 | 检查更新 | 用户服务协议 | 关于我们 | 夜间模式 | 夜间阅读更护眼", screenText(settings));

        settings.findViewById(R.id.mxtools_comics_mine_item_update).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The update dialog shows the notification text from the server's update entry.
        assertEquals(server.data.getAsJsonObject("update").get("notification").getAsString(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comics_dialog_tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Setting version_code to 1 makes the server's answer offer no newer version, so the
        // second check ends with a toast instead of a dialog.
        server.data.getAsJsonObject("update").addProperty("version_code", 1);
        idle(600);
        settings.findViewById(R.id.mxtools_comics_mine_item_update).performClick();
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.mxtools_comics_mine_item_night).performClick();
        assertTrue(ComicsApplication.getInstance().isNightMode);
        assertTrue(PrefUtils.getBoolean(settings, "browse_night_theme", false));
        View lottie = settings.findViewById(R.id.mine_setting_night_lottie);
        // Lottie reads its animation on a thread of its own; the night layer comes when it ends.
        await(() -> {
            idle(100);
            return lottie.getVisibility() == View.GONE;
        });
        // The night layer is a view added to the activity once the animation ends.
        assertNotNull(settings.findViewById(R.id.layer_night_activity_id));

        settings.findViewById(R.id.mxtools_comics_mine_item_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertTrue(screenText(Robolectric.buildActivity(MineSettingAboutActivity.class, about).setup().get()).endsWith("当前版本：1.0"));
        settings.findViewById(R.id.mxtools_comics_mine_item_protocol).performClick();
        assertEquals(MineSettingProtocolActivity.class.getName(), started(settings));
    }

    @Test
    public void settingsLeftBeforeTheUpdateCheckAnswersShowNoDialog() {
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        settings.findViewById(R.id.mxtools_comics_mine_item_update).performClick();
        // The screen is left before the update answer arrives. The test waits for
        // UpdatePreferences to record a version, which shows the answer came, and then checks that
        // no dialog was shown.
        settings.onBackPressed();
        // the answer names the new version, and it comes after the page is gone
        await(() -> UpdatePreferences.getLatestVersion(settings) > 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutClearsTheUserAndTheShelf() throws Exception {
        // The subscription is made on the server, so the shelf learns of it only when it loads.
        login("13811110003");
        get("/api/subscribe/add?comicId=101");
        HomeActivity home = profileTab();
        await(() -> SubscribedModel.getInstance().getComics().size() == 1 && screenText(home).startsWith("漫画迷"));
        home.findViewById(R.id.mxtools_comics_mine_item_setting).performClick();
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(screenText(settings).endsWith("退出登录"));
        settings.findViewById(R.id.mine_setting_tv_logout).performClick();
        // Logout needs confirmation in the dialog. Confirming finishes settings, logs the account
        // out and empties both the user model and the shelf.
        ShadowDialog.getLatestDialog().findViewById(R.id.comics_dialog_tv_sure).performClick();

        assertTrue(settings.isFinishing());
        assertFalse(AccountFactory.getJalmelioAccount().isLogged());
        await(() -> screenText(home).startsWith("立即登录 | "));
        // After logout the nickname is the empty string, not null.
        assertEquals("", UserModel.getInstance().getUser().nickname);
        assertTrue(SubscribedModel.getInstance().getComics().isEmpty());
    }

    @Test
    public void feedbackSendsTextContactAndTheDebugLog() throws Exception {
        // External storage is reported as mounted so that the log directory from Getlog can be
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A crash log where CrashHandler keeps them.
        new File(Getlog.getLogPath()).mkdirs();
        Files.write(new File(Getlog.getLogPath(), "crash_1.log").toPath(), "RuntimeException: boom".getBytes(StandardCharsets.UTF_8));
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View submit = feedback.findViewById(R.id.mine_feedback_tv_submit);
        // With empty content, submit only shows a toast and sends nothing.
        submit.performClick();
        assertEquals("请填写反馈内容~", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.mine_feedback_et_content)).setText("看到第3话时闪退");
        ((EditText) feedback.findViewById(R.id.mine_feedback_et_contact)).setText("qq 12345");
        submit.performClick();
        await(feedback::isFinishing);
        assertEquals("提交成功，感谢你的反馈", ShadowToast.getTextOfLatestToast());
        UserApi.Feedback sent = server.users.feedbacks.get(0);
        // The feedback carries the content, the contact and the app's version name, 1.0.
        assertEquals("看到第3话时闪退 | qq 12345 | 1.0", sent.content + " | " + sent.contact + " | " + sent.version);
        // The log arrives as a zip whose entry keeps the crash file's name under "dump/".
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(sent.log))) {
            assertEquals("dump/crash_1.log", zip.getNextEntry().getName());
            assertEquals("RuntimeException: boom", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void dailySignInLoadsTheSignedPageAndItsBridgeLogsIn() throws Exception {
        HomeActivity home = profileTab();
        home.findViewById(R.id.mxtools_comics_mine_item_sign_in).performClick();
        ActivityController<LrqdSignActivity> signing = Robolectric.buildActivity(LrqdSignActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        LrqdSignActivity sign = signing.get();
        WebView web = sign.findViewById(R.id.lanren_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // Logged out, the sign-in page is loaded with userId=0.
        assertTrue(page, page.contains("userId=0&"));
        assertTrue(fetch(page).contains("登录后即可签到领红包"));

        ((H5Interface) shadowOf(web).getJavascriptInterface("app")).login();
        assertEquals(AccountActivity.class.getName(), started(sign));
        String user = login("13811110004");
        UserModel.getInstance().notifyLoginSuccess();
        // A login notification makes the screen reload the page with the user's id in the query.
        await(() -> shadowOf(web).getLastLoadedUrl().contains("userId=" + user + "&"));
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("你好，漫画迷" + user + "，今天还没有签到"));

        // back on the signed entry page closes the screen, though the logged-out page is in the history
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        sign.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(sign.isFinishing());

        // closed, it opens again for the same user
        signing.pause().stop().destroy();
        idle(600);
        home.findViewById(R.id.mxtools_comics_mine_item_sign_in).performClick();
        LrqdSignActivity again = Robolectric.buildActivity(LrqdSignActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        page = shadowOf((WebView) again.findViewById(R.id.lanren_webview)).getLastLoadedUrl();
        assertTrue(page, page.contains("userId=" + user + "&") && page.contains("&nickName=" + URLEncoder.encode("漫画迷" + user, "utf-8") + "&"));
    }
}
