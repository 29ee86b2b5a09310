/*
 * Serializable record of one task, created with an id and a play time and optionally a package
 * name. The other fields keep their defaults of null, 0 or false until set.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import java.io.Serializable;

public class AsoTaskRecord implements Serializable
{
    public static final long serialVersionUID = 1L;
    public String loadUrl;
    public String packetName;
    public String axid;
    /**
     * Starts at 0 and is set only outside this class.
     */
    public long timeS = 0;
    public int play_time = 0;
    public boolean isActive = false;

    public AsoTaskRecord(String axid, int play_time) {
        super();
        this.axid = axid;
        this.play_time = play_time;
    }


    public AsoTaskRecord(String packetName, String axid, int play_time) {
        super();
        this.packetName = packetName;
        this.axid = axid;
        this.play_time = play_time;
    }
}
