/*
 * Serializable reading-history entry: a link, its title and a time value.
 */
package com.nornedex.comics.pojo;

import java.io.Serializable;

public class History implements Serializable {
    
    public String url;
    public String title;
    public long time;

}
