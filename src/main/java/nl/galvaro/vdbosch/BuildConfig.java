package nl.galvaro.vdbosch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "nl.galvaro.vdbosch";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.10.27";
  public static final int VERSION_CODE = 27;
}
