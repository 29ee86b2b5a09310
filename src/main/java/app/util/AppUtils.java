package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.eltetra.duowanenvelope.DuowanApp;
import com.eltetra.duowanenvelope.R;
import com.eltetra.duowanenvelope.bean.response.BannerBean;
import com.eltetra.duowanenvelope.bean.response.MainTabBean;
import com.eltetra.duowanenvelope.bean.response.RspAppConfig;
import com.eltetra.duowanenvelope.bean.response.RspWithdrawItem;
import com.eltetra.duowanenvelope.bean.response.TaskTabBean;

import ebz.lsds.qamj.os.df.AppDetailObject;
import ebz.lsds.qamj.os.df.AppSummaryObject;

import app.manager.StatManager;
import app.storage.DeviceInfo;
import app.storage.ToastRunnable;
import app.storage.WithdrawItemListType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

import lib.tasks.TaskCompletionSource;
import lib.tasks.OnCanceledListener;
import lib.tasks.TaskRunnable;
import lib.tasks.OnFailureListener;
import lib.tasks.OnSuccessListener;
import lib.tasks.Task;
import lib.tasks.TaskExecutors;
import lib.tasks.TaskWaiter;

import java.util.Objects;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.zxing.qrcode.encoder.ByteMatrix;

import com.liulishuo.filedownloader.IThreadPoolMonitor;
import com.liulishuo.filedownloader.util.FileDownloadExecutors;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import ad.install.task.ApiCallback;
import ad.install.task.TaskRunner;

import app.ui.task.ImageLoaderHelper;
import app.ui.task.ImageLoadTask;
import app.ui.task.ShowRewardTextTask;
import app.ui.task.UrlParamsRequestRunnable;
import app.ui.task.UrlRequestRunnable;

import app.offers.proxy.callback.DiyOfferWallClient;
import app.offers.manager.ConfigManager;
import app.offers.proxy.callback.SdkLoader;

import app.image.BitmapCallback;
import app.image.BitmapRequestListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every member is static. State kept here, such as the cached context and the image helper, is
 * process-wide and shared by every caller.
 */
public final class AppUtils
{
    /**
     * This field is static, so any Context stored here is held for the life of the process; the
     * lint suppression silences the warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static Toast     toast;

    public static Method cachedMethod;

    public static boolean initialized;

    public static String cachedText;
    public static String cachedExtraText;

    // ROM name ("MIUI", "EMUI", ...) and its version, cached by the callers that detect them.
    public static String deviceId;
    public static String romVersion;

    /**
     * Blocks the calling thread until task finishes, then returns its result or throws. Calls from
     * the main thread are refused because blocking there would freeze the UI. The final value goes
     * through getTaskResult, so the task must be a TaskCompletionSource.
     */
    public static <TResult> TResult await(@NonNull Task<TResult> task) throws InterruptedException, ExecutionException
    {
        if (Looper.getMainLooper() == Looper.myLooper())
        {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
        Objects.requireNonNull(task, "Task must not be null");
        // A finished task is read straight away, with no listener registration.
        if (task.isComplete())
        {
            return getTaskResult(task);
        }
        // TaskWaiter is registered for all three outcomes on the DIRECT executor, so it runs on
        // whichever thread completes the task and needs no looper. If only success were
        // registered, a failed or canceled task would leave this thread blocked forever.
        TaskWaiter waiter = new TaskWaiter(null);
        task.addOnSuccessListener(TaskExecutors.DIRECT, (OnSuccessListener) waiter);
        task.addOnFailureListener(TaskExecutors.DIRECT, (OnFailureListener) waiter);
        task.addOnCanceledListener(TaskExecutors.DIRECT, (OnCanceledListener) waiter);
        // blocks until one of the listeners releases the latch
        waiter.latch.await();
        return getTaskResult(task);
    }

    /**
     * Writes str3 under key str2 in the preferences file named str; mode 0 is MODE_PRIVATE.
     * commit() writes synchronously on the calling thread. A null context makes the call a silent
     * no-op.
     */
    public static void putSharedString(Context context, String str, String str2, String str3)
    {
        if (context == null)
        {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(str, 0)
                .edit();
        editor.putString(str2, str3);
        editor.commit();
    }

    /**
     * Opens the system screen that grants this package permission to draw over other apps. The
     * action constant is read by reflection, so a platform without that field throws
     * NoSuchFieldException to the caller. FLAG_ACTIVITY_NEW_TASK lets the screen start from a
     * non-activity context, and the package: URI points the screen at this app.
     */
    public static void openOverlayPermissionSettings(Context context) throws IllegalAccessException, NoSuchFieldException
    {
        Field declaredField = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
        Intent intent = new Intent(declaredField.get(null).toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
    /**
     * True only for an 11-character, all-digit string that starts with 1 and has 3 to 9 as its
     * second digit; Pattern.matches must match the whole input. Example: 13812345678 passes,
     * 12812345678 fails on its second digit, and null or empty input returns false before the
     * regex runs.
     */
    public static boolean isPhoneNumber(String phone)
    {
        if (TextUtils.isEmpty(phone))
        {
            return false;
        }
        return Pattern.matches("[1][3456789]\\d{9}", phone);
    }
    /**
     * The plain toast variants pass -1 in place of an icon resource. showErrorToast and
     * showTipToast pass real icons through the same showToast.
     */
    public static void showLongToast(String message)
    {
        showToast(-1, message, Toast.LENGTH_LONG);
    }
    public static void showShortToast(String message)
    {
        showToast(-1, message, Toast.LENGTH_SHORT);
    }
    public static void showToast(CharSequence message)
    {
        showToast(-1, message, Toast.LENGTH_SHORT);
    }
    public static void toast(String message)
    {
        showShortToast(message);
    }
    /**
     * True when at least one activity accepts the intent under MATCH_DEFAULT_ONLY, which counts
     * only activities that take the default category. That is the set an implicit startActivity
     * can reach. A null intent gives false, and context must be non-null. hasActivityForIntent,
     * canResolveIntent and canHandleIntent perform the same check.
     */
    public static boolean isIntentResolvable(Intent intent, Context context)
    {
        if (intent == null)
        {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Stores the list as Gson JSON under key_withdraw_list. Null and empty lists are both saved as
     * an empty string, which loadWithdrawList reads back as null, so an empty list does not
     * round-trip as empty.
     */
    public static void saveWithdrawList(List<RspWithdrawItem> list)
    {
        if (list == null || list.isEmpty())
        {
            AppUtils.putStringPref("key_withdraw_list", "");
            return;
        }
        String s = new Gson().toJson(list);
        AppUtils.putStringPref("key_withdraw_list", s);
    }
    /**
     * First tries a vendor security-center action for this package. When no activity handles it,
     * startActivity throws and the catch falls back to openOverlayPermissionSettings. If that
     * fails too, the error is dropped, so the method never throws but may open nothing.
     */
    public static void openSecurityCenter(Context activity)
    {
        try
        {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", activity.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        catch (Exception securityError)
        {
            try
            {
                Log.getStackTraceString(securityError);
                AppUtils.openOverlayPermissionSettings(activity);
            }
            catch (Exception overlayError)
            {
                Log.getStackTraceString(overlayError);
            }

        }

    }
    /**
     * Loads url into v, where url is any model Glide accepts, such as a String, Uri or resource
     * id. The rectangular loading shape shows while loading and on error. Glide.with throws
     * IllegalArgumentException when the view's activity is already destroyed; that error is
     * reported through StatManager instead of crashing.
     */
    public static void loadImageWithRecPlaceholder(ImageView v, Object url)
    {
        try
        {
            Context e = v.getContext();
            RequestManager requestManager = Glide.with(e);
            RequestBuilder<Drawable> requestBuilder = requestManager.load(url);

            int resid = R.drawable.shape_def_loading_rec;
            // The cast is needed because error() is declared on Glide's base options type, not on
            // RequestOptions.
            RequestOptions placeholder = (RequestOptions) new RequestOptions().placeholder(resid)
                    .error(R.drawable.shape_def_loading_rec);

            requestBuilder.apply(placeholder.downsample(DownsampleStrategy.DEFAULT)).into(v);
        }
        catch (IllegalArgumentException e1)
        {
            StatManager.getInstance().reportError(e1);
        }

    }
    /**
     * Returns a task that has already succeeded with value, so await and getTaskResult return it
     * at once without blocking.
     */
    public static <TResult> Task<TResult> completedTask(TResult value)
    {
        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        tcs.setResult(value);
        return tcs;
    }
    /**
     * Turns a finished task into its value or an exception. Success returns getResult(),
     * cancellation becomes CancellationException, and failure is wrapped in ExecutionException
     * with the task's exception as the cause. The canceled flag is read through a cast, so a task
     * that is not successful and is not a TaskCompletionSource throws ClassCastException here.
     */
    public static <TResult> TResult getTaskResult(Task<TResult> task) throws ExecutionException
    {
        if (task.isSuccessful())
        {
            return task.getResult();
        }
        else
        {
            if (((TaskCompletionSource) task).canceled)
            {
                throw new CancellationException("Task is already canceled");
            }
            else
            {
                throw new ExecutionException(task.getException());
            }
        }
    }
    /**
     * Runs callable on the BACKGROUND executor and returns at once. The returned task is the same
     * TaskCompletionSource handed to TaskRunnable, so its completion comes from that runnable. To
     * block for the value, pass the task to await on a worker thread.
     */
    public static <TResult> Task<TResult> callAsync(@NonNull Callable<TResult> callable)
    {
        Executor executor = TaskExecutors.BACKGROUND;
        Objects.requireNonNull(executor, "Executor must not be null");
        Objects.requireNonNull(callable, "Callback must not be null");
        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        executor.execute(new TaskRunnable(tcs, callable));
        return tcs;
    }

    /**
     * Reads a drawable from a styled attribute. A nonzero resource id is loaded through
     * AppCompatResources, which can inflate vector and compat drawables on older platforms. If the
     * id is 0 or that lookup returns null, the TypedArray's own getDrawable result is returned,
     * and it may be null.
     */
    @Nullable
    public static Drawable getDrawableFromAttr(Context context, TypedArray a, @StyleableRes int index)
    {
        if (!a.hasValue(index))
        {
            return a.getDrawable(index);
        }
        final int resourceId = a.getResourceId(index, 0);
        if (resourceId != 0)
        {
            Drawable value = AppCompatResources.getDrawable(context, resourceId);
            if (value != null)
            {
                return value;
            }
        }
        return a.getDrawable(index);
    }

    public static boolean hasActivityForIntent(Intent intent, Context context)
    {
        if (intent == null)
        {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    /**
     * Converts dp to pixels using the display density and rounds to the nearest pixel by adding
     * 0.5 before truncating. Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
     * Negative inputs truncate toward zero, so they do not round symmetrically.
     */
    public static int dpToPx(Context context, float dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Uses the same JSON scheme as saveWithdrawList, under key_task_tabs; null or empty lists are
     * saved as an empty string.
     */
    public static void saveTaskTabs(List<TaskTabBean> list)
    {
        if (list == null || list.isEmpty())
        {
            AppUtils.putStringPref("key_task_tabs", "");
            return;
        }
        String s = new Gson().toJson(list);
        AppUtils.putStringPref("key_task_tabs", s);
    }

    /**
     * Hands an offer-wall app to the loaded implementation to open or download. The summary is
     * wrapped in an AppDetailObject, whose JSON is the payload. SdkLoader and ConfigManager are
     * prepared first; any failure there is ignored so the call is still attempted. loadImpl must
     * run before the reflective call, which reads client.implClass and client.implInstance and
     * passes the activity, the JSON and -1. Every failure in that second block, including a
     * missing method, is logged as a warning and not rethrown.
     */
    public static void openAppDetail(Activity activity, AppSummaryObject appSummaryObject)
    {
        String packageName = appSummaryObject.getPackageName();
        isPackageInstalled(activity, packageName);
        DiyOfferWallClient client = DiyOfferWallClient.getInstance(activity.getApplicationContext());
        AppDetailObject appDetailObject = new AppDetailObject(appSummaryObject);
        try
        {
            SdkLoader.load(client.appContext);
            ConfigManager.getInstance();
        }
        catch (Throwable ignored)
        {
        }
        try
        {
            client.loadImpl();
            // the host SDK entry point is looked up by name and called through reflection
            client.implClass.getMethod("openOrDownloadAppForHostSDK", Activity.class, String.class, int.class)
                    .invoke(client.implInstance, activity, appDetailObject.toJson(), -1);
        }
        catch (Throwable t)
        {
            Log.w("AppUtils", "openOrDownloadAppForHostSDK failed", t);
        }
    }
    /**
     * Returns true when the package manager knows packagename. NameNotFoundException signals that
     * the package is not installed and maps to false. Flags 0 request no extra package details.
     */
    public static boolean isPackageInstalled(Context context, String packagename)
    {
        PackageInfo packageInfo;
        try
        {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    /**
     * Long toast with the error icon. It can be called from any thread because showToast posts to
     * the main handler.
     */
    public static void showErrorToast(String message)
    {
        showToast(R.mipmap.pic_error, message, Toast.LENGTH_LONG);
    }
    public static void showTipToast(String message)
    {
        showToast(R.mipmap.ico_hint, message, Toast.LENGTH_SHORT);
    }
    public static boolean canResolveIntent(Intent intent, Context context)
    {
        if (intent == null)
        {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0)
        {
            return true;
        }
        return false;
    }
    /**
     * Reverse of saveWithdrawList: an absent or empty stored string returns null, not an empty
     * list. WithdrawItemListType supplies the parameterized List type Gson needs to build
     * RspWithdrawItem elements instead of generic maps. Malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static List<RspWithdrawItem> loadWithdrawList()
    {
        String sp = AppUtils.getStringPref("key_withdraw_list", "");
        if (TextUtils.isEmpty(sp))
        {
            return null;
        }
        Gson gson = new Gson();
        Type type = new WithdrawItemListType().getType();
        List<RspWithdrawItem> list = gson.fromJson(sp, type);
        return list;
    }
    /**
     * Loads url into v center-cropped to the view's bounds, with no placeholder or error drawable.
     * A destroyed-activity error from Glide.with is reported instead of thrown.
     */
    public static void loadImage(ImageView v, Object url)
    {
        try
        {
            Context e = v.getContext();
            RequestManager requestManager = Glide.with(e);
            RequestBuilder<Drawable> requestBuilder = requestManager.load(url);

            CenterCrop trans = new CenterCrop();
            RequestOptions placeholder = new RequestOptions().transform(trans);

            requestBuilder.apply(placeholder.downsample(DownsampleStrategy.DEFAULT)).into(v);
        }
        catch (IllegalArgumentException e1)
        {
            StatManager.getInstance().reportError(e1);
        }

    }
    /**
     * Starts a new thread on every call; ImageLoadTask does the work for url and view on that
     * thread.
     */
    public static void loadImageAsync(String url, ImageView view)
    {
        new Thread(new ImageLoadTask(url, view)).start();
    }
    /**
     * Maps an integer mode code to a PorterDuff.Mode: 3 gives SRC_OVER, 5 SRC_IN, 9 SRC_ATOP, 14
     * MULTIPLY, 15 SCREEN and 16 ADD. Any other code, such as 0 or 4, returns the mode argument
     * unchanged, so callers pass their default there.
     */
    public static PorterDuff.Mode mapPorterDuffMode(int value, PorterDuff.Mode mode)
    {
        if (value != 3)
        {
            if (value != 5)
            {
                if (value != 9)
                {
                    switch (value)
                    {
                        case 14:
                            return PorterDuff.Mode.MULTIPLY;
                        case 15:
                            return PorterDuff.Mode.SCREEN;
                        case 16:
                            return PorterDuff.Mode.ADD;
                        default:
                            return mode;
                    }
                }
                return PorterDuff.Mode.SRC_ATOP;
            }
            return PorterDuff.Mode.SRC_IN;
        }
        return PorterDuff.Mode.SRC_OVER;
    }

    public static ImageLoaderHelper imageLoaderHelper;
    /**
     * Creates the shared ImageLoaderHelper on the first call and keeps it; later calls ignore
     * their context. Returns false only for a null context, otherwise true once the helper exists.
     */
    public static boolean initImageLoaderHelper(Context context)
    {
        if (context == null)
        {
            return false;
        }
        if (imageLoaderHelper == null)
        {
            imageLoaderHelper = new ImageLoaderHelper(context);
        }
        return imageLoaderHelper != null;
    }

    /**
     * Euclidean distance between (dx, dy) and (x, y); Math.hypot avoids overflow in the
     * intermediate squares. Example: from (0, 0) to (3, 4) is 5.
     */
    public static float distance(float dx, float dy, float x, float y)
    {
        return (float) Math.hypot(x - dx, y - dy);
    }
    /**
     * Posts a ToastRunnable to the application's main handler, so callers on any thread get the
     * toast built on the main thread. duration is the Toast.LENGTH_SHORT or LENGTH_LONG value
     * passed by the wrappers.
     */
    public static void showToast(@DrawableRes int iconId, CharSequence message, int duration)
    {
        DuowanApp.mainHandler.post(new ToastRunnable(message, duration, iconId));
    }


    /**
     * Plays all animators together and pads the set with a ValueAnimator that changes nothing. Its
     * duration is the longest start delay plus duration, so the set's total run time covers every
     * child. Example: an animator with delay 100 ms and duration 300 ms plus one with 0 and 250
     * gives a 400 ms filler. The filler is inserted at index 0 of the caller's list, so the list
     * must be mutable and is changed by the call.
     */
    public static void playAnimatorsTogether(AnimatorSet animSet, List<Animator> animators)
    {
        int count = animators.size();
        long duration = 0;
        for (int i = 0; i < count; i++)
        {
            Animator anim = animators.get(i);
            duration = Math.max(duration, anim.getStartDelay() + anim.getDuration());
        }
        Animator delayAnim = ValueAnimator.ofInt(0, 0);
        delayAnim.setDuration(duration);
        animators.add(0, delayAnim);
        animSet.playTogether(animators);
    }

    /**
     * Uses the same JSON scheme, under key_task_banner.
     */
    public static void saveBanners(List<BannerBean> list)
    {
        if (list == null || list.isEmpty())
        {
            AppUtils.putStringPref("key_task_banner", "");
            return;
        }
        String s = new Gson().toJson(list);
        AppUtils.putStringPref("key_task_banner", s);
    }

    /**
     * Runs the getprop shell command and returns the first line of its output. It returns null
     * when the process produces no output, or when starting or reading the process fails with
     * IOException. Each call starts a new process.
     */
    public static String getSystemProperty(String propName)
    {
        String line;
        BufferedReader input = null;
        try
        {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        }
        catch (IOException ex)
        {
            new StringBuilder().append("Unable to read prop ").append(propName)
                    .append(ex).toString();
            return null;
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
    /**
     * Fragment variant of openSecurityCenter that starts the screen for a result with request code
     * 199, which comes back in the fragment's onActivityResult. The fallback opens this app's
     * application-details settings screen rather than the overlay screen. On a detached fragment,
     * getActivity() returns null and both attempts end in the catch blocks.
     */
    public static void openSecurityCenterForResult(Fragment activity)
    {
        try
        {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", activity.getActivity().getPackageName());
            activity.startActivityForResult(intent, 199);
        }
        catch (Exception securityError)
        {
            try
            {
                Log.getStackTraceString(securityError);
                activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getActivity().getPackageName())), 199);
            }
            catch (Exception settingsError)
            {
                Log.getStackTraceString(settingsError);
            }

        }

    }
    public static int computeRunPenalty(ByteMatrix matrix, boolean row)
    {
        int i;
        int result;
        int width;
        int height;

        width = row ? matrix.getHeight() : matrix.getWidth();
        height = row ? matrix.getWidth() : matrix.getHeight();
        final byte[][] array = matrix.getArray();
        result = 0;
        for (i = 0; i < width; i++)
        {
            int runLength;
            int j;
            runLength = 0;
            // -1 starts each line. A first cell that itself holds -1 still counts as a run of 1,
            // because runLength starts at 0 and is incremented.
            byte previous = -1;
            for (j = 0; j < height; j++)
            {
                byte val;

                val = row ? array[i][j] : array[j][i];
                if (val == previous)
                {
                    runLength++;
                }
                else
                {
                    // A run ends when the value changes, and its score is added before the new run
                    // starts at length 1.
                    if (runLength >= 5)
                    {
                        result += (3 + (runLength - 5));
                    }
                    previous = val;
                    runLength = 1;
                }
            }
            // The last run in each line has no value change after it, so it is scored here.
            if (runLength >= 5)
            {
                result += (3 + (runLength - 5));
            }
        }

        return result;
    }

    /**
     * Finds the network interface bound to the device's local IP and formats its hardware address
     * as colon-separated, two-digit uppercase hex. Each byte is masked with 255 to read it as
     * unsigned and padded to two digits: byte -96 becomes a0 and byte 5 becomes 05. Any exception,
     * including a missing interface or a null address, returns null.
     */
    public static String getMacAddress()
    {
        String str = null;
        String macSerial = null;
        try
        {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(DeviceInfo.Companion.getLocalIpAddress());
            byte[] mac = networkInterface.getHardwareAddress();

            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < mac.length; i++)
            {
                if (i != 0)
                {
                    buf.append(':');
                }
                String s = Integer.toHexString(mac[i] & 255);
                buf.append((s.length() == 1 ? "0" + s : s));
            }
            macSerial = buf.toString();
            str = macSerial.toUpperCase();
        }
        catch (Exception ignored)
        {
        }
        return str;
    }

    /**
     * Same as loadImageWithRecPlaceholder, but uses the shape_def_loading drawable for both
     * placeholder and error.
     */
    public static void loadImageWithDefault(ImageView v, Object url)
    {
        try
        {
            Context e = v.getContext();
            RequestManager requestManager = Glide.with(e);
            RequestBuilder<Drawable> requestBuilder = requestManager.load(url);
            int resid = R.drawable.shape_def_loading;
            RequestOptions placeholder = (RequestOptions) new RequestOptions().placeholder(resid)
                    .error(R.drawable.shape_def_loading);

            requestBuilder.apply(placeholder.downsample(DownsampleStrategy.DEFAULT)).into(v);
        }
        catch (IllegalArgumentException e1)
        {
            StatManager.getInstance().reportError(e1);
        }

    }
    /**
     * Reads key str2 from preferences file str with default str3. A null context returns null
     * rather than the default.
     */
    public static String getSharedString(Context context, String str, String str2, String str3)
    {
        if (context == null)
        {
            return null;
        }
        SharedPreferences s = context.getSharedPreferences(str, 0);
        return s.getString(str2, str3);
    }

    /**
     * Writes to the app-wide preferences file that all the single-file pref helpers here share.
     * The file name is fixed, so all their keys share one namespace. commit() writes synchronously
     * and returns whether the write succeeded.
     */
    public static boolean putStringPref(String key, String value)
    {
        SharedPreferences sp = DuowanApp.application.getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE);
        boolean result = sp.edit().putString(key, value).commit();
        return result;
    }
    /**
     * Stores object using the setter that matches its runtime type. Null is written through
     * putString(key, null), which SharedPreferences treats as removing the key. Unsupported types,
     * such as Double, are stored as their toString() text, so getPref can read them back only with
     * a String default.
     */
    public static void putPref(String key, Object object)
    {
        SharedPreferences sp = DuowanApp.application.getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (object == null)
        {
            edit.putString(key, null);
        }
        else if (object instanceof String)
        {
            edit.putString(key, (String) object);
        }
        else if (object instanceof Integer)
        {
            edit.putInt(key, (Integer) object);
        }
        else if (object instanceof Boolean)
        {
            edit.putBoolean(key, (Boolean) object);
        }
        else if (object instanceof Float)
        {
            edit.putFloat(key, (Float) object);
        }
        else if (object instanceof Long)
        {
            edit.putLong(key, (Long) object);
        }
        else
        {
            edit.putString(key, object.toString());
        }
        edit.commit();
    }
    /**
     * Builds a tint filter from the color that tint gives for the drawable's current state; a
     * state with no color falls back to transparent. Returns null, meaning no tint, unless both
     * tint and mode are set.
     */
    @Nullable
    public static PorterDuffColorFilter createColorFilter(Drawable drawable, @Nullable ColorStateList tint, @Nullable PorterDuff.Mode tintMode)
    {
        if (tint != null && tintMode != null)
        {
            final int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
            return new PorterDuffColorFilter(color, tintMode);
        }
        return null;
    }

    /**
     * A nonzero resource id is resolved through AppCompatResources, which can inflate color-state
     * XML on older platforms. An id of 0, or a null result, falls back to the TypedArray's own
     * list, which may be null.
     */
    @Nullable
    public static ColorStateList getColorStateFromAttr(Context context, TypedArray a, @StyleableRes int index)
    {
        if (!a.hasValue(index))
        {
            return a.getColorStateList(index);
        }
        final int resourceId = a.getResourceId(index, 0);
        if (resourceId != 0)
        {
            ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
            if (value != null)
            {
                return value;
            }
        }
        return a.getColorStateList(index);
    }
    /**
     * Posts a ShowRewardTextTask with amount to the main looper, so callers on any thread can use
     * it. The method is synchronized on the AppUtils class, which serializes concurrent callers,
     * and any exception while posting is printed and swallowed.
     */
    public static synchronized void postToMainThread(Context context, String amount)
    {
        try
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ShowRewardTextTask(context, amount));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Named-file variant: writes through putSharedInt, unlike putStringPref, which always uses the
     * app-wide file.
     */
    public static void putIntPref(Context context, String name, String key, int value)
    {
        putSharedInt(context, name, key, value);
    }
    public static String getPrefString(Context context, String name, String key, String defValue)
    {
        return getSharedString(context, name, key, defValue);
    }
    /** POSTs the body to the url on the ad SDK's task thread; the callback gets the answer. */
    public static void postRequest(String url, String body, ApiCallback callback)
    {
        app.ui.task.UrlParamsRequestRunnable request = new app.ui.task.UrlParamsRequestRunnable(url, body, callback);
        // The body is declared as form-encoded, so it should be key=value pairs joined with &.
        request.contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        TaskRunner.execute(request);
    }

    /**
     * Writes value under key in preferences file name, using MODE_PRIVATE and a synchronous
     * commit. A null context is a silent no-op.
     */
    public static void putSharedInt(Context context, String name, String key, int value)
    {
        if (context == null)
        {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(name, 0)
                .edit();
        editor.putInt(key, value);
        editor.commit();
    }
    /**
     * Returns the default pool from FileDownloadExecutors, built from maxThreads, taskQueue and
     * taskName.
     */
    public static ThreadPoolExecutor createThreadPool(int maxThreads, LinkedBlockingQueue<Runnable> taskQueue, final String taskName)
    {
        ThreadPoolExecutor executor = FileDownloadExecutors.newDefaultThreadPool(maxThreads, taskQueue, taskName);
        return executor;
    }
    public static boolean isRtlLayout(View view) {
        int value = ViewCompat.getLayoutDirection(view);
        return value == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
    /**
     * Uses an unbounded LinkedBlockingQueue, which never reports full, so extra tasks wait in the
     * queue instead of being rejected.
     */
    public static ThreadPoolExecutor newThreadPool(int maxThreads, final String taskName)
    {
        LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
        return createThreadPool(maxThreads, taskQueue, taskName);
    }
    /**
     * Builds a circular reveal centered at (x, y) that grows to maxRadius, running the widget's
     * reveal property animator and the framework ViewAnimationUtils reveal together. The widget
     * must already hold a RevealInfo, whose radius becomes the framework animator's start radius;
     * without one the method throws IllegalStateException. view must also be a View because it is
     * cast for ViewAnimationUtils, and x and y are truncated to int pixels there.
     */
    public static Animator createRevealAnimator(CircularRevealWidget view, float x, float y, float maxRadius)
    {
        CircularRevealWidget.RevealInfo revealInfo = new CircularRevealWidget.RevealInfo(x, y, maxRadius);
        ObjectAnimator mRevealAnimator = ObjectAnimator.ofObject(view, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, revealInfo);
        CircularRevealWidget.RevealInfo info = view.getRevealInfo();
        if (info == null)
        {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        float startRadius = info.radius;
        Animator mCircleAnimator = ViewAnimationUtils.createCircularReveal((View) view, (int) x, (int) y, startRadius, maxRadius);

        AnimatorSet buildSet = new AnimatorSet();
        buildSet.playTogether(mRevealAnimator, mCircleAnimator);
        return buildSet;
    }
    /**
     * Resolves a content Uri to a file path in two stages. The first query reads the Uri's first
     * column as a document id of the form type:id and keeps the text after the last colon. That id
     * is then looked up in external MediaStore images, and the DATA column is returned. Example:
     * document id image:1234 gives id 1234. Any exception, such as an empty cursor or a missing
     * column, switches to the fallback in the catch.
     */
    public static String getPathFromUri(Activity activity, Uri uri)
    {
        try
        {
            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null)
            {
                String imgNo;
                try
                {
                    // The result of moveToFirst is not checked; on an empty cursor getString
                    // throws, and control goes to the catch.
                    cursor.moveToFirst();
                    final String document_id = cursor.getString(0);
                    imgNo = document_id.substring(document_id
                            .lastIndexOf(":") + 1);
                }
                finally
                {
                    cursor.close();
                }
                cursor = activity.getContentResolver()
                        .query(Media.EXTERNAL_CONTENT_URI,
                                null, Media._ID + " = ? ",
                                new String[]{imgNo}, null);
                if (cursor != null)
                {
                    try
                    {
                        cursor.moveToFirst();
                        final String result = cursor.getString(cursor
                                .getColumnIndex(Media.DATA));
                        return result;
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
                else
                {
                    return null;
                }
            }
            return null;
        }
        catch (Exception e)
        {
            // Fallback: a Uri with an authority is queried directly for its DATA column. A Uri
            // without one, such as a plain file path Uri, returns its path component.
            if (!TextUtils.isEmpty(uri.getAuthority()))
            {
                Cursor cursor = activity.getContentResolver()
                        .query(uri, null, null, null, null);
                if (null == cursor)
                {
                    return null;
                }
                try
                {
                    int columnIndex = cursor.getColumnIndexOrThrow(
                            Media.DATA);
                    // If the cursor has no row, nothing is returned here and the method returns
                    // null at its end.
                    if (cursor.moveToFirst())
                    {
                        String path = cursor.getString(columnIndex);
                        return path;
                    }
                }
                finally
                {
                    cursor.close();
                }
            }
            else
            {
                return uri.getPath();
            }
        }
        return null;
    }
    /**
     * Returns the largest distance from (x, y) to the four corners (width, height), (tx, height),
     * (tx, ty) and (width, ty). a wins only if it is strictly greater than all the others;
     * otherwise b wins if it beats c and d, else the larger of c and d. Ties still yield the
     * maximum value. Example: point (0, 0) with tx = ty = 0, width 3 and height 4 gives a = 5, b =
     * 4, c = 0, d = 3, so 5.
     */
    public static float maxCornerDistance(float x, float y, float width, float height, float tx, float ty) {
        float a = AppUtils.distance(x, y, width, height);
        float b = AppUtils.distance(x, y, tx, height);
        float c = AppUtils.distance(x, y, tx, ty);
        float d = AppUtils.distance(x, y, width, ty);

        float maxDist = a;
        if (!(a > b && a > c && a > d)) {
            if (b > c && b > d) {
                maxDist = b;
            } else {
                maxDist = c > d ? c : d;
            }
        }
        return maxDist;
    }
    /**
     * Decodes a local image, downsampled and recompressed to at most 100 KB of JPEG. A bounds-only
     * first decode reads the size without allocating pixels. Landscape images wider than 480 are
     * sampled by width / 480, and portrait images taller than 800 by height / 800. Example:
     * 1920x1080 gives inSampleSize 4, 1080x2400 gives 3, and a square image keeps 1.
     */
    public static Bitmap decodeSampledBitmap(String localPath)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int size = 1;
        if (w > h && w > 480.0F)
        {
            size = (int) ((float) w / 480.0F);
        }
        else if (w < h && (float) h > 800.0F)
        {
            size = (int) ((float) opts.outHeight / 800.0F);
        }

        if (size <= 0)
        {
            size = 1;
        }

        opts.inSampleSize = size;
        Bitmap bitMap = BitmapFactory.decodeFile(localPath, opts);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        int options = 100;

        // lower the JPEG quality until the encoded image is at most 100 KB
        for (; os.toByteArray().length / 1024 > 100; options -= 10)
        {
            // The first pass repeats quality 100, then steps down to 90, 80 and so on, each time
            // re-encoding the same sampled bitmap from scratch.
            os.reset();
            bitMap.compress(Bitmap.CompressFormat.JPEG, options, os);
        }

        // The returned bitmap is decoded from the final JPEG bytes, so it carries the compression
        // loss rather than the sampled original pixels.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(os.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
        return bitmap;
    }
    public static boolean canHandleIntent(Intent intent, Context context)
    {
        if (intent == null)
        {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0)
        {
            return true;
        }
        return false;
    }
    /**
     * True when no byte in row within [left, right) equals 1. The bounds are clamped to the array,
     * so out-of-range limits are tolerated. Example: left -3 and right 50 on a 21-byte row scan
     * indices 0 to 20. An empty range returns true.
     */
    public static boolean isBlankRow(byte[] row, int left, int right) {
        left = Math.max(left, 0);
        right = Math.min(right, row.length);
        for (int i = left; i < right; i++) {
            if (row[i] == 1) {
                return false;
            }
        }
        return true;
    }
    /**
     * Column version of isBlankRow: scans matrix[y][col] for y in [top, bottom), clamped to the
     * row count. col itself is not clamped and must be inside every scanned row.
     */
    public static boolean isBlankColumn(byte[][] matrix, int col, int top, int bottom) {
        top = Math.max(top, 0);
        bottom = Math.min(bottom, matrix.length);
        for (int y = top; y < bottom; y++) {
            if (matrix[y][col] == 1) {
                return false;
            }
        }
        return true;
    }
    /**
     * Requests url as a Bitmap and reports the outcome through a BitmapRequestListener wrapping
     * callback. The Future returned by submit() is dropped, so the result arrives only through the
     * listener.
     */
    public static void loadBitmap(Context context, String url, BitmapCallback callback)
    {
        RequestManager requestManager = Glide.with(context);
        RequestBuilder<Bitmap> builder = requestManager.asBitmap().load(url);
        BitmapRequestListener listener = new BitmapRequestListener(callback);
        // submit() loads at the original size and runs the listener on the loading thread
        builder.listener(listener).submit();
    }
    /**
     * Linear interpolation: prop 0 gives a, prop 1 gives b, and values outside 0 to 1 extrapolate.
     * Example: a = 10, b = 20, prop = 0.25 gives 5 + 7.5 = 12.5.
     */
    public static float lerp(float a, float b, float prop)
    {
        return prop * b + (1f - prop) * a;
    }

    public static boolean isPositive(int value)
    {
        return value > 0;
    }

    public static boolean isNegative(int value)
    {
        return value < 0;
    }
    /**
     * Uses the same JSON scheme, under key_main_tabs.
     */
    public static void saveMainTabs(List<MainTabBean> list)
    {
        if (list == null || list.isEmpty())
        {
            AppUtils.putStringPref("key_main_tabs", "");
            return;
        }
        String s = new Gson().toJson(list);
        AppUtils.putStringPref("key_main_tabs", s);
    }
    /**
     * Reads the config JSON stored under app_config. When nothing is stored, it returns a fresh
     * RspAppConfig with its field defaults, so a missing config does not give callers null.
     */
    public static RspAppConfig loadAppConfig()
    {
        String sp = AppUtils.getStringPref("app_config", "");
        if (TextUtils.isEmpty(sp))
        {
            return new RspAppConfig();
        }
        Gson gson = new Gson();
        return gson.fromJson(sp, RspAppConfig.class);
    }
    /**
     * Queries uri with no selection and no selection arguments.
     */
    public static File getFileFromUri(final Uri uri, final String selection)
    {
        return getFileFromUri(uri, null, null, selection);
    }
    /**
     * Uses the same app-wide file and synchronous commit as putStringPref.
     */
    public static boolean putLongPref(String key, long value)
    {
        SharedPreferences sp = DuowanApp.application.getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE);
        boolean result = sp.edit().putLong(key, value).commit();
        return result;
    }
    /**
     * Asks the content resolver for the _data column of uri and returns a File for the first row's
     * path. It returns null when the query gives no cursor, the cursor is empty, the column is
     * absent or reading throws. Once a cursor is obtained, the finally block closes it on every
     * path. filePath and filePaths are passed as the query's selection and selection arguments. A
     * null stored path makes new File throw, and the catch turns that into null.
     */
    public static File getFileFromUri(final Uri uri, final String filePath, final String[] filePaths, final String selection)
    {
        final Context context = Utils.getApp();
        final String column = "_data";
        final String[] projection = {column};

        Cursor cursor = context.getContentResolver().query(uri, projection, filePath, filePaths, null);
        if (cursor == null)
        {
            uri.toString();
            return null;
        }

        try
        {
            if (cursor.moveToFirst())
            {
                final int column_index = cursor.getColumnIndex(column);
                if (column_index > -1)
                {
                    final String path = cursor.getString(column_index);
                    return new File(path);
                }
                uri.toString();
                return null;
            }
            uri.toString();
        }
        catch (final Exception e)
        {
            uri.toString();
            return null;
        }
        finally
        {
            cursor.close();
        }

        return null;
    }

    /**
     * Reads key from the app-wide file and returns defStr when the key is absent. A key stored
     * with another type makes getString throw ClassCastException.
     */
    public static String getStringPref(String key, String defStr)
    {
        SharedPreferences sp = DuowanApp.application.getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE);
        final String result = sp.getString(key, defStr);
        return result;
    }
    // FileDownloader's own checks before a task starts: each sends the matching message snapshot
    // (completed, still downloading as a warning, or path conflict as an error) and returns true.
    public static boolean checkFileCompleted(final int downloadId, final String path,
                                             final boolean file, final boolean large)
    {
        return FileDownloadHelper.inspectAndInflowDownloaded(downloadId, path, file, large);
    }
    public static boolean notifyDownloadWarn(final int downloadId, final FileDownloadModel model,
                                             final IThreadPoolMonitor downloadTask, final boolean large)
    {
        return FileDownloadHelper.inspectAndInflowDownloading(downloadId, model, downloadTask, large);
    }

    public static boolean checkPathConflict(final int downloadId, final long sofar,
                                            final String targetFilePath, final String path, final IThreadPoolMonitor downloadTask)
    {
        return FileDownloadHelper.inspectAndInflowConflictPath(downloadId, sofar, targetFilePath, path, downloadTask);
    }

    /**
     * Uses the same app-wide file and synchronous commit as putStringPref.
     */
    public static boolean putBooleanPref(String key, boolean value)
    {
        SharedPreferences sp = DuowanApp.application.getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE);
        boolean result = sp.edit().putBoolean(key, value).commit();
        return result;
    }
    /**
     * Reads key with the getter chosen by the default's type, so the default also fixes the stored
     * type expected; a mismatch makes the getter throw ClassCastException. A null or unsupported
     * default, such as a Double, throws RuntimeException. Values that putPref wrote as toString()
     * text need a String default here.
     */
    public static Object getPref(String key, @NonNull Object defaultObject)
    {
        Object result = null;
        SharedPreferences sp = DuowanApp.application.getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE);
        if (defaultObject instanceof String)
        {
            result = sp.getString(key, (String) defaultObject);
        }
        else if (defaultObject instanceof Integer)
        {
            result = sp.getInt(key, (Integer) defaultObject);
        }
        else if (defaultObject instanceof Boolean)
        {
            result = sp.getBoolean(key, (Boolean) defaultObject);
        }
        else if (defaultObject instanceof Float)
        {
            result = sp.getFloat(key, (Float) defaultObject);
        }
        else if (defaultObject instanceof Long)
        {
            result = sp.getLong(key, (Long) defaultObject);
        }
        else
        {
            throw new RuntimeException("The default value defaultObject not be null,you must define Class type");
        }
        return result;
    }

    /**
     * Appends a fixed sdkversion parameter with &, so url must already carry a query string. It
     * then queues a UrlRequestRunnable on TaskRunner, and callback receives the String result.
     */
    public static void fetchUrl(String url, final ApiCallback<String> callback)
    {
        url = url + "&sdkversion=" + "1.3.8.0";
        TaskRunner.execute(new UrlRequestRunnable(url, callback));
    }
    /**
     * Encrypts the UTF-8 bytes of str3 with key str4, Base64-encodes the result with default flags
     * and commits it under key str2 in preferences file str. Mode 1 in Cipher.init is
     * ENCRYPT_MODE. The key's byte length must be one AES accepts (16, 24 or 32), or init throws
     * InvalidKeyException. That failure, and every other one, is rethrown unchanged through
     * sneakyThrow, checked exceptions included.
     */
    public static void putEncryptedString(Context context, String str, String str2, String str3, String str4)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(str4.getBytes(), "AES/CBC/PKCS5PADDING");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(1, keySpec);
            byte[] encrypted = cipher.doFinal(str3.getBytes("UTF-8"));
            String encoded = Base64.encodeToString(encrypted, 0);
            SharedPreferences.Editor editor = context.getSharedPreferences(str, 0)
                    .edit();
            editor.putString(str2, encoded);
            editor.commit();
        }
        catch (Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Adds the same sdkversion suffix as fetchUrl, but sends json as the request body through
     * UrlParamsRequestRunnable on TaskRunner.
     */
    public static void fetchUrlWithParams(String url, String json, ApiCallback callback)
    {
        url = url + "&sdkversion=" + "1.3.8.0";
        TaskRunner.execute(new UrlParamsRequestRunnable(url, json, callback));
    }

    // rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The declared RuntimeException return type lets callers write throw sneakyThrow(t), so
        // the compiler treats the path as ending; the method itself never returns. The cast to T
        // is erased and never checked.
        throw (T) thrown;
    }
}
