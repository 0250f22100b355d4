/*
 * A serializable countdown entry that holds a utime value and the cover, text and color strings
 * exactly as received.
 */
package com.nornedex.comics.pojo;

import java.io.Serializable;

public class CountDown implements Serializable {
    public long utime;
    public String cover;
    public String text;
    public String color;
}
