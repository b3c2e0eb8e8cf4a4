package fr.telrobex.jeu.motus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fr.telrobex.jeu.motus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "2.30";
  public static final String DFP_ID_PHONE = "YOUR_DFP_ID_PHONE";
  public static final String DFP_ID_TABLET = "YOUR_DFP_ID_TABLET";
  public static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
  public static final String CHARTBOOST_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
}
