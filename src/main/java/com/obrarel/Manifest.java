/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.obrarel;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.obrarel.permission.JPUSH_MESSAGE";
	}
}
