/*
 * Ordered progress stages; TaskRecord compares them with >=, so their numeric order matters.
 */
package com.eltetra.duowanenvelope.bean.orion;

public interface ActionStatus {
    int NONE = 0;
    int INSTALL_COMPLETED = 1;
    int INSTALL_REPORTED = 2;
    int OPEN_COMPLETED = 3;
    int OPEN_REPORTED = 4;
    int PLAY_TIME_COMPLETED = 5;
    int PLAY_TIME_REPORTED = 6;
    int SUBMIT_OR_REWARD = 7;
}
