/*
 * Builds one step row of a task detail screen. The constructor inflates the row and hides every
 * optional section; each setter fills in one section and reveals it. updateOpenState wires the
 * action button to event-bus topics and, for the download step, checks whether the APK is already
 * in the app's files directory. A long press on the QR image hands off to QrCodeLongClickListener
 * and QrCodeSaveTask, which report back through the shared static messageHandler. Bus
 * subscriptions are tied to this view through bindTo.
 */
package com.yj.mcsdk.module.cpa.list.detail;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.mcsdk.R;
import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.util.WarpLinearLayout;

import app.aso.task.ImageViewerStep;
import app.overlay.module.apk.ApkUtils;
import app.overlay.image.ImageLoader;
import app.flow.step.StepRegistry;
import app.util2.EventBus;
import app.util2.ToastHelper;
import app.text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class CpaStepView extends LinearLayout implements View.OnClickListener {
    public View lineTop;
    public View lineBottom;
    public TextView stepTitle;
    public TextView stepDescribe;
    public View openLayout;
    public TextView keywordText;
    public View keywordLayout;
    public TextView copyButton;
    public TextView openButton;
    /**
     * Written by QrCodeSaveTask on its worker thread with the bitmap it downloaded.
     */
    public Bitmap qrBitmap;
    public View qrCodeLayout;
    public ImageView qrCodeImage;
    public WarpLinearLayout pictureLayout;
    /**
     * Set to true once the keyword text has been placed on the clipboard.
     */
    public boolean copied;
    public Context context;
    public View viewBg;

    @SuppressLint("HandlerLeak")
    public static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastHelper.Holder.instance.show("二维码已保存至相册", 0);
                    EventBus.BusHolder.DEFAULT_BUS.publish("TASK_CODE_STATE", "");
                    break;
                case 1:
                    ToastHelper.Holder.instance.show("二维码保存失败,请稍后再试...", 0);
                    break;
            }
        }
    };


    public CpaStepView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.mc_cpa_item_step, this);
        stepTitle = findViewById(R.id.tv_step);
        openLayout = findViewById(R.id.open_layout);
        stepDescribe = findViewById(R.id.tv_step_describe);
        openButton = findViewById(R.id.tv_open);
        pictureLayout = findViewById(R.id.picture_layout);
        keywordLayout = findViewById(R.id.keyword_layout);
        keywordText = findViewById(R.id.tv_copykeyword);
        copyButton = findViewById(R.id.btn_copy);
        lineTop = findViewById(R.id.line_top);
        lineBottom = findViewById(R.id.line_bottom);
        qrCodeLayout = findViewById(R.id.qr_code_layout);
        qrCodeImage = findViewById(R.id.iv_qr_code);
        viewBg = findViewById(R.id.view_bg);


        // The keyword text and both buttons take the theme color, so they follow whatever
        // ThemeStyleManager holds when the row is built.
        keywordText.setTextColor(ThemeStyleManager.Holder.INSTANCE.themeColor);
        copyButton.setBackground(ApkUtils.createBackground(context, ThemeStyleManager.Holder.INSTANCE.themeColor, 5));
        openButton.setBackground(ApkUtils.createBackground(context, ThemeStyleManager.Holder.INSTANCE.themeColor, 5));

        // All optional sections start hidden; only the matching setter or updateOpenState makes
        // each one visible.
        openLayout.setVisibility(View.GONE);
        qrCodeLayout.setVisibility(View.GONE);
        keywordLayout.setVisibility(View.GONE);
        pictureLayout.setVisibility(View.GONE);

        // Only the copy button routes to this class's onClick; the open button gets its own
        // listener in updateOpenState.
        copyButton.setOnClickListener(this);
    }

    // Step 1 is the download step, step 3 opens a link
    public void updateOpenState(int currentStep, String url, String size, String openUrl) {
        // Any currentStep other than 1 or 3 only reveals openLayout, with no text or click
        // listener set.
        if (currentStep == 1) {

            // The expected local file is the files directory plus the last URL segment, so a URL
            // ending in "/app.apk" maps to "<filesDir>/app.apk". A URL with no slash uses the
            // whole string as the file name.
            String filePath = getContext().getFilesDir().getPath();
            String[] fileName = url.split("/");
            String path = StringUtils.join(filePath, "/", fileName[fileName.length - 1]);

            boolean flag = false;
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    try {
                        String packageName = null;
                        // The file only counts as downloaded if it parses as an APK with a package
                        // name; a partial or unreadable file leaves flag false.
                        final PackageInfo packageInfo = ActivityTracker.application
                                .getPackageManager().getPackageArchiveInfo(file.getPath(),
                                        0);
                        if (packageInfo != null)
                            packageName = packageInfo.packageName;
                        if (TextUtils.isEmpty(packageName))
                            flag = false;
                        else
                            flag = true;
                    } catch (Exception e) {
                        flag = false;
                    }
                }

            }

            // An already-downloaded APK gets the finished label and the viewBg overlay is hidden
            // at once.
            if (flag) {
                openButton.setText("应用已下载");
                viewBg.setVisibility(View.GONE);
            } else {
                openButton.setText("下载");
                // The payload map carries the downloaded amount under "downloaded" as a string in
                // megabytes.
                EventBus.BusHolder.DEFAULT_BUS.subscribe("UPDATE_PROGRESS_BAR", new HashMap(), new EventBus.Callback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onEvent(Object data) {
                        HashMap<String, String> map = (HashMap<String, String>) data;
                        String sum = map.get("downloaded");
                        // Letters are stripped from size, so "12.5MB" becomes "12.5". With sum
                        // "3.2" the button reads "应用下载中 3.2M/12.5M"; once sum reaches 12.5 it
                        // shows the completed label. Both values must parse as doubles.
                        String newSize = Pattern.compile("[a-zA-Z]").matcher(size).replaceAll("").trim();
                        if (sum != null) {
                            if (Double.valueOf(sum) < Double.valueOf(newSize)) {
                                openButton.setText("应用下载中 " + sum + "M" + "/" + newSize + "M");
                            } else {
                                openButton.setText("应用下载完成");
                            }
                        }
                    }
                }).bindTo(this);
            }
            // Registered whether or not the file was found; a payload of "1" hides the viewBg
            // overlay.
            EventBus.BusHolder.DEFAULT_BUS.subscribe("PROGRESS_BAR_STATE", String.class, new EventBus.Callback() {
                @Override
                public void onEvent(Object o) {
                    String switchState = (String) o;
                    if (switchState.equals("1")) {
                        viewBg.setVisibility(View.GONE);
                    }
                }
            }).bindTo(this);
            // Tapping only publishes TASK_STATE; whatever subscribes to that topic performs the
            // download.
            openButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.BusHolder.DEFAULT_BUS.publish("TASK_STATE", "");
                }
            });
        } else if (currentStep == 3) {
            openButton.setText("打开链接");
            openButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty openUrl selects TASK_LINK_STATE1, anything else TASK_LINK_STATE2;
                    // both publish url, not openUrl.
                    if (openUrl.isEmpty()) {
                        EventBus.BusHolder.DEFAULT_BUS.publish("TASK_LINK_STATE1", url);
                    } else {
                        EventBus.BusHolder.DEFAULT_BUS.publish("TASK_LINK_STATE2", url);
                    }
                }
            });
            EventBus.BusHolder.DEFAULT_BUS.subscribe("PROGRESS_BAR_STATE", String.class, new EventBus.Callback() {
                @Override
                public void onEvent(Object o) {
                    String switchState = (String) o;
                    if (switchState.equals("1")) {
                        viewBg.setVisibility(View.GONE);
                    }
                }
            }).bindTo(this);
        }
        // Runs for every currentStep value, so the open section is always shown after this call.
        openLayout.setVisibility(VISIBLE);

    }

    @Override
    public void onClick(View view) {
        // Copies whatever keywordText currently shows, under the clip label "text".
        if (view.getId() == R.id.btn_copy) {
            if (Boolean.valueOf(true) || !copied) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("text", keywordText.getText());
                cm.setPrimaryClip(mClipData);
                copied = true;
                ToastHelper.Holder.instance.show("复制成功", 0);
            }
        }
    }

    /**
     * Maps a zero-based index to a label that starts at the second step: 0 gives "第二步" and 9 gives
     * "第十一步". Any index outside 0 to 9 leaves name null, which clears the text.
     */
    public void setCustomStepName(int step) {
        String name = null;
        switch (step) {
            case 0:
                name = "第二步";
                break;
            case 1:
                name = "第三步";
                break;
            case 2:
                name = "第四步";
                break;
            case 3:
                name = "第五步";
                break;
            case 4:
                name = "第六步";
                break;
            case 5:
                name = "第七步";
                break;
            case 6:
                name = "第八步";
                break;
            case 7:
                name = "第九步";
                break;
            case 8:
                name = "第十步";
                break;
            case 9:
                name = "第十一步";
                break;
        }

        stepDescribe.setText(name);
    }
    public void setStepDesc(String desc) {
        // Removes every tag except those starting "<br", "<strong" or "<span". Closing tags begin
        // with "</", so they are removed too: "<p>Tap <strong>OK</strong></p>" becomes "Tap
        // <strong>OK".
        desc = Pattern.compile("(?!<(br|strong|span).*?>)<.*?>", Pattern.CASE_INSENSITIVE).matcher(desc).replaceAll("").trim();
        // The cleaned markup is rendered through toThemedHtml, so the kept tags still apply.
        stepTitle.setText(ThemeStyleManager.toThemedHtml(desc));
    }

    public void setKeyword(String keyword) {
            keywordText.setText(keyword);
        keywordLayout.setVisibility(VISIBLE);

        // The keyword box gets a white background with a rounded corner of 5, outlined in the
        // theme color.
        GradientDrawable background = ApkUtils.createBackground(context, 0xFFFFFFFF, 5);
        ApkUtils.setStroke(background, 1, ThemeStyleManager.Holder.INSTANCE.themeColor, 3.0F, 3.0F);
        keywordText.setBackground(background);
    }

    public void setLineTopVisibility(int visibility) {
        lineTop.setVisibility(visibility);
    }

    public void setLineBottomVisibility(int visibility) {
        lineBottom.setVisibility(visibility);
    }


    /**
     * The long-press listener captures the same url, so saving downloads the image again rather
     * than reading it from the ImageView.
     */
    public void setQrCodeLayoutVisibility(String url) {

        ImageLoader.getInstance().load(url, qrCodeImage);
        qrCodeLayout.setVisibility(VISIBLE);
        qrCodeImage.setOnLongClickListener(new QrCodeLongClickListener(this, url));

    }


    /**
     * Each call appends one inflated item per array entry without clearing earlier ones. An empty
     * array still makes the section visible.
     */
    public void setPictureLayoutVisibility(JSONArray pictureList) {

        // Every click handler shares this list, so the viewer always receives all URLs, with the
        // tapped item's position as index.
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < pictureList.length(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.mc_cpa_picture_item, null);
            try {
                String url = pictureList.optString(i);
                urls.add(url);
                ImageLoader.getInstance().load(url, (ImageView) view.findViewById(R.id.iv_picture));

                // A final copy of the loop counter, because the anonymous listener can only
                // capture effectively final locals.
                int finalI = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle arguments = new Bundle();
                        arguments.putString("from", "3");
                        arguments.putSerializable("data", urls);
                        arguments.putInt("index", finalI);
                        // Opens the SCREENSHOT_EXAMPLE_PAGE step with "from" set to "3", the URL
                        // list and the tapped index, then releases its waiting handle.
                        StepRegistry.createStep("SCREENSHOT_EXAMPLE_PAGE", arguments)
                                .checkResult(new ImageViewerStep()).waiting.release();
                    }
                });
                pictureLayout.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pictureLayout.setVisibility(VISIBLE);

    }
}
