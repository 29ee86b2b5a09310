package app.mvp.contract

interface LinkCallback {
    /**
     * login takes the phone number and the SMS code; sendSmsCode takes only the phone number.
     */
    fun login(phone: String, smsCode: String)
    fun sendSmsCode(phone: String)
}
