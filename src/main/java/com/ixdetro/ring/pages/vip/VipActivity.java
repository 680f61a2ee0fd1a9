/*
 * Shows the VIP price list, lets a logged-in user pick a plan and pays for it through WeChat or
 * Alipay. onCreate registers the WeChat API, starts the price-list request and builds a bottom
 * payment popup once. The price response fills LAdapter, whose selected row later supplies the
 * subject and price_id for the signing request. A WeChat order is handed to the WeChat app through
 * api.sendReq. An Alipay order runs on a worker thread, and its result comes back to the main
 * thread through mHandler, which shows a toast and posts VipEvent on success.
 */
package com.ixdetro.ring.pages.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.ThreadUtil;
import com.ixdetro.ring.pages.WebActivity;
import com.ixdetro.ring.pages.tel.Tel1Activity;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.VolleyError;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends AppCompatActivity {
    private static final String TAG = "VipActivity";
    /**
     * The same value is passed to createWXAPI, to registerApp and as appId on each PayReq.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    View view;
    View cover;
    /**
     * Stays null until the price-list request succeeds; a later success replaces it along with the
     * adapter.
     */
    VipBean vipBean;
    LAdapter adapter;

    List<String> prices = new ArrayList<>();

    ListView listView;
    PopupWindow setPop;

    /**
     * Tags messages carrying an Alipay result map, so handleMessage can tell them apart from other
     * messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    IWXAPI api;
    BroadcastReceiver wxReceiver;

    /**
     * Created on the thread that builds the activity, so Alipay results sent from the worker
     * thread are handled on that thread, where toasts and EventBus posts are made.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(VipActivity.this, "支付成功！", Toast.LENGTH_LONG).show();
                        EventBus.getDefault().post(new VipEvent());
                    } else {
                        Toast.makeText(VipActivity.this, "支付失败！", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in a field because show() anchors the popup to this root view.
        view = getLayoutInflater().inflate(R.layout.activity_vip, null);

        setContentView(view);

        regToWx();

        cover = view.findViewById(R.id.cover);
        // The cover's background alpha dims the screen: 0 while the popup is hidden and 100 (out
        // of 255) while it is shown.
        cover.getBackground().setAlpha(0);
        findViewById(R.id.close).setOnClickListener(v -> finish());
        // The request is asynchronous, so the listView lookup below runs before the success
        // callback uses it.
        initData();
        listView = findViewById(R.id.listview);
        // The popup is built once here and reused by every later call to show().
        initsetPop();
    }


    /**
     * Fetches the plan list with a GET request that carries platform and package, with caching
     * turned off, then binds the result to the list. A failure is only logged, so the list stays
     * empty.
     */
    private void initData() {
        Log.i(TAG, "initData: 开始获取价格列表！");
        HttpParams httpParams = new HttpParams();
        httpParams.put("platform", "android");
        httpParams.put("package", "com.ixdetro.ring");
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "initData: 获取价格列表成功！");
                Log.i(TAG, "onSuccess: " + t);
                // The response is parsed straight into VipBean, and a new adapter is built with
                // its selection reset to row 0.
                vipBean = new Gson().fromJson(t, VipBean.class);
                adapter = new LAdapter(vipBean, VipActivity.this);

                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure(VolleyError error) {

                Log.i(TAG, "initData: 获取价格列表失败！");

                Log.i(TAG, "onFailure: " + error.getMessage());

            }
        };
        new RxVolley.Builder().url("https://vip.sample-app.example/v1/price/list")
                .httpMethod(RxVolley.Method.GET)
                .contentType(RxVolley.ContentType.FORM)
                .params(httpParams)
                .shouldCache(false)
                .callback(httpCallback)
                .encoding("UTF-8")
                .doTask();
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // Registers the app id with WeChat so that later sendReq calls can reach the WeChat app.
        api.registerApp(WX_APP_ID);

        // Registers the app id again whenever WeChat broadcasts its refresh action. The receiver
        // is kept in wxReceiver so onDestroy can unregister it.
        registerReceiver(wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(WX_APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Shows one row per plan and tracks which row is selected. A tap on a row only moves the
     * highlight, and the pay button reads the selected row back through getSelectId.
     */
    public class LAdapter extends BaseAdapter {
        VipBean vipBean;
        private Context context;
        /**
         * Starts at 0, so the first plan is highlighted before the user taps anything.
         */
        private int selectId = 0;

        public LAdapter(VipBean vipBean, Context context) {
            this.vipBean = vipBean;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Null checks keep the list empty instead of throwing when no bean is attached.
            if (vipBean == null) return 0;
            return vipBean.getData().size();
        }

        @Override
        public VipBean.DataBean getItem(int position) {
            if (vipBean == null) return null;

            return vipBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            if (vipBean == null) return 0;
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            VipBean.DataBean t = getItem(position);

            // A fresh row is inflated on every call and convertView is ignored, so each row is
            // styled from its default look.
            View view = LayoutInflater.from(context).inflate(R.layout.vip_item, null);
            TextView price = view.findViewById(R.id.price);
            TextView buy = view.findViewById(R.id.buy);
            // The default (unselected) colours are set first; the selected branch below overrides
            // them for one row only.
            buy.setBackground(context.getDrawable(R.drawable.buy));
            View container = view.findViewById(R.id.container);
            price.setTextColor(context.getColor(R.color.color2));

            Log.i(TAG, "getView: vip_type" + t.getType());
            Log.i(TAG, "getView: vip_type" + unicodeToString(t.getType()));
            price.setText(t.getPrice() + "元/" + t.getType());
            if (position == selectId) {
                container.setBackground(context.getDrawable(R.drawable.vip_item_bg));
                buy.setBackground(context.getDrawable(R.mipmap.btn_xiao_bg));
                buy.setTextColor(context.getColor(R.color.white));
                price.setTextColor(context.getColor(R.color.home_tab_selected));
            }
            // Each row's buy button opens the login screen or the payment popup, whichever row it
            // is on.
            buy.setOnClickListener(v -> buy(t));

            // Selecting row 2, for example, sets selectId to 2 and redraws every row, so row 2
            // gains the highlight and the previously selected row loses it.
            container.setOnClickListener(v -> {
                selectId = position;
                notifyDataSetChanged();
            });
            return view;
        }

        public int getSelectId() {
            return selectId;
        }

        public void setSelectId(int selectId) {
            this.selectId = selectId;
        }
    }

    /**
     * The tapped plan t is not read here; the pay button later uses the adapter's selected row.
     */
    private void buy(VipBean.DataBean t) {

        if (Cache.isLogin) {
            show();
        } else {
            startActivity(new Intent(this, Tel1Activity.class));
        }


    }

    /**
     * Builds the payment popup and wires its controls. The weixin and zhifubao options toggle
     * paytype and the check marks im1 and im2. The pay button requests a signed order from the
     * server for the chosen method. Dismissing the popup clears the dim cover.
     */
    private void initsetPop() {
        View pview = LayoutInflater.from(this).inflate(R.layout.pop_bottom_vip, null, false);


        View weixin = pview.findViewById(R.id.weixin);
        View zhifubao = pview.findViewById(R.id.zhifubao);
        View im1View = pview.findViewById(R.id.im1);
        View im2View = pview.findViewById(R.id.im2);
        View pay = pview.findViewById(R.id.pay);
        View xix = pview.findViewById(R.id.xix);
        xix.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("URL", "https://static.sample-app.example/web_html/ring_service_protocol_vip.html");
            startActivity(intent);
        });

        // paytype false sends a WeChat order and true sends an Alipay order. Both requests send
        // the same parameters, built from Cache.id and the selected plan, to different signing
        // URLs.
        pay.setOnClickListener(v -> {

            if (!paytype) {
                Log.i(TAG, "initsetPop: 调微微信接口");
                HttpParams httpParams = new HttpParams();
                httpParams.put("platform", "android");
                httpParams.put("package", "com.ixdetro.ring");
                httpParams.put("openid", Cache.id);
                Log.i(TAG, "initsetPop: id " + Cache.id);
                httpParams.put("subject", adapter.getItem(adapter.getSelectId()).getType());
                httpParams.put("price_id", adapter.getItem(adapter.getSelectId()).getId());
                HttpCallback httpCallback = new HttpCallback() {
                    @Override
                    public void onSuccess(String t) {
                        Log.i(TAG, "获取微信签名成功: " + t);
                        WxPay wp = new Gson().fromJson(t, WxPay.class);
                        // A response without data is treated as a failed payment and stops before
                        // any request is built for WeChat.
                        if (wp.getData() == null) {
                            Toast.makeText(VipActivity.this, "支付失败！", Toast.LENGTH_LONG).show();
                            return;
                        }


                        PayReq request = new PayReq();
                        request.appId = WX_APP_ID;
                        request.partnerId = wp.getData().getPartnerid();
                        request.prepayId = wp.getData().getPrepayid();
                        request.packageValue = wp.getData().getPackageX();
                        request.nonceStr = wp.getData().getNoncestr();
                        // The timestamp is turned into a string by concatenation, because PayReq
                        // holds it as text.
                        request.timeStamp = "" + wp.getData().getTimestamp();
                        request.sign = wp.getData().getSign();
                        Log.i(TAG, "onSuccess: check" + request.checkArgs());
                        // Hands the signed order to the WeChat app. No result for this path is
                        // handled in this activity.
                        api.sendReq(request);


                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Log.i(TAG, "获取微信签名失败: " + error.getMessage());

                    }
                };
                new RxVolley.Builder().url("https://vip.sample-app.example/v1/wechat/sign")
                        .httpMethod(RxVolley.Method.GET)
                        .contentType(RxVolley.ContentType.FORM)
                        .params(httpParams)
                        .shouldCache(false)
                        .callback(httpCallback)
                        .encoding("UTF-8")
                        .doTask();


            } else {
                HttpParams httpParams = new HttpParams();
                httpParams.put("platform", "android");
                httpParams.put("package", "com.ixdetro.ring");
                httpParams.put("openid", Cache.id);
                httpParams.put("subject", adapter.getItem(adapter.getSelectId()).getType());
                httpParams.put("price_id", adapter.getItem(adapter.getSelectId()).getId());
                HttpCallback httpCallback = new HttpCallback() {
                    @Override
                    public void onSuccess(String t) {
                        Log.i(TAG, "获取支付宝签名成功: " + t);
                        // payV2 blocks until the Alipay screen returns, so it runs on a worker
                        // thread and its result is passed back through mHandler.
                        ThreadUtil.startThread(() -> {
                            JSONObject jsb = null;
                            try {
                                jsb = new JSONObject(t);

                                // The response's data field is the signed order string that Alipay
                                // expects.
                                String tx = jsb.getString("data");

                                PayTask alipay = new PayTask(VipActivity.this);
                                Map<String, String> result = alipay.payV2(tx, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // The result map becomes msg.obj, which handleMessage casts back
                                // to Map<String, String>.
                                mHandler.sendMessage(msg);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A response that cannot be parsed shows the failure toast on the
                                // handler's thread, since this catch runs on the worker thread.
                                mHandler.post(() -> Toast.makeText(VipActivity.this, "支付失败！", Toast.LENGTH_LONG).show());
                            }
                        });


                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Log.i(TAG, "获取支付宝名失败: " + error.getMessage());

                    }
                };
                new RxVolley.Builder().url("https://vip.sample-app.example/v1/alipay/sign")
                        .httpMethod(RxVolley.Method.GET)
                        .contentType(RxVolley.ContentType.FORM)
                        .params(httpParams)
                        .shouldCache(false)
                        .callback(httpCallback)
                        .encoding("UTF-8")
                        .doTask();
            }


        });

        weixin.setOnClickListener(v -> {
            // WeChat is marked by showing im1 and hiding im2; the Alipay option below does the
            // reverse.
            this.setPaytype(false);
            im1View.setVisibility(View.VISIBLE);
            im2View.setVisibility(View.GONE);
        });
        zhifubao.setOnClickListener(v -> {
            this.setPaytype(true);
            im2View.setVisibility(View.VISIBLE);
            im1View.setVisibility(View.GONE);
        });
        setPop = new PopupWindow(pview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping outside the popup dismisses it, and the dismiss listener below then removes the
        // dim.
        setPop.setOutsideTouchable(true);
        setPop.setTouchable(true);
        setPop.setAnimationStyle(R.style.MyPopWindowAnim);
        setPop.setOnDismissListener(() -> {
            cover.getBackground().setAlpha(0);
        });
    }

    /**
     * false selects WeChat and true selects Alipay; it starts as WeChat.
     */
    boolean paytype = false;

    public void setPaytype(boolean paytype) {
        this.paytype = paytype;
    }

    private void show() {
        setPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The dim is applied after the popup opens and is cleared only by the popup's dismiss
        // listener.
        cover.getBackground().setAlpha(100);


    }

    @Override
    protected void onPause() {
        // Dismissing here also fires the dismiss listener, so the cover is clear again when the
        // activity comes back.
        setPop.dismiss();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in regToWx.
        unregisterReceiver(wxReceiver);
        super.onDestroy();
    }

    // Turns a sequence of \\uXXXX (or 0xXXXX) escapes into the characters they encode
    public static String unicodeToString(String str) {

        // Each "0x" becomes a single backslash before the split.
        String s = str.replace("0x", "\\");
        StringBuffer sb = new StringBuffer();
        String[] ss = s.split("\\\\u");
        for (int i = 1; i < ss.length; i++) {
            sb.append((char) Integer.parseInt(ss[i], 16));
        }
        return sb.toString();
    }
}
