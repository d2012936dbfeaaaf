/*
 * Holds an immutable title and url pair and is Parcelable, so results can be carried across
 * Parcels. writeToParcel and CREATOR must keep the same field order, title then url.
 */
package com.lordera.filedownloader;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResult implements Parcelable {

    public final String title;
    public final String url;

    public SearchResult(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel source) {
            // Java evaluates arguments from left to right, so the first readString is the title,
            // matching the write order.
            return new SearchResult(source.readString(), source.readString());
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
