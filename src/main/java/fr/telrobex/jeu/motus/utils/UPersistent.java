package fr.telrobex.jeu.motus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Every read and write here goes to the app's default SharedPreferences file, so keys from all
 * callers share one namespace. Setters use commit(), which writes synchronously and reports
 * success.
 */
public class UPersistent
{
  //-------------------------------------------------
  // Constants variables declaration
  //-------------------------------------------------
  public static final String EMPTY_STRING = "";
  public final static String NOT_FIRST_START = "NOT_FIRST_START";
  public static final String NOT_FIRST_START_CHARTBOOST = "NOT_FIRST_START_CHARTBOOST";
  public static final String TAG = UPersistent.class.getSimpleName();
  /**
   * These key strings are stored on disk. Renaming one silently resets the saved setting to its
   * default.
   */
  private static final String APP_VIBRATE_KEY = "APP_VIBRATE_KEY";
  private static final String STATUSBAR_NOTIFICATIONS = "STATUSBAR_NOTIFICATIONS";

  /**
   * <p>
   * <p>
   * Helper for SharedPreferences.
   * </p>
   *
   * @param context The context of the caller
   * @return The current application SharedPreferences
   */
  private static SharedPreferences obtainSharedPreferences(Context context) {
    // This returns the same default file the setters open directly, so values written there are
    // visible here.
    return PreferenceManager.getDefaultSharedPreferences(context);
  }
  /**
   * <p>
   * <p>
   * Save a string value in the SharedPreferences
   * </p>
   *
   * @param context The context of the caller
   * @param value   The value of the SharedPreferences to save
   * @param prefKey The key of the SharedPreference value to save
   * @return true if operation succeeded and false otherwise
   */
  public static boolean setString(Context context, String value, String prefKey) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(prefKey, value);
    // commit() blocks the calling thread until the disk write ends and returns false if it fails.
    // apply() would hide that result.
    return editor.commit();
  }

  /**
   * <p>
   * <p>
   * Save a boolean value in the SharedPreferences
   * </p>
   *
   * @param context The context of the caller
   * @param value   The value of the SharedPreferences to save
   * @param prefKey The key of the SharedPreference value to save
   * @return true if operation succeeded and false otherwise
   */
  public static boolean setBoolean(Context context, boolean value, String prefKey) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(prefKey, value);
    return editor.commit();
  }

  /**
   * <p>
   * <p>
   * Save an integer value in the SharedPreferences
   * </p>
   *
   * @param context The context of the caller
   * @param value   The value of the SharedPreferences to save
   * @param prefKey The key of the SharedPreference value to save
   * @return true if operation succeeded and false otherwise
   */
  public static boolean setInt(Context context, int value, String prefKey) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(prefKey, value);
    return editor.commit();
  }

  /**
   * <p>
   * <p>
   * Save a long value in the SharedPreferences
   * </p>
   *
   * @param context The context of the caller
   * @param value   The value of the SharedPreferences to save
   * @param prefKey The key of the SharedPreference value to save
   * @return true if operation succeeded and false otherwise
   */
  public static boolean setLong(Context context, long value, String prefKey) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(prefKey, value);
    return editor.commit();
  }

  /**
   * <p>
   * <p>
   * Gets a boolean value from the SharedPreferences
   * </p>
   *
   * @param con
   * @param cleKey The key of the SharedPreference value to get
   * @return the boolean corresponding to cleKey or false if not found
   */
  public static boolean getBoolean(Context con, String cleKey) {
    SharedPreferences sharedpreferences = obtainSharedPreferences(con);
    // A stored false and a missing key both read as false. Use the overload with a default to tell
    // them apart.
    return sharedpreferences.getBoolean(cleKey, false);
  }

  /**
   * <p>
   * <p>
   * Gets a boolean value from the SharedPreferences
   * </p>
   *
   * @param con
   * @param cleKey       The key of the SharedPreference value to get
   * @param defaultValue the default value to return if not found
   * @return the boolean corresponding to cleKey or defaultValue if not found
   */
  public static boolean getBoolean(Context con, String cleKey, boolean defaultValue) {
    SharedPreferences sharedpreferences = obtainSharedPreferences(con);
    return sharedpreferences.getBoolean(cleKey, defaultValue);
  }

  /**
   * <p>
   * <p>
   * Gets an int value from the SharedPreferences
   * </p>
   *
   * @param con
   * @param cle The key of the SharedPreference value to get
   * @return the int corresponding to cle or -1 if not found
   */
  public static int getInt(Context con, String cle) {
    SharedPreferences sharedpreferences = obtainSharedPreferences(con);
    // A missing key reads as -1, so a stored -1 cannot be told apart from "never saved". Reading a
    // key stored as another type throws ClassCastException.
    return sharedpreferences.getInt(cle, -1);
  }

  /**
   * <p>
   * <p>
   * Gets a float value from the SharedPreferences
   * </p>
   *
   * @param con
   * @param cle The key of the SharedPreference value to get
   * @return the float corresponding to cle or -1 if not found
   */
  public static float getFloat(Context con, String cle) {
    SharedPreferences sharedpreferences = obtainSharedPreferences(con);
    // This class has no float setter. A missing key reads as -1f.
    return sharedpreferences.getFloat(cle, -1f);
  }

  /**
   * <p>
   * <p>
   * Gets a long value from the SharedPreferences
   * </p>
   *
   * @param con
   * @param cle The key of the SharedPreference value to get
   * @return the long corresponding to cle or -1 if not found
   */
  public static long getLong(Context con, String cle) {
    SharedPreferences sharedpreferences = obtainSharedPreferences(con);
    return sharedpreferences.getLong(cle, -1l);
  }

  /**
   * <p>
   * <p>
   * Gets a string value from the SharedPreferences
   * </p>
   *
   * @param con
   * @param cleKey The key of the SharedPreference value to get
   * @return the string corresponding to cleKey or null if not found
   */
  public static String getString(Context con, String cleKey) {
    SharedPreferences sharedpreferences = obtainSharedPreferences(con);
    // Callers must handle null, which means the key is absent.
    return sharedpreferences.getString(cleKey, null);
  }

  /**
   * <p>
   * <p>
   * Removes a SharedPreferences using it's key
   * </p>
   *
   * @param con The context of the caller
   * @param key The key of the SharedPreference element to remove
   * @return true if operation succeeded and false otherwise
   */
  public static boolean removeKey(Context con, String key) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(con);
    SharedPreferences.Editor editor = preferences.edit();
    editor.remove(key);
    return editor.commit();
  }

  //-------------------------------------------------
  // Vibration persistent methods
  //-------------------------------------------------
  /**
   * <p>
   *    Saves the vibrate state
   * </p>
   *
   * @param context
   * @param vibrate Has vibrator effect (yes/no)
   */
  static boolean saveVibrationState(Context context, boolean vibrate)
  {
    LogService.log(TAG, "saveVibrationState : " + vibrate);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(APP_VIBRATE_KEY, vibrate);
    return editor.commit();
  }


  /**
   * <p>
   *    Gets a boolean value from the SharedPreferences
   * </p>
   *
   * @param context
   * @return true if vibration is on, else false
   */
  static boolean getVibrationState(Context context)
  {
    LogService.log(TAG, "getVibrationState()");
    SharedPreferences sharedpreferences = obtainSharedPreferences(context);
    // If vibration was never saved, this returns true, so vibration starts on. This differs from
    // getBoolean(con, key), which falls back to false.
    boolean vibrate_state = sharedpreferences.getBoolean(APP_VIBRATE_KEY, true);
    return vibrate_state;
  }


  /**
   * <p>
   *     Saves preference for status bar notifications
   * </p>
   *
   * @param context
   * @param show if should be shown (yes/no)
   */
  public static boolean setShowStatusBarNotifications(Context context, boolean show)
  {
    LogService.log(TAG, "setShowStatusBarNotifications : " + show);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(STATUSBAR_NOTIFICATIONS, show);
    return editor.commit();
  }


  /**
   * <p>
   *    Gets notification's status bar preference value from the SharedPreferences
   * </p>
   *
   * @param context
   * @return true if setting is on, else false
   */
  public static boolean getShowStatusBarNotifications(Context context)
  {
    LogService.log(TAG, "getShowStatusBarNotifications()");
    SharedPreferences sharedpreferences = obtainSharedPreferences(context);
    // If this was never saved, it returns true, so status bar notifications stay on until the user
    // turns them off.
    boolean showNotifications = sharedpreferences.getBoolean(STATUSBAR_NOTIFICATIONS, true);
    return showNotifications;
  }

}
