/*
 * Holds a single source string, set directly or through the constructor.
 */
package com.eltetra.duowanenvelope.bean.user;

public class BindSourceBean {
    public String source;

    public BindSourceBean() {

    }

    public BindSourceBean(String source) {
        this.source = source;
    }
}
