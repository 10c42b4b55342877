/*
 * Lets the user edit their stored address. The field is filled from the shared
 * MyApplication.Userinfo preferences, and saving posts the new text with the stored phone_id
 * through FinalHttp. The async callback shows a Loading indicator when the request starts. On a
 * reply whose code is 1 it writes the address back into Userinfo, returns it to the caller as an
 * "address" extra with RESULT_OK, and closes the screen. onActivityResult can also replace the
 * field text with the set_city values that another screen left in Userinfo.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavan.application.Loading;
import com.evsavan.application.MyApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改地址
 */
public class SetAdressActivity extends Activity implements View.OnClickListener{
    /**返回*/
    private ImageView btn_back;
    /**地址*/
    private EditText et_adress;
    /**
     * Created on the first request's onStart and reused by later saves, so repeated taps share one
     * indicator.
     */
    private Loading loading;
    /**
     * Editor over MyApplication.Userinfo, taken once in onCreate so that the success callback can
     * commit through it.
     */
    private SharedPreferences.Editor e;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_adress);
        e=MyApplication.Userinfo.edit();
        btn_back= (ImageView) findViewById(R.id.btn_back);
        et_adress= (EditText) findViewById(R.id.et_adress);
        // A missing key gives an empty field, which the save check below rejects until the user
        // types something.
        et_adress.setText(MyApplication.Userinfo.getString("address",""));
        TextView save= (TextView) findViewById(R.id.save);
        btn_back.setOnClickListener(this);
        et_adress.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.save:
                // Only an exactly empty string is rejected; text made only of spaces is still
                // sent.
                if ("".equals(et_adress.getText().toString())){
                    Toast.makeText(SetAdressActivity.this,"请填写要修改的地址",Toast.LENGTH_SHORT).show();
                }else{
                    FinalHttp finalHttp=new FinalHttp();
                    AjaxParams params=new AjaxParams();
                    params.put("address", et_adress.getText().toString());
                    // If phone_id was never stored, an empty value is posted.
                    params.put("phone_id", MyApplication.Userinfo.getString("phone_id", ""));
                    finalHttp.post("http://www.market-app.example/?g=interface&m=index&a=reset_area", params, new AjaxCallBack<Object>() {
                        @Override
                        public void onStart() {
                            // The isFinishing checks keep the indicator off a closing activity;
                            // the null branch builds it once, with this activity as its context.
                            if (loading!=null&&!isFinishing()){
                                loading.showToastAlong();
                            }else if (loading==null&&!isFinishing()){
                                loading=new Loading(SetAdressActivity.this,"资料修改中，请稍后");
                                loading.showToastAlong();
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(Object t) {
                            // Dismissed before parsing, so the indicator closes even when the
                            // reply is not valid JSON.
                            if (loading!=null&&!isFinishing()){
                                loading.cancel();
                            }
                            try {
                                JSONObject jsonObject=new JSONObject(t.toString());
                                String msg=jsonObject.getString("msg");
                                // The server's msg is shown for every parsed reply, success or
                                // not; the application context keeps the toast valid after this
                                // activity finishes just below.
                                Toast.makeText(getApplicationContext(), ""+msg, Toast.LENGTH_SHORT).show();
                                // Only code 1 counts as success; any other code leaves the field
                                // and the stored address unchanged so the user can try again.
                                if (jsonObject.getInt("code")==1){
                                    // commit writes synchronously, so a caller that reads Userinfo
                                    // after this screen closes already sees the new address.
                                    e.putString("address", et_adress.getText().toString()).commit();
                                    Intent intent=new Intent();
                                    intent.putExtra("address", et_adress.getText().toString());
                                    setResult(Activity.RESULT_OK, intent);
                                    onBackPressed();
                                }
                            } catch (JSONException e) {
                                // Reached when the reply is not JSON or lacks msg or code; the
                                // error is only logged and the screen stays open.
                                e.printStackTrace();
                            }
                            super.onSuccess(t);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            if (loading!=null&&!isFinishing()){
                                loading.cancel();
                            }
                            Toast.makeText(SetAdressActivity.this,"网络异常，请检查网络后重试",Toast.LENGTH_SHORT).show();
                            super.onFailure(t, errorNo, strMsg);
                        }
                    });
                }
                break;
        }
    }
    //从地址界面回调更新地址
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            // Only result code 1 is handled. The text becomes set_city followed by set_city_id,
            // both read from Userinfo, and nothing changes while set_city is empty.
            case 1:
                if (!"".equals(MyApplication.Userinfo.getString("set_city", ""))){
                    et_adress.setText(MyApplication.Userinfo.getString("set_city", "")+MyApplication.Userinfo.getString("set_city_id",""));
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs first so that the slide animation applies to this close; super.onBackPressed
        // then runs on an activity that is already finishing.
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }
}
