/*
 * Verifies a four-digit SMS code for the number in the "tel" extra, then takes one of three paths
 * chosen by the "type" extra. With type 1 it checks the old number and, on success, opens
 * Tel1Activity to collect a new one. With type 2 it moves the account to that new number using
 * Cache.token. With any other type it logs in and stores the returned token, VIP fields and id in
 * Cache and PreferenceUtil. A code is requested once on creation through sendCode, and again from
 * the resend button after TimeCount finishes its countdown. Four one-character boxes pass focus
 * among themselves, and filling the last box sends the request.
 */
package com.ixdetro.ring.pages.tel;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.pages.BaseActivity;
import com.ixdetro.ring.pages.Main2Activity;
import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TelActivity extends BaseActivity {
    /**
     * The number the code is sent to and verified against; it is null when the extra is absent.
     */
    String tel;
    TextView get;
    /**
     * Created on each resend and cancelled in onDestroy, so its ticks stop touching the button
     * once the activity is gone.
     */
    TimeCount timeCount;
    static final String TAG="TelActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel);
        tel="";
        TextView textView;
        get=findViewById(R.id.get);
        Intent intent= getIntent();
        // Overwrites the empty default, so tel becomes null if no extra was passed; the check
        // below then skips the initial code request.
        tel=intent.getStringExtra("tel");
        if(tel!=null&&!tel.equals("")){
            sendCode();
        }
        textView=findViewById(R.id.show);
        // Type 1 is the old-number step, so its message names the old number; types 0 and 2 share
        // the other text.
        if(intent.getIntExtra("type",0)==1){
            textView.setText("验证码已发送至旧手机号"+tel+"，请查收");
        }else {
            textView.setText("验证码已发送至手机号"+tel+"，请查收");
        }

        get.setOnClickListener(v -> {
            // Resending only works while the button shows the label that TimeCount.onFinish sets.
            // During a countdown the text reads as seconds, so clicks then do nothing.
            String currentTime = get.getText().toString();
            if (currentTime.equals("重新获取")) {
                sendCode();
                // 60000 ms counted in 1000 ms steps gives roughly sixty ticks before the button is
                // re-enabled.
                timeCount = new TimeCount(60000, 1000, get);
                timeCount.start();
            }
        });
        findViewById(R.id.cloase).setOnClickListener(v -> {
            finish();
        });



        EditText et1=findViewById(R.id.et1);
        EditText et2=findViewById(R.id.et2);
        EditText et3=findViewById(R.id.et3);
        EditText et4=findViewById(R.id.et4);

            // Each box holds one digit. Text in a box moves focus to the next box, and emptying
            // boxes 2 to 4 moves focus back, so backspace walks left through the boxes.
            TextWatcher textWatcher1=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length()>0){
                        et2.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            TextWatcher textWatcher2=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length()>0){
                        et3.requestFocus();
                    }else{
                        et1.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            TextWatcher textWatcher3=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length()>0){
                        et4.requestFocus();
                    }else{
                        et2.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
        TextWatcher textWatcher4=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text in the last box submits immediately. The code is the four boxes joined
                // in order, so boxes holding 1, 2, 3 and 4 send 1234.
                if (s.length()>0){
                    //验证码判断
                    if(intent.getIntExtra("type",0)==1){
                        // Old-number check: only a response code of 0 advances. Any other code
                        // leaves the user on this screen, and JSON that cannot be parsed is only
                        // printed.
                        HttpParams params = new HttpParams();
                        params.put("tel", tel);
                        params.put("code",et1.getText().toString()+et2.getText().toString()+et3.getText().toString()+et4.getText().toString());
                        HttpCallback callback = new HttpCallback() {
                            @Override
                            public void onSuccess(String t) {
                                Log.i(TAG, "验证旧手机号: " + t);
                                try {
                                    JSONObject jsonObject = new JSONObject(t);
                                    int code = jsonObject.getInt("code");
                                    if(code==0){
                                        // This local intent shadows the captured launch intent.
                                        // Type 1 tells Tel1Activity that the next number is a
                                        // replacement, which it forwards to this activity as type
                                        // 2.
                                        Intent intent =new Intent(TelActivity.this,Tel1Activity.class);
                                        //验证旧手机号
                                        intent.putExtra("type",1);
                                        startActivity(intent);
                                        finish();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        };
                        // A form-encoded POST with caching off, so each submission reaches the
                        // server; doTask queues the request and the callback runs later.
                        RxVolley.Builder builder = new RxVolley.Builder()
                                .url("https://api.app.example/v1/user/Verification/phone")
                                .httpMethod(RxVolley.Method.POST)
                                .contentType(RxVolley.ContentType.FORM)
                                .params(params)
                                .shouldCache(false)
                                .callback(callback)
                                .encoding("UTF-8");
                        builder.doTask();

                    }else if(intent.getIntExtra("type",0)==2) {

                        // Change step: tel here is the new number from Tel1Activity, sent as
                        // new_tel together with the session token.
                        HttpParams params = new HttpParams();
                        params.put("new_tel", tel);
                        params.put("token", Cache.token);
                        params.put("code",et1.getText().toString()+et2.getText().toString()+et3.getText().toString()+et4.getText().toString());
                        HttpCallback callback = new HttpCallback() {
                            @Override
                            public void onSuccess(String t) {
                                Log.i(TAG, "验证新手机号: " + t);
                                try {
                                    JSONObject jsonObject = new JSONObject(t);
                                    int code = jsonObject.getInt("code");
                                    if(code==0){
                                        Toast.makeText( TelActivity.this,"修改手机号成功！",Toast.LENGTH_LONG).show();
                                        // Cache.tel is only replaced once the server accepts the
                                        // change, because Tel1Activity leaves the old value in
                                        // place for type 1. The VIP fields are reset to 0 both in
                                        // memory and in preferences.
                                        Cache.tel=tel;
                                        PreferenceUtil.commitString("tel",Cache.tel);
                                        Cache.isVip=0;
                                        Cache.viptime=0;
                                        PreferenceUtil.commitInt("isVip", Cache.isVip);
                                        PreferenceUtil.commitLong("viptime", Cache.viptime);
                                        // Sticky posting delivers the event to current subscribers
                                        // and also keeps the last ChangeEvent on the bus for
                                        // subscribers that ask for sticky events.
                                        EventBus.getDefault().postSticky(new ChangeEvent());
                                        startActivity(new Intent(TelActivity.this,Main2Activity.class));
                                        finish();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        };
                        RxVolley.Builder builder = new RxVolley.Builder()
                                .url("https://api.app.example/v1/user/change/phone")
                                .httpMethod(RxVolley.Method.POST)
                                .contentType(RxVolley.ContentType.FORM)
                                .params(params)
                                .shouldCache(false)
                                .callback(callback)
                                .encoding("UTF-8");
                        builder.doTask();
                    } else{
                        // Login step, used for any type other than 1 or 2, including the default
                        // 0.
                        HttpParams params = new HttpParams();
                        params.put("tel", tel);
                        params.put("code",et1.getText().toString()+et2.getText().toString()+et3.getText().toString()+et4.getText().toString());
                        HttpCallback callback = new HttpCallback() {
                            @Override
                            public void onSuccess(String t) {
                                // the response carries the login token, so it is not logged
                                Log.i(TAG, "onSuccess");
                                // The response is parsed twice: Gson reads it into TelBean for the
                                // session fields, and a JSONObject below reads res.id.
                                TelBean telBean = new Gson().fromJson(t, TelBean.class);
                                Log.i(TAG, "getCode: " + telBean.getCode());
                                if (telBean.getCode() == 0) {
                                    Cache.isLogin = true;
                                    Cache.token = telBean.getRes().getToken();
                                    Cache.isVip = telBean.getRes().getVip();
                                    Cache.viptime=telBean.getRes().getVip_time();
                                    Cache.tel=tel;
                                    PreferenceUtil.commitBoolean("isLogin", Cache.isLogin);
                                    PreferenceUtil.commitString("token", Cache.token);
                                    PreferenceUtil.commitInt("isVip", Cache.isVip);
                                    PreferenceUtil.commitLong("viptime", Cache.viptime);
                                    PreferenceUtil.commitString("tel",Cache.tel);
                                    PreferenceUtil.commitInt("icon",-1);

                                    Toast.makeText( TelActivity.this,"登录成功！",Toast.LENGTH_LONG).show();
                                    EventBus.getDefault().postSticky(new LoginEvent(0));
                                    // finish() only schedules the close, so the id block below
                                    // still runs after a successful login.
                                    finish();


                                } else {
                                    Toast.makeText( TelActivity.this,"登录失败！",Toast.LENGTH_LONG).show();

                                }
                                // This runs whatever login code came back. When res or its id is
                                // missing, the JSONException is caught and Cache.id keeps its
                                // earlier value.
                                try {
                                    JSONObject jsonObject = new JSONObject(t);
                                    JSONObject res = jsonObject.getJSONObject("res");
                                    String id = res.getString("id");
                                    Log.i(TAG, "onSuccess: id" + id);
                                    Cache.id=id;
                                    PreferenceUtil.commitString("id",Cache.id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        };
                        RxVolley.Builder builder = new RxVolley.Builder()
                                .url("https://api.app.example/v1/login")
                                .httpMethod(RxVolley.Method.POST)
                                .contentType(RxVolley.ContentType.FORM)
                                .params(params)
                                .shouldCache(false)
                                .callback(callback)
                                .encoding("UTF-8");
                        builder.doTask();
                    }

                }else {
                    // Emptying the last box moves focus back to the third box.
                    et3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

            et1.addTextChangedListener(textWatcher1);
            et2.addTextChangedListener(textWatcher2);
            et3.addTextChangedListener(textWatcher3);
            et4.addTextChangedListener(textWatcher4);

    }

    @Override
    protected void onDestroy() {
        // timeCount stays null until the first resend click, hence the check.
        if(timeCount!=null){
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Requests an SMS code for tel. The response is only logged and does not change the screen.
     */
    private void sendCode(){
        HttpParams params = new HttpParams();
        params.put("tel", tel);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "onSuccess: " + t);
            }
        };
        RxVolley.Builder builder = new RxVolley.Builder()
                .url("https://api.app.example/v1/sms_code")
                .httpMethod(RxVolley.Method.POST)
                .contentType(RxVolley.ContentType.FORM)
                .params(params)
                .shouldCache(false)
                .callback(callback)
                .encoding("UTF-8");
        builder.doTask();
    }

    /**
     * Countdown that disables the given view and shows the whole seconds left on each tick. When
     * it finishes, it re-enables the view and sets the resend label that the click listener
     * checks.
     */
    public class TimeCount extends CountDownTimer {
        private TextView btn_count;

        public TimeCount(long millisInFuture, long countDownInterval, TextView btn_count) {
            super(millisInFuture, countDownInterval);
            this.btn_count = btn_count;
            //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_count.setEnabled(false);
            // Integer division truncates, so 45300 ms left shows as 45 seconds.
            btn_count.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            btn_count.setEnabled(true);
            btn_count.setText("重新获取");
        }
    }
}
