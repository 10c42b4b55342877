/*
 * Lists products from a paged POST endpoint, filtered by the brand_id and keyword intent extras.
 * The user can tick rows and edit a row's price in a dialog, then submit every ticked product to a
 * second endpoint along with the shop_id from MyApplication.Userinfo. Pull-to-refresh and
 * load-more on the XListView both go through initData, which appends one page to addProducts and
 * to the parallel hashMaps price list and then advances page. MyAdapter builds each row from those
 * two lists by index and records ticked products in needUps, which is the only list the submit
 * button reads.
 */
package com.evsavan;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavan.application.MyApplication;
import com.evsavan.bean.AddProduct;
import com.evsavan.bean.NeedUp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddProductFromListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener{
    private FinalBitmap fb;
    private MyAdapter myadapter;
    private XListView xListView;
    private String brand_id;
    private String keyword;
    /**
     * Next page number to request. It starts at 0, is reset to 0 by onRefresh, and is incremented
     * only after a response with code 1, so a rejected or failed request leaves the same page to
     * be asked for again.
     */
    private int page = 0;
    ArrayList<AddProduct> addProducts = new ArrayList<AddProduct>();
    ArrayList<Integer> ids = new ArrayList<Integer>();
    ArrayList<String> need_ids = new ArrayList<String>();
    /**
     * Ticked products, each holding a product id and the price read from hashMaps when it was
     * ticked. onRefresh empties this list and the price dialog removes the edited product;
     * submitting leaves it as it is.
     */
    ArrayList<NeedUp> needUps = new ArrayList<NeedUp>();
    /**
     * One map per row, aligned by index with addProducts, whose "price" key holds the price that
     * is shown and sent. The price dialog replaces a row's map, so edited prices live here and not
     * in the AddProduct.
     */
    ArrayList<HashMap<String,Object>> hashMaps = new ArrayList<HashMap<String, Object>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product_from_list);
        fb=FinalBitmap.create(this);
        brand_id = getIntent().getStringExtra("brand_id");
        keyword = getIntent().getStringExtra("keyword");

        TextView tv_shangjia = (TextView) findViewById(R.id.tv_shangjia);
        ImageView btn_back = (ImageView) findViewById(R.id.btn_back);


        xListView = (me.maxwin.view.XListView)findViewById(R.id.xlistView);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);

        xListView.setXListViewListener(this);
        initData();

        btn_back.setOnClickListener(this);
        tv_shangjia.setOnClickListener(this);
    }

    /**
     * True when no initData request is in flight. initData clears it and both callbacks set it
     * again, and onRefresh and onLoadMore start a request only when it is true, so overlapping
     * pulls cannot fetch the same page twice.
     */
    boolean getdata;
    private void initData(){
        getdata = false;
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // brand_id and keyword are sent only when they differ from the empty string, so a caller
        // leaves out a filter by passing it empty.
        if(!"".equals(brand_id)){
            params.put("brand_id", brand_id);
        }

        if(!"".equals(keyword)){
            params.put("keyword", keyword);
        }

        params.put("page", page + "");
        finalHttp.post("http://www.market.example/?g=interface&m=index&a=add_products_sale", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    int code = jsonObject.getInt("code");
                    if(code == 1){
                        JSONArray jo_data = jsonObject.getJSONArray("products_list");
                        // Each product is appended to addProducts and its price map to hashMaps in
                        // the same step, which keeps the two lists the same length for the
                        // adapter's position lookups.
                        for (int i = 0; i < jo_data.length(); i++) {
                            String productsname = jo_data.getJSONObject(i).getString("productsname");
                            // The option fields are not read from the response and are stored as
                            // empty strings.
                            String option_title = "";
                            String option_value = "";
                            String option_unit = "";
                            String price = jo_data.getJSONObject(i).getString("price");
                            String img = jo_data.getJSONObject(i).getString("img");
                            String products_id = jo_data.getJSONObject(i).getString("products_id");

                            AddProduct addProduct = new AddProduct(productsname,option_title,option_value,option_unit,price,img,products_id);

                            HashMap<String,Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("price", price);
                            hashMaps.add(hashMap);

                            addProducts.add(addProduct);
                            if (myadapter!=null)
                                myadapter.notifyDataSetChanged();
                        }
                        // The adapter is attached only after the first successful page. Later
                        // pages reach the screen through the notifyDataSetChanged call inside the
                        // loop.
                        if(myadapter == null){
                            myadapter = new MyAdapter();
                            xListView.setAdapter(myadapter);
                        }
                        page = page+1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set after parsing even when parsing throws, so a malformed response still lets
                // the next pull start a request.
                getdata = true;
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                getdata = true;
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Returns the row view for a list position, counting header views. If the position is on
     * screen it returns the live child; otherwise it asks the adapter to build a new, detached
     * view. For example, with first visible position 3 and 5 children, positions 3 to 7 are on
     * screen and position 5 maps to child index 2.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        View result = null;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            result = listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            result = listView.getChildAt(childIndex);
        }
        return result;
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_shangjia:
                // With nothing ticked, a toast is shown and no request is sent.
                if(needUps.size() < 1){
                    Toast.makeText(this,"您未勾选需要上架的商品",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends one independent POST per ticked product, carrying the price stored in its
                // NeedUp. Each response's msg is shown as its own toast.
                for (int i = 0; i < needUps.size(); i++) {
                    FinalHttp finalHttp = new FinalHttp();
                    AjaxParams params = new AjaxParams();
                    params.put("shop_id", MyApplication.Userinfo.getString("shop_id",""));
                    params.put("products_id", needUps.get(i).getId());
                    params.put("price", needUps.get(i).getPrice());

                    finalHttp.post("http://www.market.example/?g=interface&m=index&a=pro_sale", params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object t) {
                            try {
                                JSONObject jsonObject = new JSONObject(t.toString());
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(AddProductFromListActivity.this,msg,Toast.LENGTH_SHORT).show();
                                int code = jsonObject.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            super.onSuccess(t);
                        }
                    });
                }
                break;
        }
    }
    /**
     * Finishes with a slide transition before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Disables load-more while refreshing, empties all row data and ticks, and redraws the now
     * empty list. It restarts from page 0 only if no request is in flight, and onLoad later
     * re-enables both gestures.
     */
    @Override
    public void onRefresh() {
        xListView.setPullLoadEnable(false);
        page = 0;
        addProducts.clear();
        hashMaps.clear();
        needUps.clear();
        if(myadapter == null){
            myadapter = new MyAdapter();
            xListView.setAdapter(myadapter);
        }else{
            myadapter.notifyDataSetChanged();
        }
        if(getdata)
            initData();
        onLoad();
    }

    /**
     * Fetches the next page, skipping the request if one is still running; onLoad still stops the
     * indicator.
     */
    @Override
    public void onLoadMore() {
        xListView.setPullRefreshEnable(false);
        if(getdata)
            initData();
        onLoad();
    }

    /**
     * After 3000 ms, stops both indicators whether or not the request has finished, stamps the
     * refresh time with the current local time, and re-enables the pull directions that onRefresh
     * or onLoadMore turned off.
     */
    private void onLoad() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                xListView.stopRefresh();
                xListView.stopLoadMore();
                xListView.setRefreshTime(new Date().toLocaleString());
                xListView.setPullLoadEnable(true);
                xListView.setPullRefreshEnable(true);
            }
        }, 3000);
    }
    /**
     * Builds rows from addProducts and hashMaps by position. Both enabled checks return false so
     * rows ignore list item clicks, while the checkbox and price-edit views inside each row still
     * take their own clicks.
     */
    class MyAdapter extends BaseAdapter{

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
            return addProducts.size();
        }

        /**
         * Returns the position itself rather than a product, so callers must index addProducts
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Every call inflates a new row and ignores convertView, so row state such as the tick
            // has to be rebuilt from needUps each time.
            View itemView = getLayoutInflater().inflate(R.layout.list_item_add_products, null);
            TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            TextView tv_optionsname = (TextView) itemView.findViewById(R.id.tv_optionsname);
            TextView tv_option_value = (TextView) itemView.findViewById(R.id.tv_option_value);
            final TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            TextView tv_gaijia = (TextView) itemView.findViewById(R.id.tv_gaijia);
            ImageView img_shop_head = (ImageView) itemView.findViewById(R.id.img_shop_head);
            final CheckBox ck = (CheckBox) itemView.findViewById(R.id.checkBox);
            fb.display(img_shop_head, "http://www.market.example" + addProducts.get(position).getImg());
            tv_title.setText(addProducts.get(position).getProductsname());
            // Option text is set only when the value is present and is not the literal string
            // null.
            if (addProducts.get(position).getOptionsname() != null && !"null".equals(addProducts.get(position).getOptionsname().toString())){
                tv_optionsname.setText(addProducts.get(position).getOptionsname());
            }
            if (addProducts.get(position).getOption_value() != null && !"null".equals(addProducts.get(position).getOption_value().toString())){
                tv_option_value.setText(addProducts.get(position).getOption_value()+addProducts.get(position).getOption_unit());
            }
            // The price comes from hashMaps rather than the AddProduct, so edited prices appear
            // here.
            tv_price.setText(hashMaps.get(position).get("price").toString());
            // 行重建时保留勾选
            ck.setChecked(needUps.contains(new NeedUp(addProducts.get(position).getProducts_id(), "")));
            // The listener is attached after setChecked, so restoring the tick on a freshly
            // inflated row does not add the product to needUps a second time.
            ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // +1 skips the list's header view
                    if(isChecked){
                        View viewByPosition = getViewByPosition(position + 1, xListView);
                        TextView view = (TextView) viewByPosition.findViewById(R.id.tv_price);
                        // The price captured is the row's current entry in hashMaps, so an edited
                        // price is the one that gets submitted.
                        NeedUp needUp=new NeedUp(addProducts.get(position).getProducts_id(),hashMaps.get(position).get("price").toString());
                        needUps.add(needUp);
                    }else{
                        View viewByPosition = getViewByPosition(position + 1, xListView);
                        TextView view = (TextView) viewByPosition.findViewById(R.id.tv_price);
                        NeedUp needUp=new NeedUp(addProducts.get(position).getProducts_id(),hashMaps.get(position).get("price").toString());
                        needUps.remove(needUp);
                    }
                }
            });

            // Opens a dialog to edit this row's price. The dialog and its input field are kept in
            // this listener so the cancel and save handlers can reach them.
            tv_gaijia.setOnClickListener(new View.OnClickListener() {
                private AlertDialog create;
                private EditText et_new_price;

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddProductFromListActivity.this);
                    create = builder.create();
                    LayoutInflater inflater = getLayoutInflater();
                    View inflate = inflater.inflate(R.layout.dia_change_price, null);
                    et_new_price = (EditText) inflate.findViewById(R.id.et_new_price);
                    TextView cancle = (TextView) inflate.findViewById(R.id.cancle);
                    TextView save = (TextView) inflate.findViewById(R.id.save);
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(create!=null){
                                create.cancel();
                            }
                        }
                    });
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 改价后该行重建为未勾选，旧价格的勾选一并取消
                            needUps.remove(new NeedUp(addProducts.get(position).getProducts_id(), ""));
                            // The typed text replaces the row's price map exactly as entered; an
                            // empty field gives an empty price.
                            HashMap<String,Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("price", et_new_price.getText().toString());
                            hashMaps.set(position,hashMap);
                            // Makes the adapter rebuild the visible rows, which reads the new
                            // price from hashMaps.
                            myadapter.notifyDataSetChanged();
                            if(create!=null){
                                create.cancel();
                            }
                        }
                    });
                    create.setView(inflate, 0, 0, 0, 0);
                    create.show();
                }
            });

            return itemView;
        }
    }
}
