package com.renvera;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
