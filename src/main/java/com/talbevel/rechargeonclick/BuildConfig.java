package com.talbevel.rechargeonclick;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
