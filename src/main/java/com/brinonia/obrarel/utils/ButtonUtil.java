/*
 * Static helpers that switch a button's enabled state. The orange variants also swap its
 * background between the orange and gray color resources.
 */
package com.brinonia.obrarel.utils;

import android.content.Context;
import android.widget.Button;

import com.obrarel.R;

public class ButtonUtil {
	public static void setEnableOrangeBg(Button btn, Context con) {
		btn.setEnabled(true);
		btn.setBackgroundColor(con.getResources().getColor(
				R.color.orange_btn_bg_color));
	}

	public static void setDisabledOrangeBg(Button btn, Context con) {
		btn.setEnabled(false);
		btn.setBackgroundColor(con.getResources().getColor(
				R.color.gray_btn_bg_color));
	}
	
	/**
	 * Changes only the enabled flag and leaves the background as it is.
	 */
	public static void setEnableUnBG(Button btn) {
		btn.setEnabled(true);
	}
	
	public static void setDisabledUnBG(Button btn) {
		btn.setEnabled(false);
	}

}
