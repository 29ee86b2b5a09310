/*
 * Pairs a Token2 with a User2 in a single Gson-readable payload.
 */
package com.eltetra.duowanenvelope.bean.response;

public class ResponData {

    public Token2 token;
    public User2 user;


}
