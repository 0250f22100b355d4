/*
 * Registers and unregisters two broadcast receivers on a given context: one for screen-on and a
 * custom battery-connected action, the other for power connect and disconnect. A receiver already
 * held is not registered again, so repeated registerReceivers calls add no duplicates.
 * unregisterReceivers releases each held receiver and clears its field, so a later register
 * creates a fresh one.
 */
package com.jalmelio.orex.gold.module.saver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.orig.saver.receiver.ScreenOnOffReceiver;
import com.jalmelio.orex.orig.saver.receiver.USBConnectReceiver;

public class ReceiverRegistrar{
    private ScreenOnOffReceiver screenReceiver;
    private USBConnectReceiver usbReceiver;

    public ReceiverRegistrar registerReceivers(Context context){
        AppUtils.log("screensaver","Screen Saver task on CREATE regist screen and usb receiver--------->");
        registerScreenReceiver(context);
        registerUsbReceiver(context);
        // Returns this, so registration can be chained onto a newly created instance.
        return this;
    }

    public void unregisterReceivers(Context context){
        AppUtils.log("screensaver","Screen Saver task on DESTROY UNregist receiver--------->");
        if (screenReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered on this context; the
            // exception is dropped and the field is still cleared.
            try {
                context.unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                // ignore
            }
            screenReceiver = null;
        }

        if (usbReceiver != null) {
            try {
                context.unregisterReceiver(usbReceiver);
            } catch (Exception e) {
                // ignore
            }
            usbReceiver = null;
        }
    }

    private void registerScreenReceiver(Context context) {
        if (screenReceiver == null) {
            screenReceiver = new ScreenOnOffReceiver();
            IntentFilter screenReceiverFilter = new IntentFilter();
            screenReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
            // A custom action, delivered only when a broadcast with this exact string is sent.
            screenReceiverFilter.addAction("battery_is_connected_send");
            context.registerReceiver(screenReceiver, screenReceiverFilter);
        }
    }

    private void registerUsbReceiver(Context context){
        if (usbReceiver == null){
            usbReceiver = new USBConnectReceiver();
            IntentFilter usbReceiverFilter = new IntentFilter();
            usbReceiverFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            usbReceiverFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            context.registerReceiver(usbReceiver, usbReceiverFilter);
        }
    }
}
