/*
 * Holds one native ad's creative, targets and tracking URL lists as carried in Ads.nativeMaterial,
 * and implements Parcelable so it can travel inside an Android Parcel. writeToParcel writes the 21
 * fields in a fixed sequence, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in exactly that sequence. toString prints every field with snake_case keys.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Native_Material implements Parcelable {

    public String materialId;
    public int interactionType; // 交互类型
    public int materialType;
    public AdSize imageSize; // 图片尺寸
    public AdSize logoSize;
    public String adLogo;
    public String title;
    public String description;
    public String imageUrl; // 图片Url
    public String logoUrl;
    public String clickUrl;
    public List<String> impressionMonitorUrls; // 曝光监测
    public List<String> clickMonitorUrls; // 点击监测
    public List<String> dstartMonitorUrls; // 下载开始
    public List<String> dendMonitorUrls; // 下载完成
    public List<String> istartMonitorUrls; // 安装开始
    public List<String> iendMonitorUrls; // 安装完成
    public String appName;
    public String appPkg;
    public String appSize;
    public String downloadDestUrl; // 下载链接

    public Native_Material(){ super(); }

    /**
     * Rebuilds an instance from data written by writeToParcel. Each read must match the write
     * sequence exactly: Parcel data carries no field names, so swapping one pair would shift every
     * value after it.
     */
    protected Native_Material(Parcel in) {
        materialId = in.readString();
        interactionType = in.readInt();
        materialType = in.readInt();
        // The two sizes travel through Java serialization, so AdSize must stay Serializable, or
        // writeSerializable would not compile. The cast assumes the stored object is an AdSize.
        imageSize = (AdSize) in.readSerializable();
        logoSize = (AdSize) in.readSerializable();
        adLogo = in.readString();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        logoUrl = in.readString();
        clickUrl = in.readString();
        // createStringArrayList returns null when a null list was written, so null monitor lists
        // come back as null rather than as empty lists.
        impressionMonitorUrls = in.createStringArrayList();
        clickMonitorUrls = in.createStringArrayList();
        dstartMonitorUrls = in.createStringArrayList();
        dendMonitorUrls = in.createStringArrayList();
        istartMonitorUrls = in.createStringArrayList();
        iendMonitorUrls = in.createStringArrayList();
        appName = in.readString();
        appPkg = in.readString();
        appSize = in.readString();
        downloadDestUrl = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to unparcel the class. createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array filled with nulls.
     */
    public static final Creator<Native_Material> CREATOR = new Creator<Native_Material>() {
        @Override
        public Native_Material createFromParcel(Parcel in) {
            return new Native_Material(in);
        }

        @Override
        public Native_Material[] newArray(int size) {
            return new Native_Material[size];
        }
    };

    @Override
    public String toString() {
        return "Native_Material{" +
                "id='" + materialId + '\'' +
                ", interaction_type=" + interactionType +
                ", material_type=" + materialType +
                ", adlogo='" + adLogo + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", image_url='" + imageUrl + '\'' +
                ", image_size=" + imageSize +
                ", logo_url='" + logoUrl + '\'' +
                ", logo_size=" + logoSize +
                ", click_url='" + clickUrl + '\'' +
                ", impression_monitor_url=" + impressionMonitorUrls +
                ", click_monitor_url=" + clickMonitorUrls +
                ", dstart_monitor_url=" + dstartMonitorUrls +
                ", dend_monitor_url=" + dendMonitorUrls +
                ", istart_monitor_url=" + istartMonitorUrls +
                ", iend_monitor_url=" + iendMonitorUrls +
                ", app_name='" + appName + '\'' +
                ", app_pkg='" + appPkg + '\'' +
                ", app_size='" + appSize + '\'' +
                ", download_dest_url='" + downloadDestUrl + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence here defines the layout that the Parcel constructor reads, so a new field must
     * be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(materialId);
        dest.writeInt(interactionType);
        dest.writeInt(materialType);
        dest.writeSerializable(imageSize);
        dest.writeSerializable(logoSize);
        dest.writeString(adLogo);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(logoUrl);
        dest.writeString(clickUrl);
        dest.writeStringList(impressionMonitorUrls);
        dest.writeStringList(clickMonitorUrls);
        dest.writeStringList(dstartMonitorUrls);
        dest.writeStringList(dendMonitorUrls);
        dest.writeStringList(istartMonitorUrls);
        dest.writeStringList(iendMonitorUrls);
        dest.writeString(appName);
        dest.writeString(appPkg);
        dest.writeString(appSize);
        dest.writeString(downloadDestUrl);
    }
}
