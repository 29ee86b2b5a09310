/*
 * Converts java.net.HttpCookie to and from a flat object with public fields that Java
 * serialization can store. The main difference is lifetime: HttpCookie holds a relative max age in
 * seconds, while this class holds an absolute expiry in epoch milliseconds, with 0 meaning already
 * expired and -1 meaning a session cookie. The two converters map these cases onto each other, and
 * isCookieExpired reads the same encoding.
 */
package com.yj.mcsdk.byte_.cookie;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableCookie implements Serializable {

    public String comment;
    public String commentUrl;
    public String domain;
    public long expires;
    /**
     * Stays -1 unless setId assigns a value; neither converter touches it.
     */
    public long id = -1L;
    public String name;
    public String path;
    public String portList;
    public String value;
    /**
     * Recorded by toSerializableCookie but not used by fromSerializableCookie, since HttpCookie
     * holds no URL.
     */
    public String url;

    public boolean discard;
    public boolean secure;
    public int version = 1;

    public static HttpCookie fromSerializableCookie(SerializableCookie cookie) {
        HttpCookie c = new HttpCookie(cookie.name, cookie.value);
        c.setComment(cookie.comment);
        c.setCommentURL(cookie.commentUrl);
        c.setDiscard(cookie.discard);
        c.setDomain(cookie.domain);
        // Rebuilds max age from the stored expiry: 0 maps to max age 0 and any negative value to
        // -1. For a future expiry the remaining milliseconds are clamped at 0 and divided by 1000,
        // truncating. For example, 90,500 ms left gives a max age of 90 seconds, and a past expiry
        // gives 0.
        if (cookie.expires == 0) {
            c.setMaxAge(0);
        } else if (cookie.expires < 0) {
            c.setMaxAge(-1);
        } else {
            long maxAge = cookie.expires - System.currentTimeMillis();
            maxAge = maxAge > 0 ? maxAge : 0;
            c.setMaxAge(maxAge / 1000);
        }
        c.setPath(cookie.path);
        c.setPortlist(cookie.portList);
        c.setSecure(cookie.secure);
        c.setVersion(cookie.version);
        return c;
    }

    public static SerializableCookie toSerializableCookie(String url, HttpCookie cookie) {
        SerializableCookie sCookie = new SerializableCookie();

        sCookie.setUrl(url);
        sCookie.setName(cookie.getName());
        sCookie.setValue(cookie.getValue());
        sCookie.setComment(cookie.getComment());
        sCookie.setCommentURL(cookie.getCommentURL());
        sCookie.setDiscard(cookie.getDiscard());
        sCookie.setDomain(cookie.getDomain());

        // A positive max age becomes now plus max age in milliseconds; a max age of 3600 stored at
        // time T gives expires T + 3,600,000.
        if (cookie.getMaxAge() > 0) {
            long expires = System.currentTimeMillis() + (cookie.getMaxAge() * 1000);
            // on overflow, expire in about 100 years
            expires = expires < 0 ? System.currentTimeMillis() + 3153600000000L : expires;
            sCookie.setExpires(expires);
        } else if (cookie.getMaxAge() < 0) {
            sCookie.setExpires(-1);
        } else {
            sCookie.setExpires(0);
        }

        String path = cookie.getPath();
        // For example "/shop/" is stored as "/shop"; a null or empty path is stored unchanged.
        if (!TextUtils.isEmpty(path) && path.length() > 1 && path.endsWith("/")) {
            // strip the trailing slash, a bare "/" stays
            path = path.substring(0, path.length() - 1);
        }
        sCookie.setPath(path);
        sCookie.setPortList(cookie.getPortlist());
        sCookie.setSecure(cookie.getSecure());
        sCookie.setVersion(cookie.getVersion());
        return sCookie;
    }

    public static boolean isCookieExpired(SerializableCookie sCookie) {
        // Only -1 is exempt. 0 is always earlier than the clock, so a cookie stored with max age 0
        // is reported expired at once, as is any other negative value.
        return sCookie.expires != -1 && sCookie.expires < System.currentTimeMillis();
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentURL() {
        return commentUrl;
    }

    public void setCommentURL(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public boolean isDiscard() {
        return discard;
    }

    public void setDiscard(boolean discard) {
        this.discard = discard;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPortList() {
        return portList;
    }

    public void setPortList(String portList) {
        this.portList = portList;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
