/* Stand-in for the photo chooser's SelectPicPopupWindow: a bottom popup built in code with a "take photo" and a
 * "pick from album" button, carrying the app's ids btn_take_photo and btn_pick_photo and the caller's click
 * listener, and a cancel button (id btn_cancel) that dismisses it. A touch outside also dismisses it.
 * It wraps an android.widget.PopupWindow instead of extending it: against the android-all jar, PopupWindow also
 * has a public showAtLocation(IBinder, int, int, int), and the callers' showAtLocation(findViewById(...), ...)
 * (generic findViewById) would be ambiguous between the two. */
package com.photo.choosephotos.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evsavan.R;

public class SelectPicPopupWindow {
	private final PopupWindow window;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		window = new PopupWindow(context);
		int gap = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xF0F2F2F2);
		panel.setPadding(gap * 2, gap, gap * 2, gap);
		panel.addView(button(context, R.id.btn_take_photo, "拍照", itemsOnClick, gap));
		panel.addView(button(context, R.id.btn_pick_photo, "从相册选择", itemsOnClick, gap));
		panel.addView(button(context, R.id.btn_cancel, "取消", new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		}, gap));
		window.setContentView(panel);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}

	private static Button button(Activity context, int id, String text, View.OnClickListener listener, int gap) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = gap / 2;
		params.bottomMargin = gap / 2;
		button.setLayoutParams(params);
		return button;
	}
}
