/*
 * Serializable comic model held in public fields; equals and hashCode use only id, so sets and
 * maps treat instances sharing an id as one comic whatever their title, chapters or flags differ.
 */
package com.nornedex.comics.pojo;

import java.io.Serializable;
import java.util.List;

public class Comic implements Serializable {
    public String id;
    public String title;
    public String category;// type
    public String source;
    public String cover;
    public String lastComicDesc;
    public String subNum;
    public boolean isContinue;
    public boolean isNew;
    public boolean isSub;
    public boolean isSelected;
    public History history;
    public List<Chapter> chapters;
    public long mtime;
    public int resid;
    public String comicUrl;
    public ComicAuthor author;



    @Override
    public boolean equals(Object obj) {
        return obj instanceof Comic && id.equals(((Comic) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // The hex suffix is the identity hash, which tells apart distinct instances that equals
        // reports as the same comic.
        return "id: " + id + "   title: " + title  + "   state: " + isSub + "   qoute: " + Integer.toHexString(System.identityHashCode(this));
    }
}
