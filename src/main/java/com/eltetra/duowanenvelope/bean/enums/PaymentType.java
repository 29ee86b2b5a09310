/*
 * Integer codes for payment methods held as interface constants: AliPay is 1 and WxPay is 2.
 */
package com.eltetra.duowanenvelope.bean.enums;

public interface PaymentType {
    int AliPay = 1;
    int WxPay = 2;

}
