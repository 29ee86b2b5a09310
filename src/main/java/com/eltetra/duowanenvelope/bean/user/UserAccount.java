/*
 * Plain holder for the user's earnings and balance as int amounts.
 */
package com.eltetra.duowanenvelope.bean.user;

public class UserAccount {
    public int earnToday;
    //所有收入
    public int earnTotal;
    //余额
    public int balance;
}
