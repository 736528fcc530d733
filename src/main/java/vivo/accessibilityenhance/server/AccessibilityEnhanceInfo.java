/*
 * Carries one result between processes: a request id, an action type, an integer result code, a
 * ComponentName and an extra Bundle. writeToParcel flattens the fields, and the private Parcel
 * constructor, reached through CREATOR, reads them back in the same order, so the two must change
 * together.
 */
package vivo.accessibilityenhance.server;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class AccessibilityEnhanceInfo implements Parcelable {
    private String mRequestId;
    private String mActionType;
    private int mResultCode;
    private ComponentName mComponentName;
    private Bundle mData;

    public AccessibilityEnhanceInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in write order: requestId, then resultCode, then actionType, which differs from the
     * order the fields are declared in. Reading actionType before resultCode would misalign every
     * field after it.
     */
    private AccessibilityEnhanceInfo(Parcel in) {
        mRequestId = in.readString();
        mResultCode = in.readInt();
        mActionType = in.readString();
        // A null component or bundle written by writeParcelable or writeBundle is read back here
        // as null.
        mComponentName = in.readParcelable(ComponentName.class.getClassLoader());
        mData = in.readBundle(Bundle.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mRequestId);
        out.writeInt(mResultCode);
        out.writeString(mActionType);
        out.writeParcelable(mComponentName, flags);
        out.writeBundle(mData);
    }

    public static final Creator<AccessibilityEnhanceInfo> CREATOR = new Creator<AccessibilityEnhanceInfo>() {
        @Override
        public AccessibilityEnhanceInfo createFromParcel(Parcel in) {
            return new AccessibilityEnhanceInfo(in);
        }

        @Override
        public AccessibilityEnhanceInfo[] newArray(int size) {
            return new AccessibilityEnhanceInfo[size];
        }
    };

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int mResultCode) {
        this.mResultCode = mResultCode;
    }

    public String getActionType() {
        return mActionType;
    }

    public void setActionType(String mActionType) {
        this.mActionType = mActionType;
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }

    public void setComponentName(ComponentName mComponentName) {
        this.mComponentName = mComponentName;
    }

    public Bundle getData() {
        // A null bundle yields a new empty Bundle on every call, and it is not stored. Entries put
        // into it are lost unless it is passed back through setData.
        return mData == null ? new Bundle() : mData;
    }

    public void setData(Bundle mData) {
        this.mData = mData;
    }

    @Override
    public String toString() {
        return "AccessibilityEnhanceInfo = {" +
                "  requestId = " + mRequestId +
                " resultCode = " + mResultCode +
                " actionType = " + mActionType +
                " componentName = " + mComponentName + "}";
    }
}
