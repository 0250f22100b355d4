package com.nornedex.comics.pojo;

import java.io.Serializable;

/**
 * Java serialization of a BallotCard also serializes author, so User must be Serializable.
 */
public class BallotCard implements Serializable {
    public String id;
    public String title;
    public int group;
    public User author;
    public String leftImageUrl;
    public String rightImageUrl;
    /**
     * Only the left side's vote count has its own field.
     */
    public int leftVoteNum;
    public long adminCreatedTime;
    public long createdTime;
    public long updatedTime;
    public String position;
    public int votesNum;
    public int commentsNum;
    public int type;
    public boolean liked;
    public int status;
    public String ltitle;
    public String rtitle;
    public String btitle;

    /**
     * A single-picture card has no right image; its two sides are labelled by ltitle and rtitle.
     */
    public boolean isSinglePicCard() {
        return rightImageUrl == null || rightImageUrl.isEmpty();
    }
}
