/*
 * Builds a spinning progress dialog that the back key can dismiss. It is returned without being
 * shown, so the caller must call show() and later dismiss it.
 */
package com.brivilix.jyt;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

	/**
	 * 等待对话框
	 */
	public static Dialog getDialog(Context context, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}
}
