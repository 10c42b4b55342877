/* Stand-in for the iOS-style AlertDialog: a centred android.app.Dialog built in code with a title and a row of
 * buttons (negative on the left, positive on the right). Each button runs its listener, then dismisses. */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog {
	private final Context context;
	private final Dialog dialog;
	private final TextView title;
	private final TextView negative;
	private final TextView positive;
	private final View buttonLine;

	/**
	 * Everything is built here, so builder() may be skipped, unlike the library, where builder()
	 * creates the dialog the setters use.
	 */
	public AlertDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.WHITE);
		shape.setCornerRadius(dp(8));
		box.setBackgroundDrawable(shape);
		title = new TextView(context);
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		title.setPadding(dp(16), dp(20), dp(16), dp(20));
		title.setVisibility(View.GONE);
		box.addView(title);
		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		box.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		LinearLayout buttons = new LinearLayout(context);
		negative = button();
		positive = button();
		buttonLine = new View(context);
		buttonLine.setBackgroundColor(0xFFDDDDDD);
		buttons.addView(negative, new LinearLayout.LayoutParams(0, dp(44), 1));
		buttons.addView(buttonLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(positive, new LinearLayout.LayoutParams(0, dp(44), 1));
		box.addView(buttons);
		dialog.setContentView(box);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** The dialog is built by the constructor; this only keeps the builder chain. */
	public AlertDialog builder() {
		return this;
	}

	public AlertDialog setTitle(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		bind(positive, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		bind(negative, text, listener);
		return this;
	}

	/**
	 * With neither button set, none is shown here. The library's AlertDialog then adds a 确定 button
	 * that just dismisses, and with no title or message it shows the title 提示.
	 */
	public void show() {
		boolean both = positive.getVisibility() == View.VISIBLE && negative.getVisibility() == View.VISIBLE;
		buttonLine.setVisibility(both ? View.VISIBLE : View.GONE);
		dialog.show();
	}

	private void bind(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	private TextView button() {
		TextView button = new TextView(context);
		button.setTextSize(17);
		button.setTextColor(0xFF037BFF);
		button.setGravity(Gravity.CENTER);
		button.setVisibility(View.GONE);
		return button;
	}

	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
