/*
 * Holds the page transformer class used by default, DefaultTransformer, in a public static field
 * that can be reassigned.
 */
package com.nornedex.comics.discover.recommend.ui.banner;

import android.support.v4.view.ViewPager;

import com.nornedex.comics.discover.recommend.ui.banner.transformer.DefaultTransformer;

public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
}
