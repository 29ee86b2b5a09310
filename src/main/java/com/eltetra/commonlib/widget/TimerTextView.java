/*
 * A text view that works as a resend button with a 60-second countdown. startCountDown disables
 * the view, cancels any running timer, builds and starts a new one, then calls the listener's
 * onStart. Each tick rewrites the text with the seconds left. When the countdown ends,
 * resetAfterFinish calls reset, which restores the prompt text, re-enables the view and calls
 * onReset. Detaching the view from its window cancels the timer.
 */
package com.eltetra.commonlib.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class TimerTextView extends AppCompatTextView {


    public CountDownTimer timer;
    public OnTimerEventListener listener;

    public TimerTextView(Context context) {
        this(context,null);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context){
        setText("获取验证码");
        setGravity(Gravity.CENTER);
    }

    public void setOnTimerEventListener(OnTimerEventListener listener){
        this.listener = listener;
    }

    public static void resetAfterFinish(TimerTextView timerTextView){
        timerTextView.reset();
    }

    // 60 秒倒计时，每秒刷新一次文字
    public final void createTimer(){
        // Runs 60000 ms in 1000 ms steps; a new timer is built for every start instead of
        // restarting the old one.
        timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds rather than truncates, so at 59600 ms left, 59.6 gives 60 instead of 59.
            setText(String.format("重新获取(%d)",Math.round(millisUntilFinished / 1000.0)));
        }
            @Override
            public void onFinish() {
                resetAfterFinish(TimerTextView.this);

            }

        };
    }

    public final void reset(){
        setText("获取验证码");
        setEnabled(true);
        if (listener != null){
            listener.onReset();
        }
    }

    public void startCountDown(){
        setEnabled(false);
        // Cancelling first stops an earlier countdown from writing over the new one's text.
        if (timer != null){
            timer.cancel();
        }
        createTimer();
        timer.start();
        if (listener != null){
            listener.onStart();
        }
    }



    public void cancelTimer(){
        if (timer != null){
            timer.cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, a running timer would keep calling setText and reset on a view that has
        // left the screen.
        cancelTimer();
    }

    public interface OnTimerEventListener{
        void onStart();
        void onReset();
    }
}
