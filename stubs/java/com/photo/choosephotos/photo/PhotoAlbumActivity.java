/* Stand-in for the photo chooser's PhotoAlbumActivity: a grid (built in code) of the device's pictures from
 * MediaStore.Images.Media, newest first. Tapping a picture toggles its check; "完成" returns RESULT_OK with the
 * ParcelableArrayList extra "fileNames" holding the checked pictures as Items (photoID = _ID, photoPath = DATA),
 * in grid order. Back and "返回" return RESULT_CANCELED. Thumbnails load on a background thread. */
package com.photo.choosephotos.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhotoAlbumActivity extends Activity {
	private static final int COLUMNS = 3;

	private final ArrayList<Item> photos = new ArrayList<Item>();
	private boolean[] checked;
	private Button done;
	private GridAdapter adapter;
	private int cellSize;
	private final Handler handler = new Handler();
	/** One loader thread, ended when idle for a few seconds. */
	private final ExecutorService loader = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadPhotos();
		checked = new boolean[photos.size()];
		float density = getResources().getDisplayMetrics().density;
		int gap = (int) (2 * density + 0.5f);
		cellSize = (getResources().getDisplayMetrics().widthPixels - gap * (COLUMNS + 1)) / COLUMNS;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF333333);
		int pad = (int) (8 * density + 0.5f);
		bar.setPadding(pad, pad, pad, pad);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setTextSize(16);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView title = new TextView(this);
		title.setText("相册");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		done = new Button(this);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				returnChecked();
			}
		});
		bar.addView(back);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(done);
		root.addView(bar);

		GridView grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		grid.setHorizontalSpacing(gap);
		grid.setVerticalSpacing(gap);
		grid.setPadding(gap, gap, gap, gap);
		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				checked[position] = !checked[position];
				adapter.notifyDataSetChanged();
				updateDone();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		updateDone();
	}

	@Override
	protected void onDestroy() {
		loader.shutdownNow();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void loadPhotos() {
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media._ID + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (path != null) {
					photos.add(new Item(cursor.getLong(0), path));
				}
			}
		} catch (RuntimeException e) {
			// No readable media store (e.g. storage permission refused): the album stays empty.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void updateDone() {
		int count = 0;
		for (boolean c : checked) {
			if (c) {
				count++;
			}
		}
		done.setText("完成(" + count + ")");
	}

	private void returnChecked() {
		ArrayList<Item> chosen = new ArrayList<Item>();
		for (int i = 0; i < photos.size(); i++) {
			if (checked[i]) {
				chosen.add(photos.get(i));
			}
		}
		Intent data = new Intent();
		data.putParcelableArrayListExtra("fileNames", chosen);
		setResult(RESULT_OK, data);
		finish();
	}

	private class GridAdapter extends BaseAdapter {
		public int getCount() {
			return photos.size();
		}

		public Object getItem(int position) {
			return photos.get(position);
		}

		public long getItemId(int position) {
			return photos.get(position).getPhotoID();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(PhotoAlbumActivity.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
				ImageView image = new ImageView(PhotoAlbumActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setBackgroundColor(0xFFE0E0E0);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				TextView mark = new TextView(PhotoAlbumActivity.this);
				mark.setText("✓");
				mark.setTextColor(Color.WHITE);
				mark.setBackgroundColor(0xFF2BB24C);
				mark.setGravity(Gravity.CENTER);
				int markSize = cellSize / 4;
				cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));
			}
			ImageView image = (ImageView) cell.getChildAt(0);
			cell.getChildAt(1).setVisibility(checked[position] ? View.VISIBLE : View.INVISIBLE);
			Item item = photos.get(position);
			if (!Long.valueOf(item.getPhotoID()).equals(image.getTag())) {
				image.setTag(item.getPhotoID());
				image.setImageDrawable(null);
				loadThumbnail(image, item);
			}
			return cell;
		}
	}

	/** Loads the MediaStore micro thumbnail of item off the main thread and shows it if image still shows item. */
	private void loadThumbnail(final ImageView image, final Item item) {
		loader.execute(new Runnable() {
			public void run() {
				final Bitmap thumbnail;
				try {
					thumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), item.getPhotoID(),
							MediaStore.Images.Thumbnails.MICRO_KIND, null);
				} catch (RuntimeException e) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						if (Long.valueOf(item.getPhotoID()).equals(image.getTag())) {
							image.setImageBitmap(thumbnail);
						}
					}
				});
			}
		});
	}
}
