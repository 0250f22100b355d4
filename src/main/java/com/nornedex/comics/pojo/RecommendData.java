package com.nornedex.comics.pojo;

import java.util.List;

/**
 * One recommend section: its title, icon, the URL of its whole list (empty when it has none), its
 * layout mode ("1-3", "0-4" or "0-6") and its comics.
 */
public class RecommendData {
    public String title;
    public String hasMore;
    public String mode;
    public String icon;
    public List<Comic> list;
}
