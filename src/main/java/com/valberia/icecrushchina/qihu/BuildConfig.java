package com.valberia.icecrushchina.qihu;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
