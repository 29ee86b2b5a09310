/*
 * Stores strings in a private SharedPreferences file as AES-encrypted Base64 text and reads them
 * back. Writes go through AppUtils.putEncryptedString with the same file name and key. Reads
 * decode the Base64, decrypt with the fixed key and turn the bytes into a String. Failures are
 * swallowed: reads fall back to the default and writes return false.
 */
package app.storage

import android.content.Context
import android.util.Base64
import app.util.AppUtils
import com.eltetra.duowanenvelope.DuowanApp
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class SecurePrefs {
    companion object {
        /**
         * Its bytes are the AES key for reads and are also passed to AppUtils for writes, so both
         * sides depend on this one value.
         */
        private const val secretKey = "YOUR_16_BYTE_KEY"
        private const val prefsName = "ce89e13122c3c5252f3b14e8a5af0aab"

        fun getSecureString(key: String, defValue: String): String {
            try {
                val sp =
                    DuowanApp.application.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                // A missing entry returns defValue without any decoding.
                val base64Text = sp.getString(key, null) ?: return defValue
                val data = Base64.decode(base64Text, Base64.DEFAULT)

                //获取秘钥
                val key = SecretKeySpec(secretKey.toByteArray(), "AES/CBC/PKCS5PADDING")
                val cipher: Cipher = Cipher.getInstance("AES")
                cipher.init(Cipher.DECRYPT_MODE, key)
                val byte: ByteArray = cipher.doFinal(data)
                //获取UTF8编码数据
                return String(byte)
            } catch (e: Exception) {
                // Bad Base64, a wrong key or bad padding all end here, so a caller cannot tell an
                // unreadable value from a missing one.
                return defValue
            }
        }

        fun putSecureString(key: String, value: String): Boolean {
            try {
                AppUtils.putEncryptedString(
                    DuowanApp.application, prefsName, key, value, secretKey
                )
                return true
            } catch (e: Exception) {
                return false
            }
        }

        // The names other callers use for the same two calls.
        @JvmStatic
        fun getString(key: String, defValue: String): String = getSecureString(key, defValue)

        @JvmStatic
        fun putString(key: String, value: String): Boolean = putSecureString(key, value)

        /**
         * getPref and putPref are also plain aliases with the same results.
         */
        fun getPref(key: String, defValue: String): String = getSecureString(key, defValue)

        fun putPref(key: String, value: String): Boolean = putSecureString(key, value)
    }
}
