/*
 * Lazily created singleton that holds a key id and a secret as private fields.
 */
package app.manager

class MagicAsoManager {
    private val appKeyId = "YOUR_APP_KEY_ID"
    private val appSecret = "YOUR_APP_SECRET"

    companion object {
        val instance: MagicAsoManager by lazy {
            MagicAsoManager()
        }
    }
}
