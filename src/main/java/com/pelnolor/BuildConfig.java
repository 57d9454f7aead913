package com.pelnolor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
