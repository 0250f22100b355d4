/*
 * Serializable chapter entry holding a title and its link.
 */
package com.nornedex.comics.pojo;

import java.io.Serializable;

public class Chapter implements Serializable {
    
    public String title;  // 章节标题
    public String url;  // 章节链接

}
