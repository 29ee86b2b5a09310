package com.tencent.tmsecure.dksdk.util;

/** Holds the host's listener for a finished trial play; MyAppService sends the seconds played. */
public class GameTimeListener {
    public interface TimeListener {
        void sendTime(int seconds);
    }

    private static final GameTimeListener INSTANCE = new GameTimeListener();
    public TimeListener mListener;

    public static GameTimeListener getInstance() {
        return INSTANCE;
    }

    public void setListener(TimeListener listener) {
        mListener = listener;
    }

    public void sendTime(int seconds) {
        if (mListener != null) {
            mListener.sendTime(seconds);
        }
    }
}
