/*
 * Collects comic ids for a multi-delete request: addBean wraps each id in a Parcelable ComicBean
 * and appends it to a list that is created on first use.
 */
package com.nornedex.comics.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MultiDeleteBean {

    public List<ComicBean> ids;

    public void addBean(String id) {
        // The list stays null until the first addBean, so an untouched bean has ids == null rather
        // than an empty list; duplicate ids are kept.
        if (ids == null) {
            ids = new ArrayList<>();
        }
        ids.add(new ComicBean(id));
    }

    public static class ComicBean implements Parcelable {
        public String id;

        public String getId() {
            return id;
        }

        public void setId(String Id) {
            this.id = Id;
        }

        public ComicBean(String id) {
            this.id = id;
        }

        public ComicBean(Parcel in) {
            // Reads the single string that writeToParcel writes; both must keep the same field
            // order if more fields are added.
            id = in.readString();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
        }

        public static final Creator<ComicBean> CREATOR = new Creator<ComicBean>() {
            @Override
            public ComicBean createFromParcel(Parcel source) {
                ComicBean pointsBean = new ComicBean(source);
                return pointsBean;
            }

            @Override
            public ComicBean[] newArray(int size) {
                return new ComicBean[size];
            }
        };
    }
}
