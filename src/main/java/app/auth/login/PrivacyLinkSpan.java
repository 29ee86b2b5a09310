/*
 * Builds the privacy-agreement sentence for a TextView, makes each 《title》 part clickable, and
 * places the surrounding layout from dp offsets, where -1 means unset. showPrivacyText builds the
 * text either from fixed wording or from the UiConfig prefix and suffix texts. It then attaches
 * one PrivacyLinkSpan to each bracket pair, and each span remembers where its 《 starts. On a tap,
 * onClick reads the title back from the TextView at that position and matches it against the three
 * titles. It reports the choice to SdkState.logListener and opens CTCCPrivacyProtocolActivity with
 * the matching url and title.
 */
package app.auth.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.view.CTCCPrivacyProtocolActivity;

import sso.auth.SdkState;
import tools.support.util.AnrFiles;

public class PrivacyLinkSpan extends ClickableSpan {
    public Context context;
    /**
     * Offset of this span's 《 in the full text; onClick reads the title from the next character up
     * to the following 》.
     */
    public int spanStart;
    public String firstTitle;
    public String secondTitle;
    public String thirdTitle;
    public String firstUrl;
    public String secondUrl;
    public String thirdUrl;
    public int linkColor;
    public String reportTag;

    public PrivacyLinkSpan(Context context, int spanStart, String firstTitle, String secondTitle, String thirdTitle, String firstUrl, String secondUrl, String thirdUrl, int linkColor, String reportTag) {
        this.context = context;
        this.spanStart = spanStart;
        this.firstTitle = firstTitle;
        this.secondTitle = secondTitle;
        this.thirdTitle = thirdTitle;
        this.firstUrl = firstUrl;
        this.secondUrl = secondUrl;
        this.thirdUrl = thirdUrl;
        this.linkColor = linkColor;
        this.reportTag = reportTag;
    }

    /**
     * Scales dp by display density and adds 0.5 before truncating, so positive values round to the
     * nearest pixel; for example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static void showPrivacyText(Context context, TextView contentTextView, String firstTitle, String secondTitle, String thirdTitle, String firstUrl, String secondUrl, String thirdUrl, int linkColor, int contentColor, View gpnspContentLayout, int contentLayoutYOffset, int contentLayoutBottomYOffset, int contentLayoutLeftRightXpadding, String reportTag) {
        String appName = AnrFiles.getAppName(context);
        String privacyContent;
        UiConfig uiConfig = UiConfigManager.getInstance(context).getUiConfig();
        // The fixed wording is used only when all four UiConfig texts are empty; otherwise the
        // config texts are joined as they are, including any that are empty.
        if (AnrFiles.isEmpty(uiConfig.privacyPrefixText) && AnrFiles.isEmpty(uiConfig.privacySecondPrefixText) && AnrFiles.isEmpty(uiConfig.privacyThirdPrefixText) && AnrFiles.isEmpty(uiConfig.privacySuffixText)) {
            String secondPrivacyProtocal = AnrFiles.isNotEmpty(secondTitle) ? "和《" + secondTitle + "》" : "";
            // The third title is added only when the second title is present as well.
            String thirdPrivacyProtocal = AnrFiles.isNotEmpty(secondTitle) && AnrFiles.isNotEmpty(thirdTitle) ? "、《" + thirdTitle + "》" : "";
            // With firstTitle A, secondTitle B and no thirdTitle, this gives 同意《A》和《B》并授权, then
            // the app name, then 获取本机号码.
            privacyContent = "同意《" + firstTitle + "》" + secondPrivacyProtocal + thirdPrivacyProtocal + "并授权" + appName + "获取本机号码";
        } else {
            String secondPrivacyProtocal = AnrFiles.isNotEmpty(secondTitle) ? uiConfig.privacySecondPrefixText + "《" + secondTitle + "》" : "";
            String thirdPrivacyProtocal = AnrFiles.isNotEmpty(secondTitle) && AnrFiles.isNotEmpty(thirdTitle) ? uiConfig.privacyThirdPrefixText + "《" + thirdTitle + "》" : "";
            privacyContent = uiConfig.privacyPrefixText + "《" + firstTitle + "》" + secondPrivacyProtocal + thirdPrivacyProtocal + uiConfig.privacySuffixText;
        }
        if (!privacyContent.contains("《")) {
            contentTextView.setText(privacyContent);
        } else {
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(privacyContent);
            // start is the search position; after each pair it moves just past the closing 》.
            int start = 0;
            // Make every 《title》 section clickable
            while (privacyContent.indexOf("《", start) != -1) {
                int begin = privacyContent.indexOf("《", start);
                // The span covers the 《 through the 》, because the end index is exclusive; in
                // 同意《A》和《B》… the first pair gives begin 2 and end 5, and the second gives begin 6
                // and end 9.
                start = privacyContent.indexOf("》", begin) + 1;
                if (start >= begin) {
                    // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE. Every pair gets a span with the
                    // same titles and urls, and the document is chosen only at tap time from the
                    // text, so a pair that matches no title does nothing when tapped.
                    spannableBuilder.setSpan(new PrivacyLinkSpan(context, begin, firstTitle, secondTitle, thirdTitle, firstUrl, secondUrl, thirdUrl, linkColor, reportTag), begin, start, 17);
                }
            }
            float contentLayoutYOffsetDP = contentLayoutYOffset;
            float contentLayoutLeftRightXpaddingDP = contentLayoutLeftRightXpadding;
            ViewGroup.LayoutParams contentLayoutParams = gpnspContentLayout.getLayoutParams();
            // Both -2 values are WRAP_CONTENT; they are set on the existing params before those
            // params are copied.
            contentLayoutParams.width = -2;
            contentLayoutParams.height = -2;
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(contentLayoutParams);
            int contentLayoutYOffsetPix = dpToPx(context, (float) contentLayoutYOffset);
            int contentLayoutBottomYOffsetPix = dpToPx(context, (float) contentLayoutBottomYOffset);
            int contentLayoutLeftRightXpaddingPix =dpToPx(context, (float) contentLayoutLeftRightXpadding);
            // The bottom offset is used only when the Y offset is unset; when the Y offset is set,
            // the layout is placed from the top instead.
            if ((double) contentLayoutYOffsetDP == -1.0D && (double) contentLayoutLeftRightXpaddingDP == -1.0D) {
                layoutParams.setMargins(0, 0, 0, contentLayoutBottomYOffsetPix);
            } else if ((double) contentLayoutYOffsetDP == -1.0D && (double) contentLayoutLeftRightXpaddingDP != -1.0D) {
                layoutParams.setMargins(contentLayoutLeftRightXpaddingPix, 0, 0, contentLayoutBottomYOffsetPix);
            } else if ((double) contentLayoutYOffsetDP != -1.0D && (double) contentLayoutLeftRightXpaddingDP == -1.0D) {
                layoutParams.setMargins(0, contentLayoutYOffsetPix, 0, 0);
            } else if ((double) contentLayoutYOffsetDP != -1.0D && (double) contentLayoutLeftRightXpaddingDP != -1.0D) {
                layoutParams.setMargins(contentLayoutLeftRightXpaddingPix, contentLayoutYOffsetPix, 0, 0);
            }

            // Copying the margin params keeps the margins set above; only the left and right
            // margins are replaced below, so the top and bottom margins come from the block above.
            RelativeLayout.LayoutParams contentLayoutParamsPIX = new RelativeLayout.LayoutParams(layoutParams);
            // Rules 9, 10, 12 and 14 are ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP, ALIGN_PARENT_BOTTOM
            // and CENTER_HORIZONTAL. Without padding, the layout is centred with 40 dp left and 60
            // dp right margins; with padding, it is left-aligned with the padding on both sides.
            // An unset Y offset pins it to the bottom, a set one to the top. For example, Y offset
            // -1 and padding 20 give 20 dp side margins, the bottom offset as the bottom margin,
            // and bottom-left alignment.
            if ((double) contentLayoutLeftRightXpaddingDP == -1.0D && (double) contentLayoutYOffsetDP == -1.0D) {
                contentLayoutParamsPIX.leftMargin = AnrFiles.dpToPx(context, 40.0F);
                contentLayoutParamsPIX.rightMargin = AnrFiles.dpToPx(context, 60.0F);
                contentLayoutParamsPIX.addRule(12);
                contentLayoutParamsPIX.addRule(14);
            } else if ((double) contentLayoutLeftRightXpaddingDP != -1.0D && (double) contentLayoutYOffsetDP == -1.0D) {
                contentLayoutParamsPIX.leftMargin = AnrFiles.dpToPx(context, contentLayoutLeftRightXpaddingDP);
                contentLayoutParamsPIX.rightMargin = AnrFiles.dpToPx(context, contentLayoutLeftRightXpaddingDP);
                contentLayoutParamsPIX.addRule(12);
                contentLayoutParamsPIX.addRule(9);
            } else if ((double) contentLayoutLeftRightXpaddingDP == -1.0D && (double) contentLayoutYOffsetDP != -1.0D) {
                contentLayoutParamsPIX.leftMargin = AnrFiles.dpToPx(context, 40.0F);
                contentLayoutParamsPIX.rightMargin = AnrFiles.dpToPx(context, 60.0F);
                contentLayoutParamsPIX.addRule(10);
                contentLayoutParamsPIX.addRule(14);
            } else if ((double) contentLayoutLeftRightXpaddingDP != -1.0D && (double) contentLayoutYOffsetDP != -1.0D) {
                contentLayoutParamsPIX.leftMargin = AnrFiles.dpToPx(context, contentLayoutLeftRightXpaddingDP);
                contentLayoutParamsPIX.rightMargin = AnrFiles.dpToPx(context, contentLayoutLeftRightXpaddingDP);
                contentLayoutParamsPIX.addRule(10);
                contentLayoutParamsPIX.addRule(9);
            }

            gpnspContentLayout.setLayoutParams(contentLayoutParamsPIX);
            // LinkMovementMethod lets the ClickableSpans receive taps; the transparent highlight
            // stops a tapped span from being shaded.
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            contentTextView.setTextColor(contentColor);
            contentTextView.setHighlightColor(Color.TRANSPARENT);
            if (uiConfig.privacyTextGravityLeft) {
                contentTextView.setGravity(Gravity.LEFT);
            } else {
                contentTextView.setGravity(Gravity.CENTER);
            }
            contentTextView.setText(spannableBuilder);
        }

    }

    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            String content = ((TextView) view).getText().toString();
            Intent gotoPrivacyContentIntent;
            // Reads the title between this span's 《 and the next 》 in the text now shown, so it
            // depends on spanStart still pointing at that 《.
            String realPrivacyTitle = content.substring(this.spanStart + 1, content.indexOf("》", this.spanStart));
            // The first title is checked first, so when titles repeat the earlier one wins. The
            // index 0, 1 or 2 passed to onDetail tells which document was chosen, and + "" turns a
            // null title into the string null.
            if (realPrivacyTitle.equals(this.firstTitle)) {
                if (SdkState.logListener != null) {
                    SdkState.logListener.onDetail(0, this.firstTitle + "", reportTag);
                }
                gotoPrivacyContentIntent = new Intent(this.context, CTCCPrivacyProtocolActivity.class);
                gotoPrivacyContentIntent.putExtra("url", this.firstUrl);
                gotoPrivacyContentIntent.putExtra("title", this.firstTitle);
            } else if (realPrivacyTitle.equals(this.secondTitle)) {
                if (SdkState.logListener != null) {
                    SdkState.logListener.onDetail(1, this.secondTitle + "", reportTag);
                }
                gotoPrivacyContentIntent = new Intent(this.context, CTCCPrivacyProtocolActivity.class);
                gotoPrivacyContentIntent.putExtra("url", this.secondUrl);
                gotoPrivacyContentIntent.putExtra("title", this.secondTitle);
            } else {
                // A title that matches none of the three ends the tap with no logging and no
                // navigation.
                if (!realPrivacyTitle.equals(this.thirdTitle)) {
                    return;
                }
                if (SdkState.logListener != null) {
                    SdkState.logListener.onDetail(2, this.thirdTitle + "", reportTag);
                }
                gotoPrivacyContentIntent = new Intent(this.context, CTCCPrivacyProtocolActivity.class);
                gotoPrivacyContentIntent.putExtra("url", this.thirdUrl);
                gotoPrivacyContentIntent.putExtra("title", this.thirdTitle);
            }

            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets startActivity work when the
            // stored context is not an Activity.
            gotoPrivacyContentIntent.setFlags(268435456);
            this.context.startActivity(gotoPrivacyContentIntent);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setColor(this.linkColor);
        paint.setUnderlineText(false);
        paint.clearShadowLayer();
    }
}
