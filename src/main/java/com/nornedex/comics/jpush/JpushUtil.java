/*
 * Manages this device's JPush alias and install-date tag. The alias is set to the app's version
 * name. The tag is the current day formatted as yyyyMMdd, added under JPush and saved in
 * preferences so the same tag can be deleted later.
 */
package com.nornedex.comics.jpush;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.mine.feedback.MXAppInfoUtils;
import com.nornedex.comics.utils.MXLog;
import com.nornedex.comics.utils.PrefUtils;

import java.text.SimpleDateFormat;

public class JpushUtil {
    public static final String TAG = "JpushUtil";

    public static final String DEFAULT_STRING_VERSION = "1";

    public void setAlias() {
        String newVersion = MXAppInfoUtils.getAppVersionName(ComicsApplication.getInstance());
        MXLog.showLog(TAG, "newVersion = " + newVersion);
        TagAliasOperatorHelper.getInstance().setAlias(newVersion);
    }

    public void addNewInstallTag() {
        // Uses the device's default time zone and locale, giving an eight-digit year-month-day
        // string.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        String alias = sf.format(System.currentTimeMillis());
        TagAliasOperatorHelper.getInstance().handleComicsSubscribe(alias, TagAliasOperatorHelper.ACTION_ADD_TAG);
        PrefUtils.setString(ComicsApplication.getInstance(), "new_intall_tag", alias);
    }

    public void removeNewInstallTag() {
        // If no tag was ever saved, the default empty string is passed to the delete action.
        String alias = PrefUtils.getString(ComicsApplication.getInstance(), "new_intall_tag", "");
        TagAliasOperatorHelper.getInstance().handleComicsSubscribe(alias, TagAliasOperatorHelper.ACTION_DELETE_TAG);
    }
}
