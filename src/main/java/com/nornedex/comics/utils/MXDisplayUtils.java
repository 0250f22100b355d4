/*
 * Screen size, density and brightness helpers built on the application's DisplayMetrics, which is
 * fetched once and then cached.
 */
package com.nornedex.comics.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.nornedex.comics.ComicsApplication;

public class MXDisplayUtils extends MXUtils {

  private static DisplayMetrics sDisplayMetrics = null;

  public static DisplayMetrics getDisplayMetrics() {
    if (sDisplayMetrics == null) {
      sDisplayMetrics = ComicsApplication.getInstance().getResources().getDisplayMetrics();
    }
    return sDisplayMetrics;
  }

  public static int getDisplayWidth() {
    DisplayMetrics dm = getDisplayMetrics();
    return dm.widthPixels;
  }

  public static int getDisplayHeight() {
    DisplayMetrics dm = getDisplayMetrics();
    return dm.heightPixels;
  }

  public static float getDisplayDensity() {
    DisplayMetrics dm = getDisplayMetrics();
    return dm.density;
  }

  public static int dp2px(final float dpValue) {
    final float scale = getDisplayDensity();
    // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 is 27.5, plus
    // 0.5 gives 28.
    return (int) (dpValue * scale + 0.5f);
  }

  public static int getStatusBarHeight(Context context) {
    int result = 0;
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // Returns 0 when the platform defines no status_bar_height dimension.
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  public static float getDefaultBrightNess() {
    int defaultBrightness = 0;
    try {
      defaultBrightness = Settings.System.getInt(ComicsApplication.getInstance().getContentResolver(),
          Settings.System.SCREEN_BRIGHTNESS);
    } catch (Settings.SettingNotFoundException e) {
    }
    // The system setting runs from 0 to 255 and is scaled to 0–1, so 128 gives about 0.5. A
    // missing setting gives 0, which BaseActivity.changeAppBrightness treats as nothing to apply.
    return defaultBrightness / 255f;
  }
}
