/*
 * Bound service that times how long a trial app is used. Once a target number of seconds is
 * reached, it reports the target through GameTimeListener, shows a success toast and stops itself.
 * A client binds, so onBind reads the target from the "activityTime" extra, then calls showMyInfo
 * with a target and a package name. Before Q, a Timer polls each second and counts only while
 * SystemTool reports that package in front. From Q, the count starts in onTrimMemory once this
 * app's UI is hidden, and it advances only while isBackground is true. Ticks post to handler so
 * the shared counters change on one thread; lifecycle callbacks pause the count on return to this
 * app and reset it when an activity is destroyed.
 */
package com.tencent.tmsecure.dksdk.util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import com.tencent.tmsecure.dksdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyAppService extends Service {
    public static final String TAG = "DKTMSDK";
    /**
     * Target seconds from onBind, used by the Q-and-later path. A value of 0 means no active
     * target, and completion sets it back to 0.
     */
    public int targetTime = 0;
    /**
     * Target passed to showMyInfo; before Q, the remaining time shown in onActivityStarted is
     * based on it.
     */
    public int mtargetTime = 0;
    public MyAppBinder binder = new MyAppBinder();
    /**
     * Set in onCreate to this same instance via the binder; completion tasks call stopSelf on it.
     */
    public MyAppService service;
    /**
     * Non-null while a countdown runs, and showMyInfo returns early while it is set, so an
     * instance runs one countdown at a time.
     */
    public Timer timer;
    /**
     * Created in onCreate, so posted work runs on the main thread, where the lifecycle callbacks
     * also run.
     */
    public Handler handler;
    /**
     * Seconds counted so far; it is only advanced inside work posted to handler.
     */
    public int time = 0;
    /**
     * Before Q, this flag is true while the target package was last seen out of the foreground. It
     * starts true, so the first foreground tick only clears it and does not count.
     */
    public boolean runInBackground = true;
    /**
     * From Q, onTrimMemory sets this flag when the UI is hidden and notifyForeground clears it;
     * ticks count and remind only while it is true.
     */
    public boolean isBackground = true;
    /**
     * Remaining seconds, recomputed as the target minus time before each prompt.
     */
    public int fortime;
    public UsageStatsManager usageStatsManager;
    public View view;
    public boolean starHandler = false;

    /**
     * Last value delivered by ToastHideListener; when it is true, onActivityStarted skips the
     * pause toast.
     */
    public boolean toasthide = false;

    /**
     * Kept so the callbacks can be unregistered in onDestroy and are not registered twice.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Current Q-and-later tick task; each notifyBackground replaces it so only one task ticks on
     * the shared timer.
     */
    private TimerTask tickTask;


    /**
     * Activity生命周期监听，回到前台
     */
    private void listenForForeground() {
        if (lifecycleCallbacks != null) {
            return;
        }
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                String log = "onActivityCreated() called with: activity = [" + activity + "], savedInstanceState = [" + savedInstanceState + "]";

            }

            @Override
            public void onActivityStarted(Activity activity) {
                String log = "onActivityStarted() called with: activity = [" + activity + "]";
                // Remaining seconds on the active path: targetTime 30 with time 12 gives 18. A
                // result of 0 or less means there is no target or it was already reached, so
                // nothing is shown.
                fortime = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? targetTime : mtargetTime) - time;
                if (fortime <= 0) {
                    return;
                }
                // 由ToastHideListener控制是否隐藏toast
                ToastHideListener.getInstance().setListener(new ToastHideListener.ToastListener() {
                    @Override
                    public void listener(boolean toasthide) {
                        MyAppService.this.toasthide = toasthide;
                    }
                });

                if (!toasthide) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "试玩暂停，请继续试玩此APP   " + fortime + "秒");
                    } else {
                        ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "试玩暂停，请继续试玩此APP  " + (mtargetTime - time) + "秒");
                    }
                }


                // Clears isBackground, so the Q-and-later ticks stop counting until the UI is
                // hidden again.
                notifyForeground();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String log = "onActivityResumed() called with: activity = [" + activity + "]";

            }

            @Override
            public void onActivityPaused(Activity activity) {
                String log = "onActivityPaused() called with: activity = [" + activity + "]";

            }

            @Override
            public void onActivityStopped(Activity activity) {
                String log = "onActivityStopped() called with: activity = [" + activity + "]";

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                String log = "onActivitySaveInstanceState() called with: activity = [" + activity + "], outState = [" + outState + "]";

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String log = "onActivityDestroyed() called with: activity = [" + activity + "]";
                // Any destroyed activity of this application ends the countdown: the timer is
                // dropped and all counters return to 0, so a later showMyInfo can start afresh.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                targetTime = 0;
                mtargetTime = 0;
                fortime = 0;
                time = 0;
            }
        };
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

    }

    /**
     * Android10及以上版本获取程序前后台状态
     */
    private void notifyBackground() {
        String log = "notifyBackground 版本" + Build.VERSION.SDK_INT;
        String log2 = "notifyBackground targetTime" + targetTime;
        // Only Q and later count through this method; earlier versions rely on the polling timer
        // started in showMyInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fortime = targetTime - time;
            // fortime equals targetTime only while time is 0, so the first hide shows the intro
            // toast. Later hides show the seconds left, and a finished count (fortime <= 0) starts
            // no ticks.
            if (targetTime > 0 && fortime == targetTime) {
                ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "注册试玩" + targetTime + "秒才能获得奖励哦!");
                String log3 = "targetTime" + targetTime;
            } else {
                if (fortime <= 0) {

                    return;
                } else {
                    String log3 = "fortime" + fortime + "--->>targetTime" + targetTime;
                    ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "需再试玩" + fortime + "秒,才能获取奖励");

                }

            }
            if (timer == null) {
                timer = new Timer();
            }
            // Cancelling the earlier task keeps repeated hides from stacking several tick tasks on
            // the shared timer.
            if (tickTask != null) {
                tickTask.cancel();
            }
            tickTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Once time passes targetTime the countdown is over and further ticks
                            // do nothing.
                            if (time > targetTime) {
                                return;
                            }
                            if ((targetTime-time) > 0) {
                                // Reminder every 20 counted seconds while hidden: with target 60,
                                // time 20 shows 40 left and time 40 shows 20 left.
                                if (isBackground && time % 20 == 0 && time != 0) {
                                    ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "还需再试玩" + (targetTime - time) + "秒,才能获取奖励");
                                }
                            }

                            String log = "MyAppService----showMyInfo-----(Android10)倒计时：" + time;
                            // Reaching the target schedules completion one second later and shows
                            // the success toast; time is not advanced on this tick.
                            if (timer != null && time >= targetTime) {
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Runs one second later; the work is posted to handler so
                                        // it runs on the main thread together with the ticks.
                                        handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                        // Completion sets targetTime to 0, so this check lets only
                                        // the first completion that runs report the time and stop
                                        // the service.
                                        if (targetTime > 0) {
                                            GameTimeListener.getInstance().sendTime(targetTime);
                                            if (service != null) {
                                                service.stopSelf(-1);
                                            }
                                            try {
                                                if (timer != null) {
                                                    timer.cancel();
                                                    timer = null;
                                                }
                                                targetTime = 0;
                                                fortime = 0;
                                                time = 0;
                                                String log = "MyAppService----time-----(Android10)清空：" + time;
                                            } catch (Exception e) {
                                                new IllegalAccessException(e.getMessage());
                                            }
                                        }
                                        }
                                        });
                                    }
                                }, 1000);
                                ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "试玩成功，请返回APP领取奖励");

                                return;
                            }
                            // Ticks keep firing after notifyForeground, but time only moves while
                            // the UI is hidden.
                            if (isBackground) {
                                time++;
                            }


                        }

                    });

                }

            };
            // First tick after 15 seconds, then one each second.
            timer.schedule(tickTask, 15 * 1000, 1000);

        }
    }

    private void notifyForeground() {
        isBackground = false;
        // From Q, a count already past its target needs no prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && time > targetTime) {
            return;
        }

        if (isBackground) {
            String log3 = "notifyForeground targetTime" + targetTime + "--time" + time;
            fortime = targetTime - time;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "需再试玩" + fortime + "秒,才能获取奖励");
            }
        }

    }

    public boolean isBackground() {
        return isBackground;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Falls back to 30 seconds when the intent has no activityTime extra.
        targetTime = intent.getIntExtra("activityTime", 30);
        String log = "MyAppService----onBind targetTime =" + targetTime;

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            usageStatsManager = (UsageStatsManager) getSystemService("usagestats");
        }
        service = binder.getService();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps lifecycle callbacks from acting on this instance once it is
        // gone; then the timer is cancelled and the counters are cleared.
        if (lifecycleCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            targetTime = 0;
            fortime = 0;
            time = 0;
        } catch (Exception e) {
            new IllegalAccessException(e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Returned from onBind so a bound client can get this instance and call showMyInfo on it.
     */
    public class MyAppBinder extends Binder {

        public MyAppService getService() {
            return MyAppService.this;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of this app's UI leaves view; from Q, that starts
        // or resumes the countdown.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isBackground = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                notifyBackground();
            }
        }
    }

    /**
     * Starts a countdown of targetTime seconds for pkgName, and does nothing while a timer exists.
     * Before Q it starts the polling timer here. From Q it only registers the lifecycle callbacks;
     * the count then begins at the next UI hide, using the targetTime from onBind.
     */
    public void showMyInfo(int targetTime, String pkgName, ServiceConnection conn) {
        if (timer != null) {
            return;
        }

        mtargetTime = targetTime;

        String log = "MyAppService----showMyInfo targetTime =" + targetTime;

        // The lifecycle callbacks are registered once per service instance.
        listenForForeground();

        String log1 = "showMyInfo 版本" + Build.VERSION.SDK_INT;


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "注册试玩" + targetTime + "秒才能获得奖励哦!");
            time = 0;

            if (timer == null) {
                timer = new Timer();
            }
            // Inside this task, targetTime is the method parameter, not the field. The first tick
            // comes after 5 seconds, then one each second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (time > targetTime) {
                                return;
                            }
                            String log = "MyAppService----showMyInfo-----timer" + time;

                            // At the target, time is pushed one past it so later ticks stop at the
                            // check above. Completion runs one second later on the timer thread.
                            // With target 30, the tick that sees 30 sets time to 31 and schedules
                            // completion.
                            if (time >= targetTime) {
                                time++;
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (targetTime > 0) {
                                            GameTimeListener.getInstance().sendTime(targetTime);
                                            if (service != null) {
                                                service.stopSelf(-1);
                                            }
                                            if (timer != null) {
                                                timer.cancel();
                                                timer = null;
                                            }
                                        }
                                    }
                                }, 1000);
                                ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "试玩成功，请返回APP领取奖励");

                                return;
                            }
                            // Foreground is polled on every tick, and counting happens only while
                            // pkgName is in front.
                            boolean isRunForeground = SystemTool.isRunningForeground(MyAppService.this, pkgName);
                            String log2 = "MyAppService----showMyInfo-----isRunForeground" + isRunForeground;
                            if (isRunForeground) {
                                // The first foreground tick after a pause, or at the start, only
                                // clears the flag and does not count. If some time was already
                                // counted, it also shows the seconds left.
                                if (runInBackground) {
                                    runInBackground = false;
                                    if (time > 0) {
                                        ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "暂停回来，还需再试玩" + (targetTime - time) + "秒,才能获取奖励");

                                    }
                                } else {

                                    // Each branch below advances time through the increment inside
                                    // its log string, so those lines carry the count. A reminder
                                    // shows every 10 counted seconds: with target 30, time 10
                                    // shows 20 left.
                                    if ((targetTime - time) > 0) {
                                        if (time % 10 == 0 && time != 0) {
                                            ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "还需再试玩" + (targetTime - time) + "秒,才能获取奖励");
                                            String log3 = "已试玩" + time++ + "秒";
                                        } else {
                                            String log3 = "已试玩" + time++ + "秒";
                                        }
                                    } else {
                                        String log3 = "已试玩" + time++ + "秒";
                                    }


                                }

                            } else {
                                // Leaving the foreground sets the flag, which pauses the count
                                // until the next foreground tick.
                                if (!runInBackground) {
                                    runInBackground = true;
                                    String log3 = "试玩暂停，试玩" + time + "秒";
                                }
                            }
                        }
                    });
                }
            }, 5000, 1000);

        }
    }
}
