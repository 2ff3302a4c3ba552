/*
 * Built from an opened notification and left in DataUtils until MainActivity passes it to
 * PushNotificationShow as the pushN extra. The parcel carries the message string alone.
 */
package com.dortania.whatsfake.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An opened push notification. Of its additional data nothing is shown, so only the message is kept.
 */
public class PushNotification implements Parcelable {

    private String message;

    /**
     * additionalData is read nowhere here. A null message is kept, and the Parcel writes it and
     * reads it back as null.
     */
    public PushNotification(String message, JSONObject additionalData) {
        this.message = message;
    }

    protected PushNotification(Parcel in) {
        message = in.readString();
    }

    public static final Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public String getMessage() {
        return message;
    }
}
