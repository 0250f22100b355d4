/*
 * A serializable token-check result that holds a login string and a numeric uid.
 */
package com.nornedex.comics.pojo;

import java.io.Serializable;

public class TokenAuthentic implements Serializable {
    public String login;
    public int uid;
}
