package com.eltetra.duowanenvelope.bean.aso;

import java.io.Serializable;

/**
 * Serializable record of one task's progress, keyed by adKey. Only adKey and play_time are set by
 * the constructor; timeS starts at 0 and isActive at false.
 */
public class AsoTaskRecord implements Serializable {

    public static final long serialVersionUID = 1L;

    public String adKey;
    public String packetName;
    public String loadUrl;
    public long timeS = 0;
    public int play_time = 0;

    public boolean isActive = false;//true 为已激活
    public AsoTaskRecord(String adKey, int play_time) {
        this.adKey = adKey;
        this.play_time = play_time;
    }
}
