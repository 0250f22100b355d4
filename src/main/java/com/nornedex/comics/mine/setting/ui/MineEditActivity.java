/*
 * Profile edit screen where the user changes avatar, nickname and gender. Taps open the photo
 * picker through the presenter, or a rename or gender dialog; confirmed values go to
 * MineEditPresenter, which calls back through IMineEditView once UserModel reports the outcome. A
 * picked image path is decoded on a worker thread and handed back through mHandler before upload.
 * mSelectedSex, mRenameDialog and mSelectPicture are shared by the dialogs, the decode thread and
 * those callbacks, so each callback reads whatever the last dialog or decode left there.
 */
package com.nornedex.comics.mine.setting.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.mine.setting.delegate.IMineEditView;
import com.nornedex.comics.mine.setting.presenter.MineEditPresenter;
import com.nornedex.comics.mine.view.MineRenameDialog;
import com.nornedex.comics.mine.view.MineSexSelectDialog;
import com.nornedex.comics.mine.view.MineToolbar;
import com.nornedex.comics.pojo.User;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.MXLog;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;
import com.jalmelio.photopickerlib.MxPhotoAPI;

import java.util.ArrayList;

/**
 * @Desc 用户编辑资料页面，设置性别、修改用户名、设置用户头像等
 */

public class MineEditActivity extends BaseActivity implements View.OnClickListener, IMineEditView {

    private SimpleDraweeView mUserAvatarView;
    private TextView mUsernameView;

    private TextView mUserSexTextView;
    private ImageView mUserSexImageView;
    private MineRenameDialog mRenameDialog;
    private MineSexSelectDialog mSexSelectDialog;
    private RelativeLayout mAvatarLayout;
    private RelativeLayout mNameRelativeLayout;
    private RelativeLayout mSexRelativeLayout;
    private MineEditPresenter mineEditPresenter;

    /**
     * 当前用户的性别
     */
    private int mSelectedSex = SEX_SELECT_MAN;

    /**
     * Written by the decode thread and read on the main thread when the upload succeeds, so the
     * avatar view can show it.
     */
    private Bitmap mSelectPicture = null;

    private static final int SEX_SELECT_MAN = 1; // 代表选择男性
    private static final int SEX_SELECT_WOMAN = 2; //代表选择女性
    /**
     * Equals the request code 1 that the presenter passes to requestPermissions, so the permission
     * result is matched here.
     */
    private static final int REQUEST_SELECT_PIC_BY_PICK_PHOTO = 0x1;
    private static final int REQUEST_SELECT_PIC_TO_CLOP_PHOTO = 0x2;
    /**
     * Side length in pixels of the square crop output, read from a dimension resource in onCreate.
     */
    private int mClopZoomSize;
    /**
     * Path of the single image the picker returned; both the decode thread and the upload read it.
     */
    private String mPicturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist if the base class
        // looks them up there.
        setContentView(R.layout.mine_activity_edit);
        super.onCreate(savedInstanceState);
        mClopZoomSize = getResources().
                getDimensionPixelSize(R.dimen.mxtools_comics_mine_edit_avatar_clop_zoom_size);
    }

    /**
     * 裁剪头像
     */
    public void startPhotoZoom(Uri uri) {
        // Crop request: aspect 1:1, with outputX and outputY both mClopZoomSize, gives a square
        // result, and return-data asks for the bitmap in the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mClopZoomSize);
        intent.putExtra("outputY", mClopZoomSize);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_SELECT_PIC_TO_CLOP_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 图片选择器返回的结果
        if (requestCode == MxPhotoAPI.REQUEST_CODE && data != null) {
            ArrayList<String> mPathList = data.getStringArrayListExtra(MxPhotoAPI.EXTRA_OUTPUT_LIST);
            // Exactly one path is accepted. An empty or multi-item list is ignored and the avatar
            // stays unchanged.
            if (mPathList != null && mPathList.size() == 1) {
                mPicturePath = mPathList.get(0);
                updateAvatarImageView();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mxtools_comics_mine_edit_avatar_layout:
                mineEditPresenter.pickPhotoFromGallery();
                break;
            case R.id.mxtools_comics_mine_user_sex_layout:
                showSexSelectDialog();
                break;
            case R.id.mxtools_comics_mine_user_name_layout:
                showReNameDialog();
                break;
            default:
                break;
        }
    }

    private void showSexSelectDialog() {
        // A new dialog is built on every open, so its listeners are set again each time.
        mSexSelectDialog = new MineSexSelectDialog(this).getDialog();
        // The current choice is shown at full alpha and the other dimmed to 0.4; with no known
        // gender (0), both start dimmed.
        if (mSelectedSex == SEX_SELECT_WOMAN) {
            mSexSelectDialog.mSexSelectManIv.setAlpha(0.4f);
            mSexSelectDialog.mSexSelectWomanIv.setAlpha(1.0f);
        } else if (mSelectedSex == SEX_SELECT_MAN) {
            mSexSelectDialog.mSexSelectManIv.setAlpha(1.0f);
            mSexSelectDialog.mSexSelectWomanIv.setAlpha(0.4f);
        } else {
            mSexSelectDialog.mSexSelectManIv.setAlpha(0.4f);
            mSexSelectDialog.mSexSelectWomanIv.setAlpha(0.4f);
        }
        mSexSelectDialog.mSexSelectConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends whatever mSelectedSex holds; if the user never tapped an option
                // and the gender was 0, it sends 0.
                updateSex(mSelectedSex);
                mSexSelectDialog.dismiss();
            }
        });
        mSexSelectDialog.mSexSelectManIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored at tap time, so it stays even if the dialog is closed
                // without confirming.
                mSelectedSex = SEX_SELECT_MAN;
                mSexSelectDialog.mSexSelectManIv.setAlpha(1.0f);
                mSexSelectDialog.mSexSelectWomanIv.setAlpha(0.4f);
            }
        });
        mSexSelectDialog.mSexSelectWomanIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedSex = SEX_SELECT_WOMAN;
                mSexSelectDialog.mSexSelectManIv.setAlpha(0.4f);
                mSexSelectDialog.mSexSelectWomanIv.setAlpha(1.0f);
            }
        });
        mSexSelectDialog.show();
    }

    /**
     * 初始化性别
     */
    private void initSexData(int gender) {
        // Any gender other than SEX_SELECT_MAN or SEX_SELECT_WOMAN hides the label and resets the
        // selection to 0.
        if (SEX_SELECT_MAN == gender) {
            mUserSexTextView.setVisibility(View.VISIBLE);
            mUserSexTextView.setText("男");
            mSelectedSex = SEX_SELECT_MAN;
        } else if (SEX_SELECT_WOMAN == gender) {
            mUserSexTextView.setVisibility(View.VISIBLE);
            mUserSexTextView.setText("女");
            mSelectedSex = SEX_SELECT_WOMAN;
        } else {
            mUserSexTextView.setVisibility(View.INVISIBLE);
            mSelectedSex = 0;
        }
    }

    /**
     * 更新性别
     */
    private void updateSex(int gender) {
        // Only sends the request; the label changes later through runSexData when the
        // gender-success event arrives.
        mineEditPresenter.updateGender(gender);
    }

    /**
     * 更新用户显示名
     */
    private void updateNickName(String nickname) {
        // The caller passes trimmed text, so a name made only of spaces counts as empty: a toast
        // is shown and the dialog stays open.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showToast(this, R.string.mine_setting_edit_nickname_not_empty);
        } else {
            // The dialog closes as soon as the request is sent, before the outcome is known; a
            // failure then shows only a toast.
            mineEditPresenter.updateNickName(nickname);
            mRenameDialog.dismiss();
        }
    }

    /**
     * 重命名dialog显示
     */
    private void showReNameDialog() {
        mRenameDialog = new MineRenameDialog(this).getDialog();
        // Prefilled with the name currently on screen, not read again from the user model.
        mRenameDialog.mRenameEditText.setText(mUsernameView.getText());
        mineEditPresenter.showSoftInputFromWindow(mRenameDialog.mRenameEditText);
        mRenameDialog.mRenameCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenameDialog.dismiss();
            }
        });
        mRenameDialog.mRenameSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before validation; setUserNameText reads the same trimmed text again
                // when the update succeeds.
                updateNickName(mRenameDialog.mRenameEditText.getText().toString().trim());
            }
        });
        mRenameDialog.show();
        // Created inside a click callback, so this Handler runs on the main thread; the keyboard
        // toggle runs 100 ms after show() was called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mineEditPresenter.showInputMethod();
            }
        }, 100);
    }

    /**
     * 修改头像
     */
    private void updateAvatarImageView() {
        // Decodes the file off the main thread. Message 0 means decoded, 1 out of memory, 2 any
        // other failure, including an unreadable file, for which decodeFile returns null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared first so a failed decode cannot leave an earlier bitmap for the
                    // handler or setUserAvatarView to use.
                    mSelectPicture = null;
                    mSelectPicture = BitmapFactory.decodeFile(mPicturePath);
                    mHandler.sendEmptyMessage(mSelectPicture != null ? 0 : 2);
                } catch (OutOfMemoryError e) {
                    mHandler.sendEmptyMessage(1);
                    if (mSelectPicture != null) {
                        mSelectPicture.recycle();
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(2);
                    if (mSelectPicture != null) {
                        mSelectPicture.recycle();
                    }
                }
            }
        }).start();


    }

    /**
     * Created while the activity is constructed, so messages from the decode thread are handled on
     * the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        MXLog.d("hl_comics", "updateAvatar onFailure()");
                        // Case 0 hands the decoded bitmap and its path to the presenter for
                        // upload; the avatar view changes only when the upload-success event calls
                        // setUserAvatarView.
                        mineEditPresenter.updateAvatar(mPicturePath, mSelectPicture);
                        break;
                    case 1:
                        ToastUtil.showToast(MineEditActivity.this, R.string.mine_setting_edit_save_image_failed_too_large);
                        break;
                    case 2:
                        ToastUtil.showToast(MineEditActivity.this, R.string.mine_setting_edit_save_image_failed);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the UserModel singleton, which otherwise keeps a reference to the
        // presenter and, through its Context, to this activity.
        mineEditPresenter.deleteObserver();
    }

    @Override
    public void onError(String errorMsg, int code) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onShowToast(int resId) {
        ToastUtil.showToast(this, resId);
    }

    @Override
    public void onShowToast(String content) {
        ToastUtil.showToast(this, content);
    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void initViews() {
        mAvatarLayout = (RelativeLayout) findViewById(R.id.mxtools_comics_mine_edit_avatar_layout);
        MineToolbar remineEditTb = (MineToolbar) findViewById(R.id.mine_edit_rl_toobar);
        remineEditTb.setTitle("编辑资料");
        mNameRelativeLayout = (RelativeLayout) findViewById(R.id.mxtools_comics_mine_user_name_layout);
        mSexRelativeLayout = (RelativeLayout) findViewById(R.id.mxtools_comics_mine_user_sex_layout);
        mUserAvatarView = (SimpleDraweeView) findViewById(R.id.mxtools_comics_mine_edit_civ_avatar);
        mUsernameView = (TextView) findViewById(R.id.mxtools_comics_mine_edit_name_text);
        mUserSexTextView = (TextView) findViewById(R.id.mxtools_comics_mine_edit_sex_textview);
        // The presenter gets this activity as its Context, which its picker code casts to
        // Activity. It is attached before observing, so mvpView is set when the first event
        // arrives.
        mineEditPresenter = new MineEditPresenter(this);
        mineEditPresenter.attachView(this);
        mineEditPresenter.addObserver();
    }

    @Override
    public void initListeners() {
        // Only the avatar row goes through PreventMultiClickUtils; the name and sex rows use plain
        // click listeners.
        PreventMultiClickUtils.preventRepeatedClick(mAvatarLayout, this);
        mNameRelativeLayout.setOnClickListener(this);
        mSexRelativeLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The user must be non-null because its fields are read directly. The placeholder is set
        // only when an avatar URL exists, while nickname and gender are always applied.
        User user = mineEditPresenter.getUser();
        if (!TextUtils.isEmpty(user.avatar)) {
            GenericDraweeHierarchy hierarchy = mUserAvatarView.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.account_default_avatar_bg);
            mUserAvatarView.setHierarchy(hierarchy);
            FrescoUtils.loadImage(mUserAvatarView, user.avatar);
        }
        mUsernameView.setText(user.nickname);
        initSexData(user.gender);

    }

    @Override
    public void setHeader() {

    }

    @Override
    public void startActivity(Class<?> clazz, Bundle bundle) {

    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {

    }


    @Override
    public void runSexData() {
        // Renders the gender the dialog confirmed: for example, mSelectedSex 2 shows 女, and 0
        // hides the label.
        initSexData(mSelectedSex);
    }

    @Override
    public void setUserNameText() {
        // Relies on the rename dialog created by showReNameDialog; it reads the trimmed text.
        mUsernameView.setText(mRenameDialog.mRenameEditText.getText().toString().trim());
    }

    @Override
    public void setUserAvatarView() {
        // Skips the update when the last decode failed and left the field null.
        if (mSelectPicture != null) {
            mUserAvatarView.setImageBitmap(mSelectPicture);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_SELECT_PIC_BY_PICK_PHOTO:
                // Both storage permissions must be granted before the picker opens, using the same
                // arguments as the presenter.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    MxPhotoAPI.startSingle(this, false, true, true, 80);
                }
                break;
            default:
                break;
        }
    }
}
