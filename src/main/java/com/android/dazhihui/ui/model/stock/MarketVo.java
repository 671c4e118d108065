/*
 * Holds a market's fixed identity (name, menu and child flags, id) plus one mutable field,
 * currentChild, and carries all five through a Parcel. The write order in writeToParcel must match
 * the read order in createFromParcel, field for field.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One market of the market list: its name and id, whether it is a menu whose children are listed
 * under it (MarketManager.getChildList), and which child is shown.
 */
public class MarketVo implements Parcelable {
    private final String name;
    private final boolean menu;
    private final boolean child;
    private final int id;
    private int currentChild;

    public MarketVo(String name, boolean menu, boolean child, int id) {
        this.name = name;
        this.menu = menu;
        this.child = child;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isMenu() {
        return menu;
    }

    public int getCurrentChild() {
        return currentChild;
    }

    public void setCurrentChild(int currentChild) {
        this.currentChild = currentChild;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        // Booleans are written as the ints 1 and 0, and the reader maps exactly 1 back to true.
        out.writeInt(menu ? 1 : 0);
        out.writeInt(child ? 1 : 0);
        out.writeInt(id);
        out.writeInt(currentChild);
    }

    public static final Creator<MarketVo> CREATOR = new Creator<MarketVo>() {
        @Override
        public MarketVo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readInt calls fill menu, child
            // and id in the order they were written. currentChild is read last and assigned
            // directly because it is not a constructor argument.
            MarketVo vo = new MarketVo(in.readString(), in.readInt() == 1, in.readInt() == 1, in.readInt());
            vo.currentChild = in.readInt();
            return vo;
        }

        @Override
        public MarketVo[] newArray(int size) {
            return new MarketVo[size];
        }
    };
}
