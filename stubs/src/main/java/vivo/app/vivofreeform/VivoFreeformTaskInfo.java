// Stand-in for the vendor small-window task description vivo.app.vivofreeform.VivoFreeformTaskInfo
// (absent from android-all): the app only receives it through IVivoFreeformCallback, so it is a
// Parcelable that carries no fields.
package vivo.app.vivofreeform;

import android.os.Parcel;
import android.os.Parcelable;

public class VivoFreeformTaskInfo implements Parcelable {
    public static final Creator<VivoFreeformTaskInfo> CREATOR = new Creator<VivoFreeformTaskInfo>() {
        @Override
        public VivoFreeformTaskInfo createFromParcel(Parcel in) {
            return new VivoFreeformTaskInfo();
        }

        @Override
        public VivoFreeformTaskInfo[] newArray(int size) {
            return new VivoFreeformTaskInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
