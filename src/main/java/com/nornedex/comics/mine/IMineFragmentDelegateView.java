/*
 * View contract that the Mine presenter calls to redraw the whole user header, or only the avatar
 * from a bitmap.
 */
package com.nornedex.comics.mine;

import android.graphics.Bitmap;

import com.nornedex.comics.pojo.User;
import com.nornedex.comics.ui.base.IMvpView;

public interface IMineFragmentDelegateView extends IMvpView{
     void updateHeaderView(User user);
     void updateUserAvatar(Bitmap bitmap);
}
