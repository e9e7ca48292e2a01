/*
 * Holds one parsed ad reply; errorCode stays -1 unless the parser records an error.
 */
package com.zalteza.zapr.bannersdk.net;

import java.util.ArrayList;

public class BannerAdResponse {
	public String id;
	public String crid;
	public String adm;
	public int errorCode = -1;
	public String errorDesc;
	public ArrayList<String> clickTrackers;
	public ArrayList<String> impressionTrackers;
}
