/*
 * Keeps the account's tokens, login details, national ID and the fingerprint and instruction flags
 * in memory, and mirrors them to an encrypted preferences file. The single instance opens that
 * file in its init block and loads every field through readSettings. Callers change the public
 * properties and then call commitSettings to write them back. clearUserSettings wipes the file but
 * restores the instruction flag and the public token before committing again.
 */
package sa.gov.dalvorix.alnataej.model

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import sa.gov.dalvorix.alnataej.ALNataejApp

class UserSettings private constructor(private val mContext: Context) {

  private val mSharedPreferences: SharedPreferences

  private fun readSettings() {

    // user is created only when absent, and its setter copies the user's nationalId before the
    // stored ID below overwrites it.
    if (user == null) {
      user = User()
    }
    privateToken = get(PRIVATE_TOKEN_KEY)
    publicToken = get(PUBLIC_TOKEN_KEY)
    refreshToken = get(REFRESH_TOKEN_KEY)
    // Login state is derived, not stored: any non-empty private token counts as logged in, both
    // here and in commitSettings.
    isLoggedIn = !TextUtils.isEmpty(privateToken)
    username = get(USERNAME_KEY)
    password = get(PASSWORD_KEY)

    nationalId = get(USER_NATIONAL_ID_KEY)
    publicToken = get(PUBLIC_TOKEN_KEY)
    // A missing boolean key yields these defaults, so an empty file shows the instruction screen
    // and treats the fingerprint sensor as supported and allowed.
    showInstructionScreen = mSharedPreferences.getBoolean(SHOW_INSTRUCTION_KEY, true)

    isHasFingerPrintSensorSupported = mSharedPreferences.getBoolean(HAS_FINGER_PRINT, true)
    isFingerPrintAcceptedAndAllowedByUser =
            mSharedPreferences.getBoolean(IS_FINGER_PRINT_ALLOWED, true)

    isFingerPrintAcceptedAndAllowedByUserMessageDisplayed =
            mSharedPreferences.getBoolean(IS_FINGER_PRINT_ALLOWED_DISPLAYED, false)
  }

  fun clearPublicToken() {
    val mSharedPreferences = mSharedPreferences.edit()
    // An empty string is written instead of removing the key; get returns the same empty value
    // either way.
    mSharedPreferences.putString(PUBLIC_TOKEN_KEY, "")
    publicToken = ""

    mSharedPreferences.apply()
  }
  fun clearUserSettings() {
    // the instruction flag and the public token survive the reset
    val showInstrunction = showInstructionScreen
    val publicToken = this.publicToken
    val mSharedPreferences = mSharedPreferences.edit()

    // Once the file is cleared, readSettings loads defaults into the fields, and the values saved
    // above are restored before the final commitSettings.
    mSharedPreferences.clear()
    mSharedPreferences.apply()
    user = null
    readSettings()
    commitSettings()

    isUserDataLoaded = false
    privateToken = ""
    refreshToken = ""
    username = ""
    password = ""
    nationalId = ""
    isHasFingerPrintSensorSupported = true
    isFingerPrintAcceptedAndAllowedByUser = true
    showInstructionScreen = showInstrunction
    this.publicToken = publicToken

    commitSettings()
  }

  fun commitSettings() {
    // Each !! throws if its field is null; readSettings fills these fields with non-null strings
    // from get.
    put(PRIVATE_TOKEN_KEY, privateToken!!)
    put(PUBLIC_TOKEN_KEY, publicToken!!)
    put(REFRESH_TOKEN_KEY, refreshToken!!)
    isLoggedIn = !TextUtils.isEmpty(privateToken)
    put(USERNAME_KEY, username)
    put(PASSWORD_KEY, password)
    put(USER_NATIONAL_ID_KEY, nationalId!!)
    // Each boolean is written through its own editor and apply call.
    mSharedPreferences.edit().putBoolean(SHOW_INSTRUCTION_KEY, showInstructionScreen).apply()

    mSharedPreferences.edit().putBoolean(HAS_FINGER_PRINT, isHasFingerPrintSensorSupported).apply()
    mSharedPreferences.edit().putBoolean(IS_FINGER_PRINT_ALLOWED, isFingerPrintAcceptedAndAllowedByUser).apply()
    mSharedPreferences.edit().putBoolean(IS_FINGER_PRINT_ALLOWED_DISPLAYED, isFingerPrintAcceptedAndAllowedByUserMessageDisplayed).apply()
  }

  fun get(key: String): String {
    // A missing key yields an empty string, so callers never receive null.
    val result = mSharedPreferences.getString(key, "").toString()
    return result
  }

  fun put(key: String, value: String) {
    mSharedPreferences.edit().putString(key, value).apply()
  }

  /**
   * Assigning a non-null user also copies its nationalId into the field below; assigning null
   * leaves the previous ID in place.
   */
  var user: User? = null
    set(value) {
      field = value
      if (value != null) {
        nationalId = value.nationalId
      }
    }

  var nationalId: String? = null
    private set

  var isLoggedIn = false
    private set

  var refreshToken: String? = null
  var privateToken: String? = null

  var publicToken: String? = null

  @JvmField var isAuthenticated = false
  var username: String = ""
  var password: String = ""


  private var isUserDataLoaded = false

  var showInstructionScreen = false

  var isHasFingerPrintSensorSupported = true
  @JvmField var isFingerPrintAcceptedAndAllowedByUser = true
  @JvmField var isFingerPrintAcceptedAndAllowedByUserMessageDisplayed = false

  /**
   * init runs after the property initializers above, so the values read by readSettings replace
   * those defaults.
   */
  init {
    val masterKey = MasterKey.Builder(mContext)
       .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
       .build()
    // The file name and both key schemes must stay the same, or values written earlier can no
    // longer be read back.
    mSharedPreferences = EncryptedSharedPreferences.create(
        mContext,
        "secret_shared_prefs",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    readSettings()
  }

  companion object {

    private const val PRIVATE_TOKEN_KEY = "uti"
    private const val PUBLIC_TOKEN_KEY = "clt"
    private const val REFRESH_TOKEN_KEY ="rct"
    private const val USER_NATIONAL_ID_KEY = "ufn"
    private const val USERNAME_KEY = "une"
    private const val PASSWORD_KEY = "pwe"

    private const val SHOW_INSTRUCTION_KEY = "sins"
    private const val HAS_FINGER_PRINT ="has_finger_print"
    private const val IS_FINGER_PRINT_ALLOWED ="is_finger_print_allowed"
    private const val IS_FINGER_PRINT_ALLOWED_DISPLAYED ="is_finger_print_allowed_displayed"

    /**
     * Built when the companion object is first used, so ALNataejApp.getAppContext() must already
     * return a context by then.
     */
    val instance = UserSettings(ALNataejApp.getAppContext())
  }



}
