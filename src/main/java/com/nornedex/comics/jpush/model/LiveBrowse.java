/*
 * Holds a url and a title in public fields, with an explicit no-argument constructor.
 */
package com.nornedex.comics.jpush.model;

public class LiveBrowse {
    public String url;
    public String title;

    public LiveBrowse(){

    }
}
