/*
 * Request data that travels through a Parcel: app and package identity, a process id, request,
 * version and callback ids, an app key, and extras and payload strings. writeToParcel and the
 * Parcel constructor must use the same field order, and so must the process on the other side,
 * since values are read back by position only.
 */
package com.vivo.aiengine.abilityhub;

import android.os.Parcel;
import android.os.Parcelable;

public class BridgeRequest implements Parcelable {
    private String mAppId;
    private String mPkgName;
    private int mPid;
    private int mRequestId;
    private int mVersion;
    private int mCallbackId;
    private String mAppKey;
    private String mExtras;
    private String mPayload;

    public BridgeRequest() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: two strings, four ints, then three strings.
     * Adding or moving a field means changing both methods together, or every later value is
     * misread.
     */
    protected BridgeRequest(Parcel parcel) {
        mAppId = parcel.readString();
        mPkgName = parcel.readString();
        mPid = parcel.readInt();
        mRequestId = parcel.readInt();
        mVersion = parcel.readInt();
        mCallbackId = parcel.readInt();
        mAppKey = parcel.readString();
        mExtras = parcel.readString();
        mPayload = parcel.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppId);
        dest.writeString(mPkgName);
        dest.writeInt(mPid);
        dest.writeInt(mRequestId);
        dest.writeInt(mVersion);
        dest.writeInt(mCallbackId);
        dest.writeString(mAppKey);
        dest.writeString(mExtras);
        dest.writeString(mPayload);
    }

    /**
     * Parcel and binder code rebuild requests through this creator; newArray only allocates the
     * array, and filling its slots is up to the caller.
     */
    public static final Creator<BridgeRequest> CREATOR = new Creator<BridgeRequest>() {
        @Override
        public BridgeRequest createFromParcel(Parcel in) {
            return new BridgeRequest(in);
        }

        @Override
        public BridgeRequest[] newArray(int size) {
            return new BridgeRequest[size];
        }
    };

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public int getPid() {
        return mPid;
    }

    public void setPid(int pid) {
        this.mPid = pid;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int requestId) {
        this.mRequestId = requestId;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    public String getExtras() {
        return mExtras;
    }

    public void setExtras(String extras) {
        this.mExtras = extras;
    }

    public String getPayload() {
        return mPayload;
    }

    public void setPayload(String payload) {
        this.mPayload = payload;
    }

    public int getCallbackId() {
        return mCallbackId;
    }

    public void setCallbackId(int callbackId) {
        this.mCallbackId = callbackId;
    }
}
