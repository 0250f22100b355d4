package com.jalmelio.orex.core;

/**
 * What one ad placement is served from: the platform's code id (pid) and app id (aid).
 */
public class AdModel {
	public String pid;
	public String aid;
}
