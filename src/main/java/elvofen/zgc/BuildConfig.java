package elvofen.zgc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "elvofen.zgc";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 251208;
  public static final String VERSION_NAME = "25.12.08";
  public static final String OAK = "YOUR_OAK_KEY";
  public static final String UTSVersion = "38373041443236";
}
