/*
 * Marker view contract for a ranking comic list; the interface declares nothing of its own.
 */
package com.nornedex.comics.discover.rank.delegate;

import com.nornedex.comics.ui.base.IMvpView;

public interface IRankComicListView extends IMvpView {
}
