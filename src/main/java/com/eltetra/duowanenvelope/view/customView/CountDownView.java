/*
 * Shows a countdown as text in a centered text view, refreshed once a second by an Android
 * CountDownTimer. start(millis) replaces any running timer, and createTimer builds the new one. On
 * each tick, splitTime breaks the remaining time into day, hour, minute and second values, and
 * buildText renders them with optional zero padding, spans and unit suffixes. The span, unit and
 * visibility arrays all use that same day, hour, minute, second slot order. finish shows either
 * the finish text or zeros and then notifies the listener; detaching the view cancels the timer.
 */
package com.eltetra.duowanenvelope.view.customView;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 定时器倒计时<br>
 *
 */

public class CountDownView extends AppCompatTextView {

    private final static String TIME_FORMAT = "dhms";

    /**
     * Null until start creates a timer, and null again after cancelTimer; a zero or negative
     * duration leaves it null.
     */
    public CountDownTimer timer;

    public long totalMillis;
    /**
     * buildText uses these spans only when the array holds exactly four entries; a null entry
     * leaves that unit unstyled.
     */
    @Nullable
    public Object[] spans;
    @Nullable
    public String[] units;
    /**
     * Days are hidden by default, so splitTime folds whole days into the hour count. At least one
     * entry must be true or splitTime throws.
     */
    public boolean[] unitVisible = new boolean[]{false, true, true, true};
    public boolean padZero = true;
    public String format = TIME_FORMAT;
    @Nullable
    public String finishText;

    @Nullable
    public OnCountDownListener listener;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setGravity(Gravity.CENTER);
    }

    public void setSpans(Object daySpan, Object hourSpan, Object minuteSpan, Object secondSpan) {
        spans = new Object[]{daySpan, hourSpan, minuteSpan, secondSpan};
    }

    public void setUnits(String unitDay, String unitHour, String unitMinute, String unitSecond) {
        units = new String[]{unitDay, unitHour, unitMinute, unitSecond};
    }

    /**
     * 设置时间显示及显示的时间单位
     */
    public void setUnitVisible(boolean day, boolean hour, boolean minute, boolean second) {
        unitVisible = new boolean[]{day, hour, minute, second};
    }

    /**
     * 设置时间是否补零
     */
    public void setTimeUnitFormat(boolean pad) {
        padZero = pad;
    }

    /**
     * Null or empty input throws IllegalArgumentException, and the previous value stays in place.
     */
    public void setFormat(String format) {
        if (TextUtils.isEmpty(format)) {
            throw new IllegalArgumentException("格式不能为空！");
        }
        this.format = format;
    }

    /**
     * 倒计时结束提示文字
     */
    public void setFinishText(@Nullable String finishText) {
        this.finishText = finishText;
    }

    /**
     * Builds a one-second-interval timer over totalMillis but does not start it. With no time left
     * it goes straight to finish and leaves timer null.
     */
    public final void createTimer() {
        if (totalMillis <= 0){
            finish();
            return;
        }
        timer = new CountDownTimer(totalMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                long millis = Math.round((double) millisUntilFinished);
                setText(buildText(millis));
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
    }

    /**
     * Cancelling the old timer first keeps two timers from writing to the same text. For zero or
     * negative millis, finish runs inside createTimer, so the listener gets onFinish before
     * onStart.
     */
    public void start(long millis) {
        totalMillis = millis;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        createTimer();
        if (timer != null) {
            timer.start();
        }
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Pads only 0 to 9 to two digits, so 7 becomes "07"; 12 and negative values are written as
     * they are.
     */
    public String formatUnit(long iUnit) {
        String str_unit = "";
        if (iUnit >= 0 && iUnit < 10) {
            str_unit = "0" + Long.toString(iUnit);
        } else {
            str_unit += iUnit;
        }
        return str_unit;
    }

    /**
     * Walks the four split values in order and skips hidden units. Each value is wrapped in its
     * span when one is set, then followed by its unit suffix. With the defaults and no units,
     * 3,725,000 ms splits into 1 h, 2 min and 5 s and renders as "010205".
     */
    public final CharSequence buildText(long millis) {
        long[] day_hour_min_sec = splitTime(millis);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        int size = day_hour_min_sec.length;
        for (int i = 0; i < size; i++) {
            long value = day_hour_min_sec[i];
            if(!unitVisible[i]){
                continue;
            }

            String text = padZero ? formatUnit(value) : String.valueOf(value);

            if (spans != null && spans.length == size) {
                SpannableString ss = new SpannableString(text);
                Object span = spans[i];

                if (span != null) {
                    ss.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.append(ss);
                } else
                    stringBuilder.append(text);
            } else {
                stringBuilder.append(text);
            }
            if (units != null && units.length == size) {
                stringBuilder.append(units[i]);
            }
        }

        return stringBuilder;
    }

    /**
     * The largest visible unit absorbs all the time above it, smaller units take the remainder,
     * and leftover milliseconds are dropped. For 90,061,000 ms, showing days gives 1 d 1 h 1 min 1
     * s. With days hidden and hours shown, the same value gives 25 h 1 min 1 s.
     */
    public final long[] splitTime(long time) {
        long millis = time, day = 0, hour = 0, minute = 0, second = 0;
        if (unitVisible[0]) {
            day = millis / (1000 * 60 * 60 * 24);
            hour = (millis - day * 1000 * 60 * 60 * 24) / (1000 * 60 * 60);
            minute = (millis - day * 1000 * 60 * 60 * 24
                    - hour * 1000 * 60 * 60) / (1000 * 60);
            second = (millis - day * 1000 * 60 * 60 * 24
                    - hour * 1000 * 60 * 60 - minute * 1000 * 60) / 1000;
        } else if (unitVisible[1]) {
            hour = millis / (1000 * 60 * 60);
            minute = (millis - hour * 1000 * 60 * 60) / (1000 * 60);
            second = (millis - hour * 1000 * 60 * 60
                    - minute * 1000 * 60) / 1000;
        } else if (unitVisible[2]) {
            minute = millis / (1000 * 60);
            second = (millis - minute * 1000 * 60) / 1000;
        } else if (unitVisible[3]) {
            second = millis / 1000;
        } else {
            throw new IllegalArgumentException("至少显示一个单位！");
        }

        return new long[]{day, hour, minute, second};
    }

    /**
     * Without finish text the view shows zeros for every visible unit; the listener's onFinish
     * runs in both cases.
     */
    public final void finish() {
        if (TextUtils.isEmpty(finishText)) {
            setText(buildText(0));
        } else {
            setText(finishText);
        }
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Stops the ticks without calling finish or the listener.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Cancelling here stops updates to a view that is no longer shown; only a new start call
     * resumes the countdown.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public interface OnCountDownListener {
        void onStart();

        void onFinish();
    }
}
