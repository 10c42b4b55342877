/*
 * Shows a paged list fetched by POST from a remote endpoint, with pull-to-refresh and load-more
 * through XListView. onCreateView builds the list and starts initData. Its success callback parses
 * the JSON array into baoguanglans, creates the adapter on first use and advances page. onRefresh
 * resets page and clears the list before fetching again, while onLoadMore fetches the next page.
 * After every response or failure, onLoad stops both indicators and turns both gestures back on.
 * Whatever was last passed to setPosition is sent as is_black_red with each request.
 */
package com.evsavan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavan.R;
import com.evsavan.WebDetailActivity;
import com.evsavan.bean.Baoguanglan;

import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeiBangFragment extends Fragment implements XListView.IXListViewListener {
    private FinalBitmap fb;
    private XListView xListView;
    private Myadapter myadapter;
    /**
     * This is the one list the adapter reads; success callbacks append to it and onRefresh clears
     * it.
     */
    private ArrayList<Baoguanglan> baoguanglans = new ArrayList<Baoguanglan>();

    /**
     * page counts the pages loaded since the last refresh: it starts at 0, is sent with every
     * request and grows by one after each response with code 1. my_position stays 0 until
     * setPosition is called.
     */
    private int page = 0, my_position;
    /**
     * Gates onRefresh. It is cleared at the start of initData and set again when the response or
     * the failure arrives.
     */
    boolean getdata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hei, null);
        fb = FinalBitmap.create(getActivity());
        xListView = (XListView) view.findViewById(R.id.listView);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        // The first page loads as soon as the view is built; the adapter is created later, in the
        // success callback. A view built again for this fragment gets the adapter that exists.
        if (myadapter != null) xListView.setAdapter(myadapter);
        initData();
        return view;
    }

    private void initData() {
        getdata = false;
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        // Both values are sent as strings; with my_position 1 and page 0, the request carries
        // is_black_red=1 and page=0.
        ajaxParams.put("is_black_red", my_position + "");
        ajaxParams.put("page", page + "");
        finalHttp.post("http://www.listing.example/?g=interface&m=index&a=exposure", ajaxParams,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        getdata = true;
                        // onLoad is posted before parsing, so the indicators are reset even when
                        // parsing below throws or the code is not 1.
                        onLoad();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(t.toString());
                            int code = jsonObject.getInt("code");
                            // Any code other than 1 leaves both the list and page untouched.
                            if (code == 1) {
                                JSONArray ja_data = jsonObject
                                        .getJSONArray("data");
                                // Every item must have id, title, content, img, is_black_red and
                                // url, because getString throws on a missing key. When that
                                // happens, the catch skips the rest of the array and the page
                                // increment, while the items already added stay in the list.
                                for (int i = 0; i < ja_data.length(); i++) {
                                    // ID 标题 内容 图片地址
                                    String id = ja_data.getJSONObject(i)
                                            .getString("id");
                                    String title = ja_data.getJSONObject(i)
                                            .getString("title");
                                    String sec_title = ja_data.getJSONObject(i)
                                            .getString("content");
                                    String img = ja_data.getJSONObject(i)
                                            .getString("img");
                                    ja_data.getJSONObject(i).getString(
                                            "is_black_red");
                                    String url = ja_data.getJSONObject(i)
                                            .getString("url");

                                    Baoguanglan baoguanglan = new Baoguanglan(
                                            id, title, sec_title, img, url);
                                    baoguanglans.add(baoguanglan);
                                    // Notifies once per item when an adapter already exists; on
                                    // the first page the adapter is still null here and is created
                                    // after the loop.
                                    if (myadapter != null)
                                        myadapter.notifyDataSetChanged();
                                }
                                if (myadapter == null) {
                                    myadapter = new Myadapter();
                                    xListView.setAdapter(myadapter);
                                }
                                // page advances only when the code is 1, so a rejected response
                                // repeats the same page on the next request.
                                page += 1;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        getdata = true;
                        onLoad();
                        // Once the fragment is detached there is no context for the toast.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "网络异常，请检查网络后重试",
                                Toast.LENGTH_SHORT).show();
                        super.onFailure(t, errorNo, strMsg);
                    }

                });
    }

    // 设置请求参数 is_black_red 的值
    public void setPosition(int position) {
        // The value is only stored here and takes effect on the next initData call, so after the
        // first load a change is sent only on a refresh or load-more.
        my_position = position;
    }

    @Override
    public void onRefresh() {
        // Load-more stays disabled until the response or failure calls onLoad.
        xListView.setPullLoadEnable(false);
        // With page reset and the list cleared, the list stays empty until the response arrives;
        // the adapter is notified so the rows disappear at once.
        page = 0;
        baoguanglans.clear();
        if (myadapter == null) {
            myadapter = new Myadapter();
            xListView.setAdapter(myadapter);
        } else {
            myadapter.notifyDataSetChanged();
        }
        // No request is sent while getdata is false, that is, while a request is still pending;
        // its response fills the list and hides the indicators.
        if (getdata) {
            initData();
        }
    }

    @Override
    public void onLoadMore() {
        // Refresh is disabled until the response or failure calls onLoad, so it cannot clear the
        // list during this load.
        xListView.setPullRefreshEnable(false);
        // The next request uses the current page, which equals the number of pages loaded since
        // the last refresh; after two successful loads it asks for page=2.
        initData();
    }

    private void onLoad() {
        // Called from the request's callbacks; runs next on the looper of the thread that called it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // Shows the time of this response as the last refresh time.
                xListView.setRefreshTime(new Date().toLocaleString());
                xListView.setPullLoadEnable(true);
                xListView.setPullRefreshEnable(true);
            }

        });
    }

    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The size is read from the live list, so calling notifyDataSetChanged after a clear
            // or an add is enough to update the rows.
            return baoguanglans.size();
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View inflate = getActivity().getLayoutInflater().inflate(
                    R.layout.list_item_yuer, null);
            ImageView img = (ImageView) inflate.findViewById(R.id.img);
            TextView title = (TextView) inflate.findViewById(R.id.title);
            TextView sec_title = (TextView) inflate
                    .findViewById(R.id.sec_title);
            title.setText(baoguanglans.get(position).getTitle());
            sec_title.setText(baoguanglans.get(position).getSec_title());
            // Image paths and item URLs from the response are appended to the same host before
            // use, and FinalBitmap loads the image into this row's ImageView.
            fb.display(img, "http://www.listing.example" + baoguanglans.get(position).getImg());

            inflate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click opens WebDetailActivity with the item's full address and title as
                    // the extras uri and title.
                    Intent toWebDetailActivity4 = new Intent(getActivity(),
                            WebDetailActivity.class);
                    toWebDetailActivity4.putExtra("uri", "http://www.listing.example"
                            + baoguanglans.get(position).getUrl());
                    toWebDetailActivity4.putExtra("title", baoguanglans
                            .get(position).getTitle());
                    startActivity(toWebDetailActivity4);
                    // Called right after startActivity so that the slide animations apply to this
                    // transition.
                    getActivity().overridePendingTransition(
                            R.anim.slide_in_left, R.anim.slide_out_right);

                }
            });
            return inflate;
        }

    }
}
