package com.nornedex.comics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.AccountToken;
import com.jalmelio.account.jalmelio.JalmelioAccount;
import com.jalmelio.account.observer.JalmelioAccountObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh replacement server for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** One port for the whole run: the app's singletons keep URLs across tests, as across screens. */
    private static int port;
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(port).start();
        port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        System.setProperty(StubServer.SETTING, server.url());
    }

    /**
     * The host's part: Robolectric sets the clock back for each test, but not the animation clock
     * that AnimationUtils keeps for the main thread, so a later test's scrolls would never end.
     */
    @Before
    public void resetAnimationClock() throws Exception {
        Field state = AnimationUtils.class.getDeclaredField("sAnimationState");
        state.setAccessible(true);
        ((ThreadLocal<?>) state.get(null)).remove();
    }

    /**
     * The host's part: FileProvider keeps each authority's folders in a static map, while
     * Robolectric gives each test new folders.
     */
    public static void resetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The installer gets a content:// link that it may read, and the link gives the APK. */
    public static void assertInstallerReads(byte[] apk, Intent install) throws Exception {
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @After
    public void stopServer() throws InterruptedException {
        // Answers still on their way are handled before the host drops the test's looper, so the
        // app's singletons (UserModel, SubscribedModel...) are not left waiting for them.
        for (int quiet = 0, round = 0; quiet < 10 && round < 100; round++, Thread.sleep(20)) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /** Lets the main looper run what the app posted, until done holds (10 s at most). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Registers phone (password "password1") through the account library, as the register screen
     * does, and waits until the account is logged in. Returns the user id the server gave it.
     */
    protected String login(String phone) {
        JalmelioAccount account = AccountFactory.getJalmelioAccount();
        boolean[] sent = new boolean[1];
        account.sendVerifyCode(phone, JalmelioAccount.VerifyCodeScene.REGISTER, new JalmelioAccountObserver() {
            @Override
            protected void onSuccess() {
                sent[0] = true;
            }

            @Override
            protected void onFailure(int code, String message) {
                fail(message);
            }
        });
        await(() -> sent[0]);
        account.register(phone, "password1", server.passport.smsCode(phone, "register"), new JalmelioAccountObserver() {
            @Override
            protected void onSuccess() {
            }

            @Override
            protected void onFailure(int code, String message) {
                fail(message);
            }
        });
        await(account::isLogged);
        return server.tokens.get(AccountToken.get());
    }

    /** The texts the screen shows, in layout order, separated by " | ". */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text, null);
        return text.toString();
    }

    /** Appends the texts of the views on screen under view; with indent set, one line a view, as a tree. */
    static void collect(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (indent != null) {
            out.append(indent).append(view.getClass().getSimpleName());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent == null ? (out.length() > 0 ? " | " : "") : " ").append(((TextView) view).getText());
        }
        if (indent != null) out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, indent == null ? null : indent + "  ");
            }
        }
    }
}
