package com.prisanex.xeffect;

/** Build constants (the build writes no BuildConfig here). */
public final class BuildConfig {
    /** The store flavour this build is for. */
    public static final String FLAVOR_channel = "market";
}
