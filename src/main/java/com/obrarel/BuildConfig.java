package com.obrarel;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
