/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.greedygame.android;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.nordedex.mightyrajurun.permission.C2D_MESSAGE";
	}
}
