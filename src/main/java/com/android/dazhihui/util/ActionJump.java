/*
 * Parcelable pair of a screen class name and its extras, carried to the screen opened after the
 * trade login.
 */
package com.android.dazhihui.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** Where to go after the trade login: a screen class name and its extras. */
public class ActionJump implements Parcelable {
    final String target;
    final Bundle extras;

    public ActionJump(String target, Bundle extras) {
        this.target = target;
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in the order createFromParcel reads them back; the bundle is read
        // with this class's loader so its parcelable values can be rebuilt.
        out.writeString(target);
        out.writeBundle(extras);
    }

    public static final Creator<ActionJump> CREATOR = new Creator<ActionJump>() {
        @Override
        public ActionJump createFromParcel(Parcel in) {
            return new ActionJump(in.readString(), in.readBundle(ActionJump.class.getClassLoader()));
        }

        @Override
        public ActionJump[] newArray(int size) {
            return new ActionJump[size];
        }
    };
}
