package cn.co.peldarel.remoapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
