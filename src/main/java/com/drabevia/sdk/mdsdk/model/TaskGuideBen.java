package com.drabevia.sdk.mdsdk.model;

import java.io.Serializable;

/** One step's guide of a JS browse task: the text shown and the seconds to stay. */
public class TaskGuideBen implements Serializable {
    public String taskGuide;
    public int duration;

    public String getTaskGuide() {
        return taskGuide;
    }

    public int getDuration() {
        return duration;
    }
}
