/*
 * Carries one url string and has no other state or logic.
 */
package com.eltetra.duowanenvelope.bean.response;

public class ZhiBanUrlBean {

    public String url;
}
