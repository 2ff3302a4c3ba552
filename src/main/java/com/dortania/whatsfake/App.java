/*
 * Sets up the application when its process starts. It first initialises the push-notification SDK
 * with a handler for opened notifications, then installs an emoji provider that the emoji widgets
 * draw from.
 */
package com.dortania.whatsfake;

import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;
import com.dortania.whatsfake.model.PushNotification;
import com.dortania.whatsfake.utils.DataUtils;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import org.json.JSONObject;

public class App extends Application {

    public static com.google.android.gms.ads.InterstitialAd interstitialAd;
    public static boolean isAdsShow;

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this).setNotificationOpenedHandler(new notificationOpenedHandler()).init();
        EmojiManager.install(new IosEmojiProvider());
    }

    private class notificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
            // Only notifications that carry extra data are kept, in DataUtils.pushNotification. If
            // building that object throws, the error is printed and any earlier value stays in
            // place.
            if (additionalData != null){
                try {
                    DataUtils.pushNotification = new PushNotification(message,additionalData);
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }
        }

    }

}
