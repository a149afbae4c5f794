package com.brivovo.zzyzy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
