// Stand-in for the YcShareElement library's ShareElementInfo (not served here): one shared element, a
// view with the data it shows. Parcelled with its data (a Parcelable) only; the view stays behind.
package com.hw.ycshareelement.transition;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class ShareElementInfo<T> implements Parcelable {
    private transient View view;
    private T data;

    public ShareElementInfo(View view, T data) {
        this.view = view;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    protected ShareElementInfo(Parcel in) {
        data = (T) in.readParcelable(getClass().getClassLoader());
    }

    public T getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable((Parcelable) data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
