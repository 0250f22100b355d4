package com.nornedex.comics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the host's part and no more. With the replacement server up and the app
 * pointed at it, it launches the manifest's launcher as a new user would, goes through the guide to
 * Home, prints what the screen shows and writes target/app-start.png. Not part of the test run:
 * mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        show("Launcher (" + splash.getClass().getSimpleName() + ")", splash);
        ((ViewPager) splash.findViewById(R.id.vp_guide)).setCurrentItem(2);
        splash.findViewById(R.id.btn_start).performClick();
        Activity home = launch(shadowOf(splash).getNextStartedActivity());
        await(() -> screenText(home).contains("人气推荐"));
        show("Home (" + home.getClass().getSimpleName() + ")", home);
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/app-start.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void show(String title, Activity activity) {
        StringBuilder tree = new StringBuilder();
        collect(activity.getWindow().getDecorView(), tree, "");
        System.out.println("=== " + title + "\n" + tree);
    }
}
