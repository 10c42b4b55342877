package com.evsavan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
