/*
 * Lets the user edit their nickname. Saving posts the entered text under the "nikename" parameter
 * together with the stored phone_id. A reply with code 1 stores the text in Userinfo under "name",
 * hands it back as a "name" extra with RESULT_OK, and closes the screen. Unlike the address
 * screen, the field starts empty and the stored name is never filled in. A Loading indicator,
 * created on first use in onStart, covers the request and is cancelled in both onSuccess and
 * onFailure.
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
 * 修改昵称
 */
public class SetNicknameActivity extends Activity implements View.OnClickListener{
    /**返回*/
    private ImageView btn_back;
    /**输入昵称*/
    private EditText et_nickname;
    /**
     * Built on the first request and reused for later saves from this screen.
     */
    private Loading loading;
    /**
     * Editor over MyApplication.Userinfo; it is taken in onCreate, before any reply can arrive and
     * commit through it.
     */
    private SharedPreferences.Editor e;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        e=MyApplication.Userinfo.edit();
        btn_back= (ImageView) findViewById(R.id.btn_back);
        TextView save= (TextView) findViewById(R.id.save);
        et_nickname= (EditText) findViewById(R.id.et_nickname);
        btn_back.setOnClickListener(this);
        save.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        // Calling finish before the transition lets the slide-out animation play for this close.
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
               onBackPressed();
                break;
            case R.id.save:
                // Empty input only shows a toast and sends nothing to the server.
                if ("".equals(et_nickname.getText().toString())){
                    Toast.makeText(SetNicknameActivity.this,"这里询问是否修改昵称，然后修改昵称后请求服务器，退出",Toast.LENGTH_SHORT).show();
                }else{
                    FinalHttp finalHttp=new FinalHttp();
                    AjaxParams params=new AjaxParams();
                    // The request key is spelled nikename, while the same value is stored and
                    // returned under name below.
                    params.put("nikename", et_nickname.getText().toString());
                    params.put("phone_id", MyApplication.Userinfo.getString("phone_id", ""));
                    finalHttp.post("http://www.market-app.example/?g=interface&m=index&a=alert_name", params, new AjaxCallBack<Object>() {
                        @Override
                        public void onStart() {
                            // The indicator is shown only while the activity is not finishing; the
                            // first request creates it with this activity as its context.
                            if (loading!=null&&!isFinishing()){
                                loading.showToastAlong();
                            }else if (loading==null&&!isFinishing()){
                                loading=new Loading(SetNicknameActivity.this,"资料修改中，请稍后");
                                loading.showToastAlong();
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(Object t) {
                            // Cancelled before parsing, so a malformed reply still removes the
                            // indicator.
                            if (loading!=null&&!isFinishing()){
                                loading.cancel();
                            }
                            try {
                                JSONObject jsonObject=new JSONObject(t.toString());
                                String msg=jsonObject.getString("msg");
                                Toast.makeText(getApplicationContext(), ""+msg, Toast.LENGTH_SHORT).show();
                                // Only code 1 saves and closes; other codes just show the server's
                                // msg and keep the screen open.
                                if (jsonObject.getInt("code")==1){
                                    // commit is synchronous, so Userinfo already holds the new
                                    // name when the caller's onActivityResult runs.
                                    e.putString("name", et_nickname.getText().toString()).commit();
                                    Intent intent=new Intent();
                                    intent.putExtra("name", et_nickname.getText().toString());
                                    setResult(Activity.RESULT_OK, intent);
                                    onBackPressed();
                                }
                            } catch (JSONException e) {
                                // A non-JSON reply, or one without msg or code, is only logged and
                                // leaves the screen open.
                                e.printStackTrace();
                            }
                            super.onSuccess(t);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            if (loading!=null&&!isFinishing()){
                                loading.cancel();
                            }
                            // The same network message is shown whatever errorNo or strMsg the
                            // failure carries.
                            Toast.makeText(SetNicknameActivity.this,"网络异常，请检查网络后重试",Toast.LENGTH_SHORT).show();
                            super.onFailure(t, errorNo, strMsg);
                        }
                    });
                }
                break;
        }
    }
}
