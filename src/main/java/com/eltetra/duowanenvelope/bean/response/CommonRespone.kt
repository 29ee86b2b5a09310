/*
 * Generic response envelope: typed data plus code, status, message and token.
 */
package com.eltetra.duowanenvelope.bean.response

class CommonRespone<T>(var data: T) {
    var code: Int = 0;
    var status: String = "";
    var message: String = ""
    var token : Token2 = Token2();
}
