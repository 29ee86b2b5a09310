/*
 * Holds a theme resource and colour on the shared Holder instance, and rewrites colour attributes
 * in HTML to that colour before parsing the HTML into a Spanned.
 */
package com.yj.mcsdk.manager;

import android.text.Html;
import android.text.Spanned;

import com.yj.mcsdk.annotation.Keep;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class ThemeStyleManager {

	public static class Holder {
		public static ThemeStyleManager instance = new ThemeStyleManager();
		public static final ThemeStyleManager INSTANCE = instance;
	}

	public int themeRes;

	public int themeColor;



	/**
	 * 将包含颜色值的html，转成Spanned，同时颜色值用主题色替换。
	 * 
	 * 要求原始html颜色格式为：color="#xxx"  或 color="#xxxxxx"
	 */
	public static Spanned toThemedHtml(String htmlStr) {
		// The mask drops the alpha byte, so 0xFF3366CC becomes 0x3366CC.
		int themeColor = Holder.instance.themeColor & 0xFFFFFF;
		
		Matcher m = Pattern.compile("color=\"#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})\"").matcher(htmlStr);
		String themedHtml = m.replaceAll("color=\"" + themeColor + "\"");
		
		return Html.fromHtml(themedHtml);
	}
	
	
}
