/*
 * Holds one static, shared URL that is null until some code assigns it.
 */
package com.nornedex.comics.browser.catagolue;

public class CatagolueModel {
    public static String url = null;
}
