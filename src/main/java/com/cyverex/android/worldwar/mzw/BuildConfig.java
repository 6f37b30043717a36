package com.cyverex.android.worldwar.mzw;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
