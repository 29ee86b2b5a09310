package app.base.core.manager

/**
 * The reward videos watched for a withdrawal (WithdrawVideoDialog's count): AdLauncher counts each
 * rewarded video of type WITHDRAW here.
 */
class TTVideoAdManager private constructor() {
    @Volatile
    var watchCount: Int = 0

    companion object {
        private val instance = TTVideoAdManager()

        @JvmStatic
        fun getInstance(): TTVideoAdManager = instance
    }
}
