/* Stand-in for the iOS-style ActionSheetDialog: a bottom sheet (an android.app.Dialog built in code) that lists the
 * added items in order above a cancel row. Tapping an item dismisses the sheet, then calls the item's listener
 * with its 1-based position in the list. */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionSheetDialog {
	public enum SheetItemColor {
		Blue(0xFF037BFF), Red(0xFFFD4A2E);

		final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private final Dialog dialog;
	private final LinearLayout items;
	private int count;

	/**
	 * Everything is built here, so builder() may be skipped, unlike the library, where builder()
	 * creates the dialog that the other methods use.
	 */
	public ActionSheetDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int gap = dp(8);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(gap, gap, gap, gap);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setBackgroundDrawable(rounded());
		root.addView(items);
		TextView cancel = row("取消", Color.DKGRAY);
		cancel.setBackgroundDrawable(rounded());
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
		params.topMargin = gap;
		root.addView(cancel, params);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** The sheet is built by the constructor; this only keeps the builder chain. */
	public ActionSheetDialog builder() {
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		if (count > 0) {
			View line = new View(context);
			line.setBackgroundColor(0xFFDDDDDD);
			items.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		final int which = ++count;
		TextView item = row(text, color == null ? SheetItemColor.Blue.color : color.color);
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFEAEAEA));
		background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
		item.setBackgroundDrawable(background);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		items.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		return this;
	}

	public void show() {
		dialog.show();
	}

	private TextView row(String text, int color) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(color);
		row.setTextSize(18);
		row.setGravity(Gravity.CENTER);
		row.setClickable(true);
		return row;
	}

	private GradientDrawable rounded() {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.WHITE);
		shape.setCornerRadius(dp(8));
		return shape;
	}

	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
