package com.syrifen.syrifen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syrifen.acecountry";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.1.0";
  public static final String API_END_POINT = "https://api.stream-provider.example";
  public static final String radioFilter = "{stationGroup:{eq:kacp}}";
  public static final String stationGroup = "kacp";
}
