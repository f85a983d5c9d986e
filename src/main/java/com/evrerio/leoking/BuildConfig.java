package com.evrerio.leoking;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
