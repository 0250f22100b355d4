/*
 * Serializable author details for a comic: uid, nickname and avatar link.
 */
package com.nornedex.comics.pojo;

import java.io.Serializable;

public class ComicAuthor implements Serializable {
    
    public String uid;
    public String nickname;
    public String avatar_url;

}
