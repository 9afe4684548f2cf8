package com.valbevia.eduapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
