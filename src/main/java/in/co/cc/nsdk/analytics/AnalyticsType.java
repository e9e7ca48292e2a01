package in.co.cc.nsdk.analytics;

import java.util.ArrayList;

/**
 * Describes one configured analytics provider and the manager that serves it.
 */
public class AnalyticsType {
	/**
	 * These are compared case-insensitively with the name field to choose a manager.
	 */
	public static class Name {
		public static final String FLURRY = "FLURRY";
		public static final String TREASUREDATA = "TREASUREDATA";
		public static final String ROCQ = "ROCQ";

	}
	/**
	 * Set by NordedexAnalytics.init. It stays null for empty or unknown names.
	 */
	public AnalyticsCommon reference;
	public String id;
	public ArrayList<String> ids;
	public String name;
	/**
	 * fields specific to Treasure Data Analytics
	 */
	public String TDdbName;
	public String TDtableName;
}
