/* Stand-in for the photo chooser's AddImageGridAdapter: square tiles for a Gallery, one per entry of the caller's
 * live bitmap list (read at every call, so the caller's in-place changes show after notifyDataSetChanged).
 * A null entry gives an empty tile. */
package com.photo.choosephotos.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class AddImageGridAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Bitmap> bitmaps;

	public AddImageGridAdapter(Context context, ArrayList<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}

	public int getCount() {
		return bitmaps.size();
	}

	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView instanceof ImageView) {
			image = (ImageView) convertView;
		} else {
			int size = (int) (72 * context.getResources().getDisplayMetrics().density + 0.5f);
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPadding(size / 18, size / 18, size / 18, size / 18);
			// Gallery casts its children's layout params to its own type.
			image.setLayoutParams(new Gallery.LayoutParams(size, size));
		}
		Bitmap bitmap = bitmaps.get(position);
		if (bitmap != null && !bitmap.isRecycled()) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageDrawable(null);
		}
		return image;
	}
}
