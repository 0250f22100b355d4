/*
 * Activity where the signed-in user edits their profile: avatar, nickname and gender. onCreate
 * registers it as an Observer of the UserManager singleton and fills the views from the cached
 * User. Each tap opens the photo picker or a dialog, and the change goes to a UserManager update
 * method. UserManager answers through update() with BusEvent type codes, and only then does the
 * screen show a toast and refresh the label or image. The avatar path runs: permission check,
 * PhotoPicker, onActivityResult, decoding on a worker thread, messageHandler, UserManager. The
 * gender, avatarPath, avatarBitmap and nickNameDialog fields are shared across these steps.
 */
package com.jalmelio.comics.home.mine.edit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jalmelio.comics.BaseActivity;
import com.jalmelio.comics.BusEvent;
import com.jalmelio.comics.R;
import com.jalmelio.comics.helper.ViewClickHelper;
import com.jalmelio.comics.utils.Logger;
import com.jalmelio.comics.utils.ToastUtil;
import com.jalmelio.comics.home.mine.UserManager;
import com.jalmelio.comics.home.mine.view.GenderDialog;
import com.jalmelio.comics.home.mine.view.MineToolbar;
import com.jalmelio.comics.home.mine.view.NickNameDialog;
import com.jalmelio.comics.pojo.User;
import com.jalmelio.comics.view.RoundImageView;
import com.jalmelio.comics.view.loader.AvatarLoader;
import com.jalmelio.photopickerlib.PhotoPicker;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so UserManager can push save results back to this screen, and
 * OnClickListener for the three profile rows.
 */
public class MineEditActivity extends BaseActivity implements View.OnClickListener, Observer {

    private RelativeLayout avatarLayout;
    private RelativeLayout userNameLayout;
    private RelativeLayout userSexLayout;
    private RoundImageView avatarView;
    private TextView nickNameText;
    private TextView sexText;
    private int avatarClipSize;

    /**
     * A new dialog is built each time it opens; update() later reads nickNameDialog's text when
     * the nickname save is confirmed.
     */
    private NickNameDialog nickNameDialog;
    private GenderDialog sexDialog;

    /**
     * avatarPath comes from the picker; avatarBitmap is written by the decoding thread and read on
     * the main thread by messageHandler and update().
     */
    private String avatarPath;
    private Bitmap avatarBitmap = null;

    /**
     * 0 = unset, 1 = male, 2 = female, matching the labels in showGender; the field holds both the
     * shown value and the sex dialog's pending choice.
     */
    private int gender = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_edit);

        initViews();
        bindListeners();

        avatarClipSize = getResources().getDimensionPixelSize(R.dimen.mxtools_comics_mine_edit_avatar_clop_zoom_size);

        // Registered before loadUserInfo and removed in onDestroy, so the singleton stops calling
        // this activity once it is destroyed.
        UserManager.getInstance().addObserver(this);
        loadUserInfo();
    }

    /**
     * Dereferences getUser() directly, so a User must already be cached; an empty avatar URL
     * leaves avatarView with its layout image.
     */
    private void loadUserInfo() {
        User user = UserManager.getInstance().getUser();
        if (!TextUtils.isEmpty(user.avatar)) {
            AvatarLoader.load(this, user.avatar, new GlideDrawableImageViewTarget(avatarView) {

                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                    super.onResourceReady(resource, transition);
                }
            });
        }

        nickNameText.setText(user.nickname);
        // Also seeds the gender field, so the sex dialog opens with the stored choice highlighted.
        showGender(user.gender);
    }

    private void initViews() {
        avatarLayout = (RelativeLayout) findViewById(R.id.mxtools_comics_mine_edit_avatar_layout);
        MineToolbar mineToolbar = (MineToolbar) findViewById(R.id.mine_edit_rl_toobar);
        mineToolbar.setTitle("编辑资料");
        userNameLayout = (RelativeLayout) findViewById(R.id.mxtools_comics_mine_user_name_layout);
        userSexLayout = (RelativeLayout) findViewById(R.id.mxtools_comics_mine_user_sex_layout);
        avatarView = (RoundImageView) findViewById(R.id.mxtools_comics_mine_edit_civ_avatar);
        nickNameText = (TextView) findViewById(R.id.mxtools_comics_mine_edit_name_text);
        sexText = (TextView) findViewById(R.id.mxtools_comics_mine_edit_sex_textview);
    }

    private void bindListeners() {
        // All three rows end up in onClick, whether bound through ViewClickHelper or directly.
        ViewClickHelper.bindClick(avatarLayout, this);
        userNameLayout.setOnClickListener(this);
        userSexLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // result of the photo picker
            case 66:
                if (data != null) {
                    ArrayList<String> outputList = data.getStringArrayListExtra("outputList");
                    // Only exactly one returned path is used; an empty or multi-item list leaves
                    // the avatar untouched.
                    if (outputList != null && outputList.size() == 1) {
                        avatarPath = outputList.get(0);
                        decodeAvatar();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mxtools_comics_mine_edit_avatar_layout:
                pickAvatar();
                break;

            case R.id.mxtools_comics_mine_user_name_layout:
                showNickNameDialog();
                break;

            case R.id.mxtools_comics_mine_user_sex_layout:
                showSexDialog();
                break;
        }
    }

    private void showSexDialog() {
        sexDialog = new GenderDialog(this).build();
        // Selected option gets alpha 1.0 and the other 0.4; when gender is unset both are dimmed.
        if (gender == 2) {
            sexDialog.maleView.setAlpha(0.4f);
            sexDialog.femaleView.setAlpha(1.0f);
        } else if (gender == 1) {
            sexDialog.maleView.setAlpha(1.0f);
            sexDialog.femaleView.setAlpha(0.4f);
        } else {
            sexDialog.maleView.setAlpha(0.4f);
            sexDialog.femaleView.setAlpha(0.4f);
        }
        sexDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the last tapped option, or the loaded value if none was tapped; the label
                // only changes when UserManager reports event 5007.
                saveGender(gender);
                sexDialog.dismiss();
            }
        });
        //男
        sexDialog.maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping only changes the field and highlight; nothing is saved until confirm.
                gender = 1;
                sexDialog.maleView.setAlpha(1.0f);
                sexDialog.femaleView.setAlpha(0.4f);
            }
        });
        //女
        sexDialog.femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 2;
                sexDialog.maleView.setAlpha(0.4f);
                sexDialog.femaleView.setAlpha(1.0f);
            }
        });
        sexDialog.show();
    }

    /**
     * Example: sendId 2 shows "女" and sets gender to 2; any value other than 1 or 2 (say 0 or 3)
     * hides the label with INVISIBLE, keeping its space, and resets gender to 0.
     */
    private void showGender(int sendId) {
        if (1 == sendId) {
            sexText.setVisibility(View.VISIBLE);
            sexText.setText("男");
            gender = 1;
        } else if (2 == sendId) {
            sexText.setVisibility(View.VISIBLE);
            sexText.setText("女");
            gender = 2;
        } else {
            sexText.setVisibility(View.INVISIBLE);
            gender = 0;
        }
    }

    private void saveGender(int gendertag) {
        UserManager.getInstance().updateGender(gendertag);
    }

    private void saveNickName(String name) {
        // Input arrives trimmed, so whitespace-only names are rejected too; the dialog stays open
        // so the user can correct it.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, R.string.mine_setting_edit_nickname_not_empty);
            return;
        }

        UserManager.getInstance().updateNickName(name);
        // The label is not set here; it updates when event 5005 arrives.
        nickNameDialog.dismiss();
    }

    private void showNickNameDialog() {
        nickNameDialog = new NickNameDialog(this).build();
        // Prefills the edit field with the name currently shown.
        nickNameDialog.nameEdit.setText(nickNameText.getText());
        focusAndShowInput(nickNameDialog.nameEdit);
        //取消
        nickNameDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameDialog.dismiss();
            }
        });

        //确定
        nickNameDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickName(nickNameDialog.nameEdit.getText().toString().trim());
            }
        });

        nickNameDialog.show();
        // Runs 100 ms later on a Handler of the calling main thread, after show() has put the
        // dialog on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSoftInput2();
            }
        }, 100);
    }

    /**
     * toggleSoftInput flips the keyboard: hides it if shown, shows it if hidden.
     */
    private void toggleSoftInput2() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //强制隐藏、显示软键盘
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Focus is requested before calling showSoftInput, because the input method acts on the
     * focused view.
     */
    public void focusAndShowInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * On API 23+ both storage permissions must be granted at runtime; otherwise they are requested
     * with code 1 and onRequestPermissionsResult starts the picker. Below 23 they are granted at
     * install, so the picker starts directly.
     */
    private void pickAvatar() {
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Must equal the constant checked in onRequestPermissionsResult.
                int REQ_CODE_PERMISSION2 = 1;
                int permission1 = PermissionChecker.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                int permission2 = PermissionChecker.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
                if (permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.start(this, false, true, true, 80);
                } else {
                    ActivityCompat.requestPermissions(this, perms, REQ_CODE_PERMISSION2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PhotoPicker.start(this, false, true, true, 80);
        }
    }

    /**
     * Decodes the file at full size off the main thread and reports one code: 0 decoded, 1 out of
     * memory, 2 failure. Example: a file that is not an image makes decodeFile return null, which
     * sends 2.
     */
    private void decodeAvatar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears any bitmap from an earlier pick so a stale image is never reported as
                    // this decode's result.
                    avatarBitmap = null;
                    avatarBitmap = BitmapFactory.decodeFile(avatarPath);

                    // Sent after avatarBitmap is assigned, so the handler reads the new bitmap.
                    messageHandler.sendEmptyMessage(avatarBitmap != null ? 0 : 2);

                } catch (OutOfMemoryError e) {
                    messageHandler.sendEmptyMessage(1);

                    if (avatarBitmap != null) {
                        avatarBitmap.recycle();
                    }

                } catch (Exception e) {
                    messageHandler.sendEmptyMessage(2);

                    if (avatarBitmap != null) {
                        avatarBitmap.recycle();
                    }
                }
            }
        }).start();
    }

    /**
     * Built without a Looper argument, so it binds to the thread constructing the activity and
     * handleMessage runs there, where toasts and UserManager calls happen.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            switch (msg.what) {
                case 0:
                    Logger.log("hl_comics", "updateAvatar onFailure()");
                    // Passes the path and the decoded bitmap; the bitmap is shown only when
                    // UserManager reports 5001.
                    UserManager.getInstance().updateAvatar(avatarPath, avatarBitmap);
                    break;

                case 1:
                    ToastUtil.show(MineEditActivity.this, R.string.mine_setting_edit_save_image_failed_too_large);
                    break;

                case 2:
                    ToastUtil.show(MineEditActivity.this, R.string.mine_setting_edit_save_image_failed);
                    break;
            }
        }
    };

    /**
     * arg must be a BusEvent or the cast throws; unlisted event types are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        int eventType = ((BusEvent) arg).type;
        switch (eventType) {
            // avatar saved
            case 5001:
                ToastUtil.show(MineEditActivity.this, R.string.mine_setting_edit_success);
                // Shows the locally decoded bitmap instead of downloading it, then asks
                // UserManager to reload the user's information.
                if (avatarBitmap != null) {
                    avatarView.setImageBitmap(avatarBitmap);
                }
                UserManager.getInstance().loadInformation();
                break;

            case 5002:
                ToastUtil.show(MineEditActivity.this, R.string.mine_setting_edit_failed);
                break;

            // nickname saved
            case 5005:
                // Reads the dialog's trimmed text, the same value saveNickName sent, so this event
                // needs a nickname dialog built in this activity.
                nickNameText.setText(nickNameDialog.nameEdit.getText().toString().trim());
                ToastUtil.show(MineEditActivity.this, R.string.mine_setting_edit_success);
                break;

            case 5006:
                ToastUtil.show(MineEditActivity.this, R.string.mine_setting_edit_failed);
                break;
            // gender saved
            case 5007:
                // Redisplays the gender field, which holds the value sent at confirm.
                showGender(gender);
                ToastUtil.show(MineEditActivity.this, R.string.mine_setting_edit_success);
                break;
            case 5008:
                ToastUtil.show(MineEditActivity.this, R.string.mine_setting_edit_failed);
                break;
            // image too large
            case 5009:
                ToastUtil.show(MineEditActivity.this, "图片过大~");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate.
        UserManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same code that pickAvatar uses for its permission request.
        final int REQ_CODE_PERMISSION2 = 1;
        switch (requestCode) {
            case REQ_CODE_PERMISSION2:
                // The picker starts only when the request is granted; a denial does nothing
                // further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.start(this, false, true, true, 80);
                }
                break;
        }
    }
}
