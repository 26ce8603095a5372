package rca.rc.zalriria;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "rca.rc.zalriria";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "znds";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "2.2.7";
  // Fields from build type: release
  public static final boolean API_ENV = true;
}
