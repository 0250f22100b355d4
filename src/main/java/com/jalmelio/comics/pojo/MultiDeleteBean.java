/*
 * Builds the id list for a batch comic delete, in the JSON shape shown below; each id is wrapped
 * in a ComicBean that can also travel in a Parcel.
 */
package com.jalmelio.comics.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量删除漫画数据类
 * {"ids":[{"id":"143"},{"id":"129"},{"id":"20"},{"id":"8"}]}
 */

public class MultiDeleteBean {

    public List<ComicBean> ids;

    public MultiDeleteBean() {
    }

    /**
     * Creates the list on first use, so ids stays null until an id is added; duplicates are not
     * filtered out.
     */
    public void addBean(String id) {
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

        public void setId(String id) {
            this.id = id;
        }

        public ComicBean(String id) {
            this.id = id;
        }

        public ComicBean(Parcel in) {
            id = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes only id; the Parcel constructor reads it back in the same order, so both must
         * change together.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(id);
        }

        public static final Creator<ComicBean> CREATOR = new Creator<ComicBean>() {
            @Override
            public ComicBean createFromParcel(Parcel in) {
                return new ComicBean(in);
            }

            @Override
            public ComicBean[] newArray(int size) {
                return new ComicBean[size];
            }
        };
    }
}
