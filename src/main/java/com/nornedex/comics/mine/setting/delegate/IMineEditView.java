/*
 * Callbacks the edit presenter uses to refresh sex, nickname and avatar after successful updates.
 */
package com.nornedex.comics.mine.setting.delegate;

import com.nornedex.comics.ui.base.IMvpView;

public interface IMineEditView extends IMvpView{

    void runSexData();

    void setUserNameText();

    void setUserAvatarView();


}
