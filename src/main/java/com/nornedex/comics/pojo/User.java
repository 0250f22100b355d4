/*
 * Serializable user profile with non-null defaults; isNickNameEmpty treats both a null and an
 * empty nickname as empty.
 */
package com.nornedex.comics.pojo;

import java.io.Serializable;

public class User implements Serializable {
    
    public String nickname = "";
    public String avatar = "";
    public int gender = 0;
    public long userId = 1000;
    public long _id; // database ID

    public boolean isNickNameEmpty() {
        return nickname == null || nickname.length() == 0;
    }
}
