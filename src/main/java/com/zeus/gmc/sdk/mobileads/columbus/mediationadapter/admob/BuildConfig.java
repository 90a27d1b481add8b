package com.zeus.gmc.sdk.mobileads.columbus.mediationadapter.admob;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.zeus.gmc.sdk.mobileads.columbus.mediationadapter.admob";
    public static final String BUILD_TYPE = "release";
    public static final String ADAPTER_VERSION = "22.5.0.1-SNAPSHOT";
}
