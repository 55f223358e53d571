/*
 * Builds the app's bottom-anchored dialogs and a simple alert. showBottomDialog shows any inflated
 * view at full width along the bottom and returns the dialog. showPaymentDialog builds on it and
 * closes the dialog before reporting the chosen option to the caller's listener.
 */
package com.brinonia.obrarel.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinonia.obrarel.beans.OrderChildInfo;
import com.obrarel.R;

public class DialogUtil {

	/**
	 * Called with the chosen index and the object the dialog was opened for.
	 */
	public interface OnItemSelectListener {
		void onClick(int position, Object obj);
	}

	/**
	 * 选择收款方式：0 扫码支付，1 支付宝支付
	 */
	public static void showPaymentDialog(Context context, final OrderChildInfo orderBean,
			final OnItemSelectListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.select_payment_layout, null);
		final Dialog dialog = showBottomDialog(context, view);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button dismisses first, so cancel only closes the dialog and the listener
				// is not called for it.
				dialog.dismiss();
				if (v.getId() == R.id.qr_code_btn) {
					listener.onClick(0, orderBean);
				} else if (v.getId() == R.id.qishi_btn) {
					listener.onClick(1, orderBean);
				}
			}
		};
		view.findViewById(R.id.qr_code_btn).setOnClickListener(onClick);
		view.findViewById(R.id.qishi_btn).setOnClickListener(onClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(onClick);
	}

	public static void showMessageDialog(Context context, String message) {
		// Single OK button with no listener; tapping it just closes the alert.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/** 从底部弹出的对话框 */
	public static Dialog showBottomDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.DialogStyleBottom);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Gravity and window size put the dialog flush with the bottom edge at full width; the
		// returned dialog is already showing, so callers only keep it in order to dismiss it.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}
}
