// Stands in for the iBookStar novel SDK's YmConfig, which is not served by Maven:
// the SDK-wide settings (title bar colours, user id, reading-task observer) the book store reads.
package com.iBookStar.views;

public class YmConfig {
    private static int titleBarBgColor;
    private static int titleBarTextColor;
    private static String outUserId;
    private static MNovelTaskObserver novelTaskObserver;

    public interface MNovelTaskObserver {
        void onTaskComplete();
    }

    public static void setTitleBarColors(int bgColor, int textColor) {
        titleBarBgColor = bgColor;
        titleBarTextColor = textColor;
    }

    public static void setNovelTaskObserver(MNovelTaskObserver observer) {
        novelTaskObserver = observer;
    }

    public static void setOutUserId(String userId) {
        outUserId = userId;
    }

    static String getOutUserId() {
        return outUserId;
    }
}
