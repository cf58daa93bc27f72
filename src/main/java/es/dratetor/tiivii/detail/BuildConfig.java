package es.dratetor.tiivii.detail;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "es.dratetor.andromeda.tv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "andromedaTvPro";
  public static final String FLAVOR_tenant = "andromeda";
  public static final String FLAVOR_target = "tv";
  public static final String FLAVOR_env = "pro";
}
