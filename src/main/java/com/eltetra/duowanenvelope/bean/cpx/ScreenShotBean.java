/*
 * Holds one screenshot entry: a demo value given at construction and a screenShot value that
 * starts out null and is filled in later.
 */
package com.eltetra.duowanenvelope.bean.cpx;

public class ScreenShotBean {

    public String demo;
    public String screenShot;

    public ScreenShotBean(String demo) {
        this.demo = demo;
    }
}
