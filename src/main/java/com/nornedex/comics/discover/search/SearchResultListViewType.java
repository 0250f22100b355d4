package com.nornedex.comics.discover.search;

/**
 * Negative view-type codes for the result list's header, normal rows and footer.
 */
public class SearchResultListViewType {
	public static final int TYPE_HEADER = -2;
	public static final int TYPE_NORMAL = -1;
	public static final int TYPE_FOOTER = -3;
}
