/*
 * Profile edit screen that shows the current avatar, nickname and gender from the UserManager
 * singleton and lets the user change each. Taps open the photo picker, a nickname dialog or a
 * gender dialog, and each change is sent to UserManager. The activity observes UserManager and
 * learns the result asynchronously through EventMessage codes in update(), where it toasts and
 * refreshes the view. State picked earlier is kept in fields until that result arrives: imagePath
 * and bitmap for the avatar, gender for the gender choice, and nicknameDialog for the new name.
 * The observer is added in onCreate and removed in onDestroy.
 */
package com.jalmelio.comics.mine.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.jalmelio.comics.BaseActivity;
import com.jalmelio.comics.EventMessage;
import com.jalmelio.comics.R;
import com.jalmelio.comics.listener.ViewClickUtils;
import com.jalmelio.comics.mine.UserManager;
import com.jalmelio.comics.mine.view.GenderDialog;
import com.jalmelio.comics.mine.view.NicknameDialog;
import com.jalmelio.comics.pojo.User;
import com.jalmelio.comics.utils.DebugLog;
import com.jalmelio.comics.utils.ToastUtils;
import com.jalmelio.comics.view.RoundImageView;
import com.jalmelio.comics.view.image.AvatarLoader;
import com.jalmelio.photopickerlib.PhotoPickerHelper;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class MineEditActivity extends BaseActivity implements View.OnClickListener, Observer {
    private RelativeLayout avatarLayout;
    private RelativeLayout userNameLayout;
    private RelativeLayout userSexLayout;
    private RoundImageView avatarImage;
    private TextView nameText;
    private ImageView sexImage;
    private TextView sexText;

    private String imagePath;
    private NicknameDialog nicknameDialog;
    private GenderDialog genderDialog;

    private int avatarSize;
    /**
     * Written by the decode thread and shown only when UserManager reports a successful avatar
     * update with code 5001.
     */
    private Bitmap bitmap = null;
    /**
     * Pending gender choice; the gender views are redrawn from it only after UserManager reports
     * success with code 5007.
     */
    private int gender = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_edit);
        findViews();
        setListeners();
        avatarSize = getResources().getDimensionPixelSize(R.dimen.mxtools_comics_mine_edit_avatar_clop_zoom_size);
        // UserManager keeps this activity as an observer until onDestroy deletes it.
        UserManager.getInstance().addObserver(this);
        loadUserInfo();
    }

    private void loadUserInfo() {
        final User user = UserManager.getInstance().getUser();
        // With no avatar URL nothing is loaded and the image from the layout stays.
        if (!TextUtils.isEmpty(user.avatar)) {
            AvatarLoader.load(this, user.avatar, new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(avatarImage) {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                    super.onResourceReady(resource, transition);
                }
            });
        }
        nameText.setText(user.nickname);
        updateGenderView(user.gender);
    }

    private void findViews() {
        avatarLayout = (RelativeLayout) findViewById(R.id.mxtools_comics_mine_edit_avatar_layout);
        userNameLayout = (RelativeLayout) findViewById(R.id.mxtools_comics_mine_user_name_layout);
        userSexLayout = (RelativeLayout) findViewById(R.id.mxtools_comics_mine_user_sex_layout);

        avatarImage = (RoundImageView) findViewById(R.id.mxtools_comics_mine_edit_civ_avatar);
        nameText = (TextView) findViewById(R.id.mxtools_comics_mine_edit_name_text);
        sexImage = (ImageView) findViewById(R.id.mxtools_comics_mine_edit_sex_iv);
        sexText = (TextView) findViewById(R.id.mxtools_comics_mine_edit_sex_textview);
    }

    private void setListeners() {
        ViewClickUtils.setOnClickListener(avatarLayout, this);
        userNameLayout.setOnClickListener(this);
        userSexLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 66 that carries exactly one path in "outputList" is used;
        // a null list, no selection or several selections are ignored.
        if (requestCode == 66 && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("outputList");
            if (list != null && list.size() == 1) {
                imagePath = list.get(0);
                decodeAvatar();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mxtools_comics_mine_edit_avatar_layout:
                pickAvatar();
                break;
            case R.id.mxtools_comics_mine_user_name_layout:
                showNicknameDialog();
                break;
            case R.id.mxtools_comics_mine_user_sex_layout:
                showGenderDialog();
                break;
        }
    }

    private void showGenderDialog() {
        genderDialog = new GenderDialog(this).build();
        genderDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderDialog.dismiss();
            }
        });
        genderDialog.maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is not changed here; gender is stored so update() can draw it once
                // UserManager confirms.
                updateGender2(1);
                gender = 1;
                genderDialog.dismiss();
            }
        });
        genderDialog.femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateGender2(2);
                gender = 2;
                genderDialog.dismiss();
            }
        });
        genderDialog.show();
    }

    private void updateGenderView(int updateGender) {
        // 1 shows male, 2 shows female, and any other value, such as 0, hides both the icon and
        // the label.
        if (1 == updateGender) {
            sexImage.setVisibility(View.VISIBLE);
            sexText.setVisibility(View.VISIBLE);
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.mine_main_header_icon_gender_male));
            sexText.setText("男");
        } else if (2 == updateGender) {
            sexImage.setVisibility(View.VISIBLE);
            sexText.setVisibility(View.VISIBLE);
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.mine_main_header_icon_gender_female));
            sexText.setText("女");
        } else  {
            sexImage.setVisibility(View.INVISIBLE);
            sexText.setVisibility(View.INVISIBLE);
        }
    }

    private void updateGender2(int gender) {
        UserManager.getInstance().updateGender(gender);
    }

    private void updateNickName2(String s) {
        // The caller has already trimmed the text, so whitespace-only input counts as empty; the
        // dialog stays open to allow another try.
        if (TextUtils.isEmpty(s)) {
            ToastUtils.show(this, R.string.mine_setting_edit_nickname_not_empty);
        } else {
            UserManager.getInstance().updateNickName(s);
            nicknameDialog.dismiss();
        }
    }

    private void showNicknameDialog() {
        nicknameDialog = new NicknameDialog(this).build();
        // The dialog starts with the name currently shown, not a value read from UserManager.
        nicknameDialog.nicknameInput.setText(nameText.getText());
        showSoftInput2(nicknameDialog.nicknameInput);
        nicknameDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nicknameDialog.dismiss();
            }
        });
        nicknameDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNickName2(nicknameDialog.nicknameInput.getText().toString().trim());
            }
        });
        nicknameDialog.show();
        // After focusing the input and asking for the keyboard, a second request is posted 100 ms
        // after show() and toggles the soft keyboard through the input method manager.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showKeyboard();
            }
        }, 100);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showSoftInput2(EditText input) {
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }

    private void pickAvatar() {
        String[] PERMISSIONS_STORAGE = {
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"};
        // From API 23 the write permission is checked at run time; a non-zero result, meaning not
        // granted, requests both storage permissions and does not start the picker in this call.
        if (Build.VERSION.SDK_INT >= 23) {
            int REQUEST_EXTERNAL_STORAGE = 1;
            try {
                int permission = ActivityCompat.checkSelfPermission(this,
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                if (permission != 0) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                } else {
                    PhotoPickerHelper.start(this, false, true, true, 0x50);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PhotoPickerHelper.start(this, false, true, true, 0x50);
        }
    }

    /**
     * Decodes the full-size file off the main thread and reports through handler: 0 means decoded,
     * 1 means out of memory, 2 means any other failure, including an unreadable file, for which
     * decodeFile returns null.
     */
    private void decodeAvatar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared first so that a failed decode leaves no earlier bitmap for update()
                    // to display.
                    bitmap = null;
                    bitmap = BitmapFactory.decodeFile(imagePath);
                    handler.sendEmptyMessage(bitmap != null ? 0 : 2);
                    return;
                } catch (OutOfMemoryError e) {
                    handler.sendEmptyMessage(1);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        }).start();
    }

    /**
     * Created at field initialisation on the main thread without an explicit Looper, so the decode
     * thread's messages are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            switch (msg.what) {
                // On a successful decode, UserManager is given the file path, not the bitmap; the
                // bitmap is shown only when code 5001 comes back.
                case 0:
                    DebugLog.debug("hl_comics", "updateAvatar onFailure()");
                    UserManager.getInstance().updateAvatar(imagePath);
                    break;
                case 1:
                    ToastUtils.show(MineEditActivity.this, R.string.mine_setting_edit_save_image_failed_too_large);
                    break;
                case 2:
                    ToastUtils.show(MineEditActivity.this, R.string.mine_setting_edit_save_image_failed);
                    break;
            }
        }

    };

    @Override
    public void update(Observable observable, Object data) {
        // Every notification from UserManager must carry an EventMessage; any other object throws
        // ClassCastException.
        EventMessage message = (EventMessage) data;
        switch (message.code) {
            case 5001:
                ToastUtils.show(this, R.string.mine_setting_edit_success);
                if (bitmap != null) {
                    avatarImage.setImageBitmap(bitmap);
                }
                break;
            case 5002:
                ToastUtils.show(this, R.string.mine_setting_edit_failed);
                break;

            case 5005:
                // The new name is read back from the dialog input instead of the event, which
                // relies on showNicknameDialog having created nicknameDialog; after trimming it
                // matches what was sent.
                nameText.setText(nicknameDialog.nicknameInput.getText().toString().trim());
                ToastUtils.show(this, R.string.mine_setting_edit_success);
                break;
            case 5006:
                ToastUtils.show(this, R.string.mine_setting_edit_failed);
                break;

            case 5007:
                // Uses the gender stored when the dialog button was tapped.
                updateGenderView(gender);
                ToastUtils.show(this, R.string.mine_setting_edit_success);
                break;
            case 5008:
                ToastUtils.show(this, R.string.mine_setting_edit_failed);
                break;
            case 5009:
                ToastUtils.showText(this, "图片过大~");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().deleteObserver(this);
    }

}
