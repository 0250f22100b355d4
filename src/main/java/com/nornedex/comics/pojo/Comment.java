/*
 * A serializable comment record: its own id and its topic id, the author, the text, created and
 * updated times, like and reply counts, whether it is liked, and a status code.
 */
package com.nornedex.comics.pojo;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable {
    public String id;
    public String topicId;
    public User author;
    public String comment;
    public long createdTime;
    public long updatedTime;
    public int likeCount;
    public int replyCount;
    public boolean liked;
    public int status;
}
