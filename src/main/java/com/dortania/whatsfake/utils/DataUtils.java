package com.dortania.whatsfake.utils;

import com.dortania.whatsfake.model.PushNotification;

/**
 * Data handed between parts of the app that do not start each other.
 */
public class DataUtils {

    /**
     * The last opened push notification, left by App's handler until the launcher shows it.
     */
    public static PushNotification pushNotification;
}
