package com.selmedex.sdk.common.bean;

/**
 * Answer of the JieTu wall's init request ({"code", "msg", "data": {"token", "url"}}): the token the
 * wall page asks for and the wall page's address.
 */
public class InitBean {
    private int code;
    private String msg;
    private Data data;

    public static class Data {
        private String token;
        private String url;

        public String getToken() {
            return token;
        }

        public String getUrl() {
            return url;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }
}
