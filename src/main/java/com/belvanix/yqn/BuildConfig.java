package com.belvanix.yqn;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
