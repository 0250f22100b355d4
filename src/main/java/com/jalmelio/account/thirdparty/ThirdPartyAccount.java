/*
 * Contract for logging in with, binding, or unbinding an external account, with each result
 * delivered to a JalmelioAccountObserver; onActivityResult passes the host activity's results to
 * the implementation.
 */
package com.jalmelio.account.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jalmelio.account.observer.JalmelioAccountObserver;

public interface ThirdPartyAccount {

    void login(Activity activity, @NonNull JalmelioAccountObserver observer);
    void bind(Activity activity, @NonNull JalmelioAccountObserver observer);
    void unbind(@NonNull JalmelioAccountObserver observer);

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
