/*
 * Shows a two-pane category browser: it downloads the category list, writes the raw reply to a
 * JSON file on external storage, fills the left list with categories, and places a RightFragment
 * for the chosen category in the right pane. For the first category it also posts a second request
 * whose brand groups fill my_listview, one titled grid of brands per group. The search field, a
 * brand image or a brand cell each open GoodsListActivity with either a keyword or a brand id. The
 * adapters share the activity fields lefts, textcolors, old_color_change_item, rights and
 * ja_sub_t_brand, and each list must be filled before its adapter is attached, because getView
 * indexes into it directly.
 */
package com.evsavan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavan.bean.Left;
import com.evsavan.bean.Right;
import com.evsavan.fragment.RightFragment;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondActivitybackUp extends FragmentActivity {

    private EditText et_search;
    private ListView listView;
    private ListView my_listview;
    private GridView gridView;
    private TextView tv_classes;
    private ZProgressHUD progressHUD;
    /**
     * Categories parsed from type_list, in reply order; index i here is row i of the left list and
     * entry i of textcolors.
     */
    ArrayList<Left> lefts = new ArrayList<Left>();
    /**
     * Read by MyGridViewAdapter; within this class it is only ever cleared, when a category is
     * tapped.
     */
    ArrayList<Right> rights = new ArrayList<Right>();
    ArrayList<Integer> myids = new ArrayList<Integer>();
    private FinalBitmap fb;
    private ImageView img_right;
    private TextView tv_leiming;
    private MyGridViewAdapter myGridViewAdapter;
    /**
     * Brand groups from the second request; MyListGirdadapter reads it again on every getView
     * instead of copying it.
     */
    private JSONArray ja_sub_t_brand;
    private MyLeftAdapter adapter;
    /**
     * Index of the category currently drawn in the highlight colour; starts at 0 to match
     * textcolors[0] being set to tv_color1.
     */
    private int old_color_change_item = 0;

    private FrameLayout fl_right;

    /**
     * Orange highlight used for the selected category's text; tv_color2 is the dark grey used for
     * every other row.
     */
    int tv_color1 = Color.rgb(255, 80, 0);
    int tv_color2 = Color.rgb(41, 41, 41);

    /**
     * Per-row text colour, one entry per category, built after parsing so that
     * MyLeftAdapter.getView can index it by position.
     */
    private int[] textcolors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_backup);
        fl_right = (FrameLayout) findViewById(R.id.fl_right);
        progressHUD = ZProgressHUD.getInstance(this);
        fb = FinalBitmap.create(SecondActivitybackUp.this);
        et_search = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.listview_classes);
        my_listview = (ListView) findViewById(R.id.my_listview);
        gridView = (GridView) findViewById(R.id.gridview_classes);
        // The hint embeds an img tag whose src is the drawable's numeric resource id; imageGetter
        // turns that number back into a Drawable, so the icon shows inline before the hint text.
        et_search.setHint(Html.fromHtml("<img src=\"" + R.drawable.search_icon + "\" /> " + "搜索宝贝,品牌", imageGetter, null));
        et_search.setGravity(Gravity.CENTER);
        et_search.setBackgroundResource(R.drawable.serach_white_bg);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; the keyword is sent with empty
                // type_id and brand_id so the goods list filters by text alone.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 按关键字搜索商品
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard before leaving so it does not stay open over the
                    // next screen.
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    Intent toGoodsListActivity = new Intent(SecondActivitybackUp.this, GoodsListActivity.class);
                    toGoodsListActivity.putExtra("type_id", "");
                    toGoodsListActivity.putExtra("brand_id", "");
                    toGoodsListActivity.putExtra("keyword", et_search.getText().toString());
                    startActivity(toGoodsListActivity);
                    // The slide animation is applied through the parent activity, which holds this
                    // screen as a child.
                    getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs after the new screen is started.
                return false;

            }
        });
        //分类
        getClassesData();

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    //获取分类数据
    private void getClassesData() {
        FinalHttp finalHttp = new FinalHttp();
        // GET for the category and brand lists; on success the left list, right pane and brand
        // groups are set up, and on failure only a toast is shown.
        finalHttp.get("http://www.shop.example/?g=interface&m=index&a=search", new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                // The HUD is shown only if the activity is still alive and the HUD is not already
                // visible, so repeated starts do not stack dialogs.
                if (!SecondActivitybackUp.this.isFinishing() && progressHUD != null && !progressHUD.isShowing()) {
                    progressHUD.show();
                }
                super.onStart();
            }

            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject object = new JSONObject(o.toString());
                    int code = object.getInt("code");
                    // Any non-zero code is treated as a usable reply; with code 0 nothing is
                    // parsed and the HUD is simply closed below.
                    if (code != 0) {
                        // Deleting first matters because put opens the file in append mode;
                        // without it each reply would be added after the previous one and the file
                        // would no longer hold a single JSON object.
                        DeleteFileIfIsExists("classfica");
                        put(o.toString(), "classfica");

                        JSONArray jsonArray_left = object.getJSONArray("type_list");
                        // The brand list is read but not kept; getJSONArray throws when the key is
                        // missing or not an array, so such a reply stops parsing here before any
                        // category is added.
                        object.getJSONArray("brand_list");
                        for (int i = 0; i < jsonArray_left.length(); i++) {
                            JSONObject obj = jsonArray_left.getJSONObject(i);
                            String id = obj.getString("id");
                            String name = obj.getString("title");
                            Left left = new Left(id, name);
                            lefts.add(left);
                        }
                        // With an empty type_list no adapter, fragment or second request is
                        // created and the left pane stays blank.
                        if (lefts.size() != 0) {
                            textcolors = new int[lefts.size()];
                            // Example: three categories give textcolors = {orange, grey, grey}, so
                            // the first row starts highlighted to match old_color_change_item = 0
                            // and clickTemp = 0.
                            for (int i = 0; i < lefts.size(); i++) {
                                if (i == 0) {
                                    textcolors[i] = tv_color1;
                                } else {
                                    textcolors[i] = tv_color2;
                                }
                            }
                            adapter = new MyLeftAdapter();
                            listView.setAdapter(adapter);
                            RightFragment rig = new RightFragment();
                            rig.setMyid(lefts.get(0).getId());
                            // The reply may come after the screen was left and its state saved.
                            getSupportFragmentManager().beginTransaction().replace(R.id.fl_right, rig).commitAllowingStateLoss();
                            // A second request, posted with the first category's id, fetches that
                            // category's brand groups for my_listview; it has no failure handler
                            // and does not show the HUD.
                            FinalHttp eHttp = new FinalHttp();
                            AjaxParams params = new AjaxParams();
                            params.put("type_id", lefts.get(0).getId());
                            eHttp.post("http://www.shop.example/index.php?g=interface&m=index&a=ex_search", params, new AjaxCallBack<Object>() {

                                private MyListGirdadapter girdadapter;

                                @Override
                                public void onSuccess(Object o) {
                                    try {
                                        JSONObject object = new JSONObject(o.toString());
                                        ja_sub_t_brand = object.getJSONArray("sub_t_brand");
                                        // The list adapter is attached only when there is at least
                                        // one group; an empty sub_t_brand leaves my_listview
                                        // without an adapter.
                                        if (ja_sub_t_brand.length() > 0) {
                                            girdadapter = new MyListGirdadapter();
                                            my_listview.setAdapter(girdadapter);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    super.onSuccess(o);
                                }

                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // The HUD is closed after parsing whether or not parsing succeeded, before the
                // second request has answered.
                if (!SecondActivitybackUp.this.isFinishing() && progressHUD != null && progressHUD.isShowing()) {
                    progressHUD.cancel();
                }
                super.onSuccess(o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (!SecondActivitybackUp.this.isFinishing() && progressHUD != null && progressHUD.isShowing()) {
                    progressHUD.cancel();
                }
                // On network failure the HUD is closed and a short toast asks the user to check
                // the network and retry.
                Toast.makeText(SecondActivitybackUp.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                super.onFailure(t, errorNo, strMsg);
            }
        });


    }


    /**
     * Static helper that writes data as UTF-8 to evsavan/<name>.json under the fixed card path,
     * appending to any existing file; any failure, such as a missing directory, is only logged.
     */
    public static void put(String data, String name) {
        try {
            FileOutputStream fio = new FileOutputStream("/mnt/sdcard/evsavan/" + name + ".json", true);
            OutputStreamWriter out = new OutputStreamWriter(fio, "utf-8");
            out.write(data);
            out.flush();
            out.close();
            fio.close();
        } catch (Exception e) {
            Log.e("m", "file write error");

        }

    }


    /**
     * Reads the file back by joining its lines with no separators between them; it returns an
     * empty string when external storage is not mounted, the file is absent, or reading fails.
     */
    public String get(String name) {    //读取name对应文件中的数据
        StringBuffer str = new StringBuffer();
        try {
            if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {//判断SD是否存在
                File file = new File("/mnt/sdcard/evsavan/" + name + ".json");//获取目录下文件file
                if (file.exists()) {//判断文件是否存在
                    FileInputStream fileR = new FileInputStream(file);
                    BufferedReader reads = new BufferedReader(new InputStreamReader(fileR));
                    String st;
                    while ((st = reads.readLine()) != null) {
                        str.append(st);
                    }
                    fileR.close();
                } else {
                    System.out.println("该目录下文件不存在");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str.toString();
    }

    /**
     * Removes the cached file for name if present; the result of delete is ignored, so a failed
     * delete passes silently.
     */
    public void DeleteFileIfIsExists(String name) {        //删除name对应的json文件
        File file = new File("/mnt/sdcard/evsavan/" + name + ".json");
        if (file.exists()) file.delete();
    }

    /**
     * Left-pane adapter over lefts; clickTemp marks the row drawn with a white background, and row
     * text colours come from textcolors.
     */
    class MyLeftAdapter extends BaseAdapter {

        private ImageView img_vertical2;
        private RelativeLayout rl_bg;
        private int clickTemp = 0;

        /**
         * 标识选择的Item
         *
         * @param position
         */
        public void setSeclection(int position) {
            clickTemp = position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // All rows report disabled, so ListView item clicks are not delivered; selection is
            // handled by the click listener that getView sets on each row view.
            return false;
        }

        @Override
        public int getCount() {
            return lefts.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each refresh
            // rebuilds every visible row and rebinds its listener.
            View view = getLayoutInflater().inflate(R.layout.goods_class, null);
            rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            tv_classes = (TextView) view.findViewById(R.id.tv_classes);
            img_vertical2 = (ImageView) view.findViewById(R.id.img_vertical2);
            tv_classes.setText(lefts.get(position).getName());
            tv_classes.setTextColor(textcolors[position]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row swaps in a new RightFragment for that category, using a normal
                    // commit because the tap happens while the activity is in the foreground.
                    RightFragment rig = new RightFragment();
                    rig.setMyid(lefts.get(position).getId());
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_right, rig).commit();
                    // Moves the highlight: the previous row's colour goes back to grey and the
                    // tapped row's turns orange. Example: tapping row 2 after row 0 sets
                    // textcolors[0] to grey, old_color_change_item to 2, and textcolors[2] to
                    // orange.
                    textcolors[old_color_change_item] = tv_color2;
                    old_color_change_item = position;
                    textcolors[position] = tv_color1;
                    adapter.notifyDataSetChanged();
                    adapter.setSeclection(position);
                    rights.clear();
                }
            });
            // Both branches set the same image; only the background differs, white for the
            // selected row and light grey for the rest.
            if (clickTemp == position) {//当前选中的Item改变背景颜色
                img_vertical2.setImageResource(R.drawable.vertical1);
                rl_bg.setBackgroundColor(Color.WHITE);
            } else {
                img_vertical2.setImageResource(R.drawable.vertical1);
                rl_bg.setBackgroundColor(Color.rgb(248, 248, 248));
            }
            return view;
        }
    }

    /**
     * 设置GridView的高度
     *
     * @param gridView
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        // Without an adapter there is nothing to measure, and the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int rows;
        int columns = 0;
        int horizontalBorderHeight = 0;
        // The column count and vertical spacing are read through reflection from GridView's
        // private fields; if either read fails, its value stays 0.
        Class<?> clazz = GridView.class;
        try {
            // 利用反射，取得每行显示的个数
            Field column = clazz.getDeclaredField("mRequestedNumColumns");
            column.setAccessible(true);
            columns = (Integer) column.get(gridView);
            // 利用反射，取得行间的横向分割线高度（纵向间距）
            Field verticalSpacing = clazz
                    .getDeclaredField("mVerticalSpacing");
            verticalSpacing.setAccessible(true);
            horizontalBorderHeight = (Integer) verticalSpacing.get(gridView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 判断数据总数÷每行个数是否整除。不能整除代表有多余，需要加一行
        if (listAdapter.getCount() % columns > 0) {
            rows = listAdapter.getCount() / columns + 1;
        } else {
            rows = listAdapter.getCount() / columns;
        }
        int totalHeight = 0;
        // Only rows views are measured, items 0 to rows-1, each standing in for one row's height.
        // measure(0, 0) passes UNSPECIFIED in both directions, so each view reports its natural
        // size.
        for (int i = 0; i < rows; i++) { // 只计算每项高度*行数
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Example: 3 rows of 100 px with 10 px spacing give 300 + 10 * 2 = 320 px.
        params.height = totalHeight + horizontalBorderHeight * (rows - 1);// 最后加上分割线总高度
        gridView.setLayoutParams(params);
    }

    /**
     * 设置ListView的高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        // Every item is inflated and measured with no size constraints, so the result fits only
        // when item heights do not depend on the list's width.
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 4 items of 50 px with a 2 px divider give 200 + 2 * 3 = 206 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

    }

    /**
     * gridview的适配器
     */
    class MyGridViewAdapter extends BaseAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return rights.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.grid_item_class_details, null);
            img_right = (ImageView) view.findViewById(R.id.img_right);
            tv_leiming = (TextView) view.findViewById(R.id.tv_leiming);
            // The image path from the bean is relative and is appended to the site root;
            // FinalBitmap loads it into the view.
            fb.display(img_right, "http://www.shop.example" + rights.get(position).getImg());
            tv_leiming.setText(rights.get(position).getName());
            img_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toGoodsListActivity = new Intent(SecondActivitybackUp.this, GoodsListActivity.class);
                    toGoodsListActivity.putExtra("type_id", "");
                    // Opens the goods list filtered by this brand's id, with the type and keyword
                    // left empty.
                    toGoodsListActivity.putExtra("brand_id", rights.get(position).getId());
                    toGoodsListActivity.putExtra("keyword", "");
                    startActivity(toGoodsListActivity);
                    getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            return view;
        }

    }

    /**
     * Initialised with the activity instance, before onCreate runs, so it is ready when the search
     * hint is parsed. The img src must be a decimal resource id; parseInt throws on anything else.
     * The icon is drawn at a fixed 25 by 25 pixels.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            int rId = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(rId);
            drawable.setBounds(0, 0, 25, 25);
            return drawable;
        }
    };

    /**
     * Outer adapter for my_listview: each row is one group from ja_sub_t_brand, holding an
     * optional title and a nested grid of that group's brands.
     */
    class MyListGirdadapter extends BaseAdapter {

        /**
         * Shared across all getView calls and overwritten by each one, so it only holds the brand
         * count of the row built last.
         */
        private int length;

        @Override
        public int getCount() {
            return ja_sub_t_brand.length();
        }

        @Override
        public Object getItem(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getItemId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getView(final int groupPosition, View convertView, ViewGroup parent) {
            View inflate = getLayoutInflater().inflate(R.layout.list_item_grid, null);
            final TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
            GridView gridView = (GridView) inflate.findViewById(R.id.my_gridview);
            try {
                // A group without a brands array throws here; the catch below returns the row with
                // its default title and an empty grid.
                length = ja_sub_t_brand.getJSONObject(groupPosition).getJSONArray("brands").length();
                if (length > 0) {
                    // An empty title hides the header, so the group's brands appear with no
                    // caption.
                    if ("".equals(ja_sub_t_brand.getJSONObject(groupPosition).getString("title"))) {
                        tv_title.setVisibility(View.GONE);
                    } else {
                        tv_title.setText(ja_sub_t_brand.getJSONObject(groupPosition).getString("title"));
                    }
                    // 每个分组的品牌数量单独保存，避免被其他分组覆盖
                    final int brandCount = length;
                    gridView.setAdapter(new BaseAdapter() {
                        @Override
                        public View getView(final int position, View convertView, ViewGroup parent) {
                            View view = getLayoutInflater().inflate(R.layout.grid_item_class_details, null);
                            img_right = (ImageView) view.findViewById(R.id.img_right);
                            tv_leiming = (TextView) view.findViewById(R.id.tv_leiming);
                            try {
                                // Each cell reads its group's brands array again by groupPosition
                                // and position, and shows that brand's image and title.
                                fb.display(img_right, "http://www.shop.example" + ja_sub_t_brand.getJSONObject(groupPosition).getJSONArray("brands").getJSONObject(position).getString("img"));
                                tv_leiming.setText(ja_sub_t_brand.getJSONObject(groupPosition).getJSONArray("brands").getJSONObject(position).getString("title"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent toGoodsListActivity = new Intent(SecondActivitybackUp.this, GoodsListActivity.class);
                                    toGoodsListActivity.putExtra("type_id", "");
                                    try {
                                        // If the brand id cannot be read, the intent is still
                                        // sent, just without a brand_id extra.
                                        toGoodsListActivity.putExtra("brand_id", ja_sub_t_brand.getJSONObject(groupPosition).getJSONArray("brands").getJSONObject(position).getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    toGoodsListActivity.putExtra("keyword", "");
                                    startActivity(toGoodsListActivity);
                                    getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            });
                            return view;
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public Object getItem(int position) {
                            return position;
                        }

                        @Override
                        public int getCount() {
                            return brandCount;
                        }

                        @Override
                        public boolean areAllItemsEnabled() {
                            return false;
                        }

                        @Override
                        public boolean isEnabled(int position) {
                            // Cells report disabled, so the grid's item clicks are not used; taps
                            // reach the listener on each cell view instead.
                            return false;
                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return inflate;
        }
    }
}
