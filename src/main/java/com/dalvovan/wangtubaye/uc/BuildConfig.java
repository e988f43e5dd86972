package com.dalvovan.wangtubaye.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
