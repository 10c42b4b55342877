/*
 * Drives sign-up for a phone number passed in by the caller: a cascading province, city and
 * district picker, then a form for name and password that is posted to the registration endpoint.
 * Province rows are fetched once in onCreate; city and district rows are fetched on demand from
 * the chosen parent id, and each level is shown in an AlertDialog held in the shared dialog field.
 * Choosing a higher level clears the lower ones, so the str_* selection fields always form a
 * consistent chain. On success the server's type decides the next screen. A second Bmob-based path
 * (zhuceliuchen then REG) checks for an existing user and saves a MyUser record.
 */
package com.evsavan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.evsavan.application.MyApplication;
import com.evsavan.bean.MyUser;
import com.xingguo.huang.evsavan.util.StringUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    private TextView tv_username, tv_passward, tv_make_sure_passward, next,tv_shen,tvCity,tvDistrict;
    private EditText et_username, et_passward, et_make_sure_passward;
    private ImageView btn_back;
    /**
     * Phone number from the launching intent's "phone" extra; it is sent as the "phone" form field
     * and forwarded to the next activity.
     */
    private String phString;

    /**
     * Parallel lists per level: the name at index i belongs to the id at index i, and a picker
     * row's position indexes both.
     */
    private ArrayList<String> shen_ids = new ArrayList<>();
    private ArrayList<String> shen_names = new ArrayList<>();
    private ArrayList<String> shi_ids = new ArrayList<>();
    private ArrayList<String> shi_names = new ArrayList<>();
    private ArrayList<String> qu_ids = new ArrayList<>();
    private ArrayList<String> qu_names = new ArrayList<>();

    /**
     * Current selections; an empty string means "not chosen yet", and onClick and the pickers test
     * for exactly that rather than null.
     */
    String str_shen_id = "";
    String str_shen_name = "";
    String str_shi_id = "";
    String str_shi_name = "";
    String str_qu_id = "";
    String str_qu_name = "";

    /**
     * Holds only the most recently built picker dialog, so a row click cancels whichever level's
     * dialog was opened last.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        phString = getIntent().getStringExtra("phone");

        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_passward = (TextView) findViewById(R.id.tv_passward);
        tv_make_sure_passward = (TextView) findViewById(R.id.tv_make_sure_passward);
        next = (TextView) findViewById(R.id.next);
        et_username = (EditText) findViewById(R.id.et_username);
        et_passward = (EditText) findViewById(R.id.et_passward);
        et_make_sure_passward = (EditText) findViewById(R.id.et_make_sure_passward);
        btn_back = (ImageView) findViewById(R.id.btn_back);

        tv_shen = (TextView) findViewById(R.id.get_shen);
        tvCity = (TextView) findViewById(R.id.get_shi);
        tvDistrict = (TextView) findViewById(R.id.get_qu);

        // reg_type defaults to "个人" when absent, so only an explicit "商家" value switches the first
        // field's label and hint to the shop-name wording.
        if (!"个人".equals(MyApplication.Userinfo.getString("reg_type", "个人"))
                && "商家".equals(MyApplication.Userinfo.getString("reg_type", "个人"))) {
            tv_username.setText("店铺名");
            et_username.setHint("输入店铺名");
        }

        // Province list is requested once per activity creation. Until the response arrives,
        // shen_names is empty and the province picker silently does nothing.
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.get("http://www.regservice.example/?g=interface&m=area&a=show_omit", new AjaxCallBack<Object>(){
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    // Rows are appended only when code is 1. The lists are not cleared here, which
                    // is fine because this runs once per onCreate.
                    if(jsonObject.getInt("code")==1){
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for(int i=0;i<jsonArray.length();i++){
                            String id = jsonArray.getJSONObject(i).getString("id");
                            String name = jsonArray.getJSONObject(i).getString("name");
                            shen_names.add(name);
                            shen_ids.add(id);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(o);
            }
        });

        // One listener handles all five views; onClick dispatches on view id.
        next.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tv_shen.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.next:
                // Validation order: province, then city, then the three text fields, then password
                // match. The first failure shows its toast and stops, so no request is sent until
                // all checks pass.
                if("".equals(str_shen_id)){
                    Toast.makeText(this, "请选择您所在的省份", Toast.LENGTH_SHORT).show();
                }else if("".equals(str_shi_id)){
                    Toast.makeText(this, "请选择您所在的市或县", Toast.LENGTH_SHORT).show();
                }else {
                    if ("".equals(et_username.getText().toString())
                            || "".equals(et_passward.getText().toString())
                            || "".equals(et_make_sure_passward.getText().toString())) {
                        Toast.makeText(RegisterActivity.this, "以上内容都需要填写！请检查...", Toast.LENGTH_SHORT).show();
                    } else {
                        // Runs only when StringUtils.check2Password accepts the two entries; the
                        // else branch below handles a rejection.
                        if (StringUtils.check2Password(et_passward.getText()
                                .toString(), et_make_sure_passward.getText()
                                .toString()) ) {
                            FinalHttp finalHttp = new FinalHttp();
                            AjaxParams params = new AjaxParams();
                            params.put("phone", phString);
                            // Server form field: type "0" for the "个人" registration type (also the
                            // default when unset), "1" for anything else.
                            if("个人".equals(MyApplication.Userinfo.getString("reg_type", "个人"))){
                                params.put("type", "0");
                            }else {
                                params.put("type", "1");
                            }
                            params.put("nikename", et_username.getText().toString());
                            // Passwords are sent as the lowercase hex MD5 produced by MD5 below,
                            // never as the typed text.
                            params.put("password", MD5(et_passward.getText().toString()));
                            params.put("respass", MD5(et_passward.getText().toString()));
                            // Sends the most specific chosen area: the district id if one was
                            // picked, otherwise the city id. Because a city is required above, one
                            // of these two is always present.
                            if(!"".equals(str_qu_id)) {
                                params.put("area_id", str_qu_id);
                            }else if(!"".equals(str_shi_id)){
                                params.put("area_id", str_shi_id);
                            }else if(!"".equals(str_shi_id)){
                                params.put("area_id", str_shen_id);
                            }

                            // The response must be JSON with integer "code" and string "msg". code
                            // 1 means accepted, and any other code shows msg to the user.
                            finalHttp.post("http://www.regservice.example/?g=interface&m=register&a=add", params, new AjaxCallBack<Object>(){
                                @Override
                                public void onSuccess(Object o) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(o.toString());
                                        int code = jsonObject.getInt("code");
                                        String msg = jsonObject.getString("msg");
                                        if(code==1){
                                            // The value is discarded, but getString throws
                                            // JSONException when "phone_id" is missing. The catch
                                            // only logs, so no navigation happens in that case.
                                            jsonObject.getString("phone_id");
                                            String type = jsonObject.getString("type");
                                            // Type "0" goes to RegSuActivity with only the phone.
                                            // Type "1" goes to WriteProfileActivity with the data
                                            // needed to continue the profile. Any other type
                                            // leaves this screen open.
                                            if ("0".equals(type)) {
                                                Intent toRegSuActivity = new Intent(RegisterActivity.this, RegSuActivity.class);
                                                toRegSuActivity.putExtra("phone", phString);
                                                startActivity(toRegSuActivity);
                                                RegisterActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                                onBackPressed();
                                            }else if ("1".equals(type)){
                                                Intent toWriteProfileActivity = new Intent(RegisterActivity.this, WriteProfileActivity.class);
                                                toWriteProfileActivity.putExtra("phone", phString);
                                                toWriteProfileActivity.putExtra("nikename", et_username.getText().toString());
                                                toWriteProfileActivity.putExtra("password", MD5(et_passward.getText().toString()));
                                                // Same area rule as the posted area_id: district if
                                                // chosen, else city.
                                                toWriteProfileActivity.putExtra("area_id", "".equals(str_qu_id) ? str_shi_id : str_qu_id);
                                                startActivity(toWriteProfileActivity);
                                                RegisterActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                                onBackPressed();
                                            }

                                        }else {
                                            Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    super.onSuccess(o);
                                }
                            });
                        } else {
                            // When check2Password rejects the pair, only the confirmation field is
                            // cleared and focused, so the user retypes just that one.
                            et_make_sure_passward.setText("");
                            et_make_sure_passward.requestFocus();
                            Toast.makeText(RegisterActivity.this, "两次输入密码不一致！请重新确认", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.get_shen:
                shen();
                break;
            case R.id.get_shi:
                loadCities();
                break;
            case R.id.get_qu:
                // Tapping the district label walks up the chain to the first missing level, so the
                // user is always shown the picker they need next.
                if("".equals(str_shen_id)){
                    shen();
                }else if("".equals(str_shi_id)){
                    loadCities();
                }else {
                    loadDistricts();
                }
                break;
        }
    }

    /**
     * Fetches the districts of the chosen city (str_shi_id) and shows them in a picker. It is only
     * reached from onClick once both a province and a city are chosen.
     */
    private void loadDistricts() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("city_id", str_shi_id);
        finalHttp.post("http://www.regservice.example/?g=interface&m=area&a=show_proper", params, new AjaxCallBack<Object>(){
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    if(jsonObject.getInt("code")==1){
                        // Cleared before refilling so that reopening the picker, or switching
                        // city, never mixes in rows from an earlier response.
                        qu_names.clear();
                        qu_ids.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for(int i=0;i<jsonArray.length();i++){
                            String id = jsonArray.getJSONObject(i).getString("id");
                            String name = jsonArray.getJSONObject(i).getString("name");
                            qu_names.add(name);
                            qu_ids.add(id);
                        }
                        // An empty list shows no dialog at all, and the district label keeps its
                        // previous text.
                        if(qu_names.size()>0){
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                            // Assigned to the shared field before the adapter's click handler can
                            // run, so the handler's cancel reaches this dialog.
                            dialog = builder.create();
                            View inflate = getLayoutInflater().inflate(R.layout.dia_listview, null);
                            ListView listView = (ListView)inflate.findViewById(R.id.listView);
                            listView.setAdapter(new BaseAdapter() {
                                @Override
                                public int getCount() {
                                    return qu_names.size();
                                }

                                @Override
                                public Object getItem(int position) {
                                    // Returns the position itself rather than the row's name;
                                    // callers read qu_names/qu_ids by position instead.
                                    return position;
                                }

                                @Override
                                public long getItemId(int position) {
                                    return position;
                                }

                                @Override
                                public View getView(final int position, View convertView, ViewGroup parent) {
                                    // A new row view is inflated on every call, and convertView is
                                    // not reused.
                                    View inflate = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
                                    TextView textView = (TextView) inflate.findViewById(android.R.id.text1);
                                    textView.setText(qu_names.get(position));
                                    inflate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A district choice sets only the district fields;
                                            // province and city stay as they were.
                                            str_qu_id = qu_ids.get(position);
                                            str_qu_name = qu_names.get(position);
                                            tvDistrict.setText(str_qu_name);

                                            if(dialog!=null)dialog.cancel();
                                        }
                                    });
                                    return inflate;
                                }
                            });

                            // Zero padding around the custom view, so the inflated list fills the
                            // dialog.
                            dialog.setView(inflate, 0, 0, 0, 0);
                            dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(o);
            }
        });
    }

    /**
     * Fetches cities for the chosen province and shows them in a picker. With no province chosen,
     * it opens the province picker instead, making the two-level order a precondition the method
     * enforces itself.
     */
    private void loadCities() {
        if(!"".equals(str_shen_id)){
            FinalHttp finalHttp = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("omit_id", str_shen_id);
            finalHttp.post("http://www.regservice.example/?g=interface&m=area&a=show_city", params, new AjaxCallBack<Object>(){
                @Override
                public void onSuccess(Object o) {
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        if(jsonObject.getInt("code")==1){
                            // Cleared on each successful response, for the same reason as the
                            // district lists: repeated taps or a province change must not
                            // duplicate or mix rows.
                            shi_names.clear();
                            shi_ids.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            for(int i=0;i<jsonArray.length();i++){
                                String id = jsonArray.getJSONObject(i).getString("id");
                                String name = jsonArray.getJSONObject(i).getString("name");
                                shi_names.add(name);
                                shi_ids.add(id);
                            }
                            if(shi_names.size()>0){
                                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                                dialog = builder.create();
                                View inflate = getLayoutInflater().inflate(R.layout.dia_listview, null);
                                ListView listView = (ListView)inflate.findViewById(R.id.listView);
                                listView.setAdapter(new BaseAdapter() {
                                    @Override
                                    public int getCount() {
                                        return shi_names.size();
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
                                        View inflate = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
                                        TextView textView = (TextView) inflate.findViewById(android.R.id.text1);
                                        textView.setText(shi_names.get(position));
                                        inflate.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                str_shi_id = shi_ids.get(position);
                                                str_shi_name = shi_names.get(position);
                                                tvCity.setText(str_shi_name);
                                                // A new city invalidates the previous district, so
                                                // it is reset to empty and the label goes back to
                                                // its prompt. Otherwise a district from another city
                                                // could be submitted.
                                                str_qu_id = "";
                                                str_qu_name = "";
                                                tvDistrict.setText("选择区");

                                                if(dialog!=null)dialog.cancel();
                                            }
                                        });
                                        return inflate;
                                    }
                                });

                                dialog.setView(inflate, 0, 0, 0, 0);
                                dialog.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(o);
                }
            });
        }else {
            // Redirect when no province is chosen, e.g. the city label is tapped first.
            shen();
        }
    }

    /**
     * Shows the province picker from the list loaded in onCreate; no network call is made here.
     */
    private void shen(){
        // Nothing happens if the province request has not finished, failed, or returned a code
        // other than 1.
        if(shen_names.size()>0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            dialog = builder.create();
            View inflate = getLayoutInflater().inflate(R.layout.dia_listview, null);
            ListView listView = (ListView)inflate.findViewById(R.id.listView);
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return shen_names.size();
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
                    View inflate = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
                    TextView textView = (TextView) inflate.findViewById(android.R.id.text1);
                    textView.setText(shen_names.get(position));
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            str_shen_id = shen_ids.get(position);
                            str_shen_name = shen_names.get(position);
                            tv_shen.setText(str_shen_name);
                            // Changing province resets both city and district ids, names and
                            // labels, keeping the selection chain consistent for the area_id rule
                            // in onClick.
                            str_shi_id = "";
                            str_shi_name = "";
                            tvCity.setText("选择市");
                            str_qu_id = "";
                            str_qu_name = "";
                            tvDistrict.setText("选择区");

                            if(dialog!=null)dialog.cancel();
                        }
                    });
                    return inflate;
                }
            });

            dialog.setView(inflate, 0, 0, 0, 0);
            dialog.show();
        }
    }

    /**
     * 注册流程
     */
    private void zhuceliuchen() {
        // Builds two equality queries, one on Name (the typed username) and one on Phone, combined
        // with or, so a match on either field counts as taken.
        BmobQuery<MyUser> eq2 = new BmobQuery<MyUser>();
        eq2.addWhereEqualTo("Name", et_username.getText().toString());
        BmobQuery<MyUser> eq1 = new BmobQuery<MyUser>();
        eq1.addWhereEqualTo("Phone", phString);

        List<BmobQuery<MyUser>> queries = new ArrayList<BmobQuery<MyUser>>();
        queries.add(eq1);
        queries.add(eq2);
        //进行OR查询
        BmobQuery<MyUser> mainQuery = new BmobQuery<MyUser>();
        mainQuery.or(queries);

        mainQuery.findObjects(this, new FindListener<MyUser>() {

            @Override
            public void onSuccess(List<MyUser> object) {
                // Any match, even one, sends the user to HadRegActivity and closes this screen.
                // Only an empty result proceeds to REG.
                if (object.size() > 0) {
                    Toast.makeText(RegisterActivity.this, "用户名或者手机号已被注册", Toast.LENGTH_SHORT)
                            .show();

                    Intent toHadRegActivity = new Intent(RegisterActivity.this,
                            HadRegActivity.class);
                    startActivity(toHadRegActivity);
                    RegisterActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    onBackPressed();
                } else {
                    REG();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * 保存注册用户
     */
    public void REG() {
        // Creates the new MyUser with starting values: 10 points, 100 coins, a login count of 1,
        // and the same current time for registration and last login.
        MyUser myUser = new MyUser();
        myUser.setName(et_username.getText().toString());
        // The id is a fixed prefix plus the current epoch milliseconds, e.g. "sampleuser" followed
        // by 1700000000000. Two saves in the same millisecond would produce the same id.
        myUser.setId("sampleuser" + System.currentTimeMillis());
        // Stored with the same MD5 hex as the HTTP path, so both paths record the password in the
        // same form.
        myUser.setPassword(MD5(et_passward.getText().toString()));
        myUser.setPhone(phString);
        myUser.setSignature("这个人很懒，什么都没留下...");
        myUser.setPoints(10);
        myUser.setCoins(100);
        myUser.setLogin_num(1);
        myUser.setReg_time(System.currentTimeMillis());
        myUser.setLast_login_time(System.currentTimeMillis());
        myUser.save(RegisterActivity.this, new SaveListener() {

            @Override
            public void onSuccess() {
                // Marks the user as logged in locally under "username" and "isLogin". commit()
                // writes synchronously before the screen changes.
                SharedPreferences.Editor e = MyApplication.Userinfo.edit();
                e.putString("username", et_username.getText().toString());
                e.putBoolean("isLogin", true);
                e.commit();
                // Result code 1 is set before finishing so the activity that started this one can
                // tell a registration succeeded.
                setResult(1);
                // Routes by reg_type: "个人" (or unset) goes to RegSuActivity, "商家" goes to
                // WriteProfileActivity. Any other value starts neither.
                if("个人".equals(MyApplication.Userinfo.getString("reg_type", "个人"))){
                    Intent toRegSuActivity = new Intent(RegisterActivity.this,
                            RegSuActivity.class);
                    startActivity(toRegSuActivity);
                    RegisterActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    onBackPressed();
                }else if("商家".equals(MyApplication.Userinfo.getString("reg_type", "个人"))){
                    Intent toWriteProfileActivity = new Intent(RegisterActivity.this,
                            WriteProfileActivity.class);
                    startActivity(toWriteProfileActivity);
                    RegisterActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    onBackPressed();
                }

                Toast.makeText(RegisterActivity.this,
                        "注册成功:-" + myUser.getObjectId() + "-" + myUser.getCreatedAt(), Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

    }

    /**
     * Hashes s with MD5 and returns 32 lowercase hex characters, or "" when the MD5 algorithm
     * cannot be obtained.
     */
    public static String MD5(String s) {
        // 获得MD5摘要算法的 MessageDigest 对象
        MessageDigest mdInst;
        try {
            mdInst = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // 使用指定的字节更新摘要
        char[] chars = s.toCharArray();
        // Each char is narrowed to its low 8 bits, so any character above 255 loses its high byte
        // before hashing. Plain ASCII text hashes the same as its UTF-8 bytes.
        byte bytes[] = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        mdInst.update(bytes);
        // 获得密文
        byte[] md = mdInst.digest();
        // 把密文转换成十六进制的字符串形式
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md.length; i++) {
            // Masking turns a negative byte into 0–255, e.g. byte -3 becomes 253, which prints as
            // "fd".
            int val = (md[i]) & 0xff;// 强转成int,并消除符号影响
            // Integer.toHexString gives one digit for values under 16, so a "0" is prepended to
            // keep two digits per byte, e.g. 10 becomes "0a", not "a".
            if (val < 16)// 小于16
                hexValue.append("0");// 补0
            hexValue.append(Integer.toHexString(val));
            // 将整型 十进制 val值转换为16进制值，作为字符串返回
        }
        return hexValue.toString();
    }

    public static String encryptmd5(String src) {
        // XORs every char with 108 and returns a string of the same length. Applying it twice
        // restores the input, since x ^ 108 ^ 108 == x; for example 'A' (65) becomes 45, which is
        // '-'.
        char[] ch = src.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            ch[i] = (char) (ch[i] ^ (108));
        }
        String result = new String(ch);
        return result;

    }

    @Override
    public void onBackPressed() {
        // Every navigation path in this class calls this method, so each of them ends this screen
        // with the left-to-right slide transition.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }
}
