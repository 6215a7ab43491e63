package com.cognizant.generalieServicing;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
