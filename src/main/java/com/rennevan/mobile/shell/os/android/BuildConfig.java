package com.rennevan.mobile.shell.os.android;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
