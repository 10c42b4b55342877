/* Stand-in for the ZProgressHUD library: a modal spinner dialog in the window of the given activity. */
package com.thuongnh.zprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class ZProgressHUD extends Dialog {
	private ZProgressHUD(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}

	/** A spinner for this activity's window. */
	public static ZProgressHUD getInstance(Context context) {
		return new ZProgressHUD(context);
	}
}
