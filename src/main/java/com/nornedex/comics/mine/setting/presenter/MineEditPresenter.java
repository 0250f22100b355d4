/*
 * Connects the profile edit screen to the UserModel singleton. Edit requests are forwarded to
 * UserModel, and as a registered Observer this presenter turns UserModel's result events into view
 * refreshes and toasts. Call order matters: attachView must come before addObserver so mvpView is
 * set when events arrive, and deleteObserver must run when the screen ends so the singleton stops
 * holding the presenter. The input-method and photo-picker helpers need the Context constructor,
 * and the picker also casts that Context to Activity.
 */
package com.nornedex.comics.mine.setting.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.mine.setting.delegate.IMineEditView;
import com.nornedex.comics.pojo.User;
import com.nornedex.comics.ui.base.BasePresenter;
import com.jalmelio.photopickerlib.MxPhotoAPI;

import java.util.Observable;
import java.util.Observer;

public class MineEditPresenter extends BasePresenter<IMineEditView> implements Observer {
	private Context mContext;

	/**
	 * Leaves mContext null, so only the forwarding methods and event handling work on an instance
	 * built this way.
	 */
	public MineEditPresenter() {
	}

	public MineEditPresenter(Context context) {
		mContext = context;
	}

	public void updateAvatar(String path, Bitmap bitmap) {
		UserModel.getInstance().updateAvatar(path, bitmap);
	}

	public void updateGender(int sex) {
		UserModel.getInstance().updateGender(sex);
	}

	public void updateNickName(String nickName) {
		UserModel.getInstance().updateNickName(nickName);
	}

	public User getUser() {
		return UserModel.getInstance().getUser();
	}

	/**
	 * 显示输入法
	 */
	public void showInputMethod() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current visibility rather than forcing it open.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 显示弹出键盘
	 */
	public void showSoftInputFromWindow(EditText mRenameEditText) {
		mRenameEditText.setFocusable(true);
		mRenameEditText.setFocusableInTouchMode(true);
		// The field is made focusable and focused first because showSoftInput acts on the view
		// that currently has focus.
		mRenameEditText.requestFocus();
		InputMethodManager inputManager =
				(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mRenameEditText, 0);
	}

	@Override
	public void update(Observable observable, Object o) {
		// The notification argument must be an Event: any other object throws ClassCastException,
		// and a null argument fails on event.code. Codes not listed here are ignored.
		Event event = (Event) o;
		switch (event.code) {
			case UserModel.EVENT_USER_UPDATE_GENDER_SUCCESS:
				mvpView.runSexData();
				mvpView.onShowToast(R.string.mine_setting_edit_success);
				break;
			case UserModel.EVENT_USER_UPDATE_GENDER_FAILURE:
				mvpView.onShowToast(R.string.mine_setting_edit_failed);
				break;
			case UserModel.EVENT_USER_UPLOAD_SUCCESS:
				mvpView.onShowToast(R.string.mine_setting_edit_success);
				mvpView.setUserAvatarView();
				break;
			case UserModel.EVENT_USER_UPLOAD_FAILURE:
				mvpView.onShowToast(R.string.mine_setting_edit_failed);
				break;
			case UserModel.EVENT_USER_UPLOAD_FAILURE_TOO_LARGE:
				mvpView.onShowToast("图片过大~");
				break;
			case UserModel.EVENT_USER_UPDATE_NICKNAME_FAILURE:
				mvpView.onShowToast(R.string.mine_setting_edit_failed);
				break;
			case UserModel.EVENT_USER_UPDATE_NICKNAME_SUCCESS:
				mvpView.setUserNameText();
				mvpView.onShowToast(R.string.mine_setting_edit_success);
				break;
			default:
				break;
		}
	}

	/**
	 * 观察者加入
	 */
	public void addObserver() {
		UserModel.getInstance().addObserver(this);
	}

	/**
	 * 观察者删除
	 */
	public void deleteObserver() {
		UserModel.getInstance().deleteObserver(this);
	}

	/**
	 * 图片选择
	 */
	public void pickPhotoFromGallery() {
		String[] PERMISSIONS_STORAGE = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE};
		// From Android 6.0 the storage permission is checked at run time; older versions grant it
		// at install, so the picker opens directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				//检测是否有写的权限
				int permission = ActivityCompat.checkSelfPermission((Activity) mContext,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (permission != PackageManager.PERMISSION_GRANTED) {
					// 没有写的权限，去申请写的权限，会弹出对话框
					ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS_STORAGE, 1);
				} else {
					MxPhotoAPI.startSingle((Activity) mContext, false, true, true, 80);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MxPhotoAPI.startSingle((Activity) mContext, false, true, true, 80);
		}
	}
}
