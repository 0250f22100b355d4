/*
 * A serializable holder that pairs a comment's text with the User who wrote it.
 */
package com.jalmelio.comics.pojo;

import java.io.Serializable;

/**
 * 热门评论
 */
public class HotComment implements Serializable {
    public User user;
    public String comment;
}
