/*
 * Response data parcelled back to the client: a result code and message, callback and response
 * ids, and a payload string, with getters and setters for each.
 */
package com.vivo.aiengine.abilityhub;

import android.os.Parcel;
import android.os.Parcelable;

public class BridgeResponse implements Parcelable {


    private int mResponseId;
    private String mPayload;
    private int mRespCode;
    private String mRespMsg;
    private int mCallbackId;

    public BridgeResponse() {
    }

    /**
     * The order is code, message, callback id, response id, payload, which differs from the field
     * declaration order; writeToParcel uses this same order, and the two must change together.
     */
    public BridgeResponse(Parcel parcel) {
        this.mRespCode = parcel.readInt();
        this.mRespMsg = parcel.readString();
        this.mCallbackId = parcel.readInt();
        this.mResponseId = parcel.readInt();
        this.mPayload = parcel.readString();
    }



    /**
     * BridgeClientStub rebuilds incoming responses through this creator, but only after reading a
     * non-zero presence flag.
     */
    public static final Parcelable.Creator<BridgeResponse> CREATOR = new Creator<BridgeResponse>() {
        @Override
        public BridgeResponse createFromParcel(Parcel source) {
            return new BridgeResponse(source);
        }

        @Override
        public BridgeResponse[] newArray(int size) {
            return new BridgeResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mRespCode);
        dest.writeString(this.mRespMsg);
        dest.writeInt(this.mCallbackId);
        dest.writeInt(this.mResponseId);
        dest.writeString(this.mPayload);
    }


    public int getRespCode() {
        return mRespCode;
    }

    public void setRespCode(int respCode) {
        this.mRespCode = respCode;
    }

    public String getRespMsg() {
        return mRespMsg;
    }

    public void setRespMsg(String respMsg) {
        this.mRespMsg = respMsg;
    }

    public int getResponseId() {
        return mResponseId;
    }

    public void setResponseId(int responseId) {
        this.mResponseId = responseId;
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

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the flags are 0.
        return 0;
    }
}
