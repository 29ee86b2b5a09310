/*
 * Menu entry with a title, a local icon resource id and an icon string.
 */
package com.eltetra.duowanenvelope.bean.tasks;

public class MenuBean {
    public String title;
    public int iconResId;

    public String icon;

    public MenuBean() {
    }

    public MenuBean(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }
}
