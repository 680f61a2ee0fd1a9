/*
 * Builds a profile page fragment that shows login state, the VIP expiry label, download and ring
 * counts, and the cache size, and wires its rows to other screens, cache clearing, feedback,
 * copying a support number and sharing a link. Login, token, download and VIP state come from
 * static fields on Cache, while the toggle, avatar and VIP result are kept through PreferenceUtil.
 * The fragment is on EventBus from onCreateView until onDestroyView, so UpdateCount, LoginEvent
 * and VipEvent posts re-run the count refresh, initUser or initVip against the current views.
 * onResume recomputes the cache size label each time the page becomes visible.
 */
package com.ixdetro.ring.pages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.UpdateCount;
import com.ixdetro.ring.fuc_util.CleanMessageUtil;
import com.ixdetro.ring.fuc_util.OldFile;
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.fuc_util.TimeUtil;
import com.ixdetro.ring.pages.tel.AccountActivity;
import com.ixdetro.ring.pages.tel.LoginEvent;
import com.ixdetro.ring.pages.tel.Tel1Activity;
import com.ixdetro.ring.pages.vip.VipActivity;
import com.ixdetro.ring.pages.vip.VipEvent;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.quarivik.commons.ArkTool;
import com.quarivik.commons.CommonSdkWebViewActivity;
import com.quarivik.commons.util.AppInfo;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.VolleyError;
import com.leon.channel.helper.ChannelReaderUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment {

    /**
     * Bundle keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "MineFragment";

    private String mParam1;
    private String mParam2;
    private View contentView;
    LinearLayout privacy;
    LinearLayout protocol;
    TextView tv_cache;
    TextView vip_end;
    /**
     * Avatar resource pool; initUser picks one at random the first time and keeps it.
     */
    int[] icons = new int[]{R.mipmap.head_01,R.mipmap.head_02,R.mipmap.head_03,R.mipmap.head_04};
    TextView downloadCountView;
    TextView ringCountView;

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        // Values go through the arguments Bundle rather than constructor fields, because the
        // framework restores arguments when it re-creates the fragment and needs the empty
        // constructor.
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.fragment_mine,container,false);
        // Registers this fragment for the UpdateCount, LoginEvent and VipEvent handlers below, so
        // the counts and user section refresh while the page's view lives (until onDestroyView).
        EventBus.getDefault().register(this);
        initBase();
        initUser();
        initVip();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, pairing with the register in onCreateView, so
        // later events no longer reach handlers that write to this page's views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Rebinds the whole user section from Cache; it runs on creation and again on each LoginEvent,
     * so each branch must set every listener and text it depends on.
     */
    private void initUser() {
        ImageView header = contentView.findViewById(R.id.icon);
        ImageView avatar = contentView.findViewById(R.id.ic);
        TextView loginText = contentView.findViewById(R.id.login);
        TextView openVip = contentView.findViewById(R.id.login1);
        vip_end = contentView.findViewById(R.id.vip_end);
        TextView vip = contentView.findViewById(R.id.vip);
        TextView account = contentView.findViewById(R.id.account);
        SwitchCompat sc = contentView.findViewById(R.id.sc_close);
        // The switch starts from the stored "sc_close" flag (false if never set), and each toggle
        // writes the new state straight back.
        sc.setChecked(PreferenceUtil.getBoolean("sc_close",false));
        sc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                          @Override
                                          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                              PreferenceUtil.commitBoolean("sc_close",isChecked);
                                          }
                                      });
        // -1 marks "no avatar chosen yet"; once a resource is stored it is reused, so the avatar
        // stays the same across launches.
        int icon = PreferenceUtil.getInt("icon", -1);
        if (icon == -1) {
            Random random = new Random();
            // nextInt(4) yields 0 to 3, matching the four entries of icons.
            int i = random.nextInt(4);
            icon = icons[i];
            PreferenceUtil.commitInt("icon",icon);
        }
        avatar.setImageResource(icon);
        // Logged-in branch: shows the phone number from Cache.tel with four characters hidden.
        if (Cache.isLogin) {
            // Needs Cache.tel to hold at least seven characters; indexes 3 to 6 are replaced, so
            // "abcdefghijk" is shown as "abc****hijk".
            char[] chars = Cache.tel.toCharArray();
            chars[3] = '*';
            chars[4] = '*';
            chars[5] = '*';
            chars[6] = '*';
            loginText.setText(new String(chars));
            openVip.setVisibility(View.VISIBLE);
            vip_end.setOnClickListener(v -> startActivity(new Intent(getContext(), VipActivity.class)));
            vip.setOnClickListener(v -> startActivity(new Intent(getContext(), VipActivity.class)));
            openVip.setOnClickListener(v -> startActivity(new Intent(getContext(), VipActivity.class)));
            // Clears listeners set by an earlier logged-out pass, so the header and name no longer
            // open the login screen after a LoginEvent.
            header.setOnClickListener(null);
            loginText.setOnClickListener(null);
            account.setOnClickListener(v -> startActivity(new Intent(getContext(), AccountActivity.class)));
            initVip();
        }else {
            // Logged-out branch: hides the open-VIP entry, resets avatar and header images, and
            // routes the header, name and account rows to Tel1Activity.
            openVip.setVisibility(View.GONE);
            avatar.setImageResource(R.mipmap.head_n);
            header.setImageResource(R.mipmap.mine_bg);
            loginText.setText("未登录");
            vip_end.setText("正在优惠");
            // getContext can be null when the fragment is detached, so the colour is only applied
            // while it is attached.
            if (getContext() != null) {
                vip_end.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            }
            View.OnClickListener onClickListener = v -> startActivity(new Intent(getContext(), Tel1Activity.class));
            header.setOnClickListener(onClickListener);
            loginText.setOnClickListener(onClickListener);
            vip_end.setOnClickListener(v -> startActivity(new Intent(getContext(), VipActivity.class)));
            account.setOnClickListener(onClickListener);
        }
    }

    private void initBase() {
        //清除缓存
        tv_cache = contentView.findViewById(R.id.tv_cache);
        View clean = contentView.findViewById(R.id.clean_cache);
         // Both rows open a web page only when the network is up and the URL lookup for the
         // current channel returns a non-empty string; otherwise the tap does nothing.
         privacy = contentView.findViewById(R.id.privacy);
         protocol = contentView.findViewById(R.id.protocol);
        privacy.setOnClickListener(v -> {
            if (getContext() == null) {
                return;
            }
            boolean networkConnected = AppInfo.isNetworkConnected(getContext());
            if (networkConnected) {
                String channel =ChannelReaderUtil.getChannel(getContext());
                String url = ArkTool.getOnlinePrivacyUrl(getContext(), channel);
                if (!TextUtils.isEmpty(url)) {
                    CommonSdkWebViewActivity.LoadWebUrl(getContext(), url);
                }
            }
        });
        protocol.setOnClickListener(v -> {
            if (getContext() == null) {
                return;
            }
            boolean networkConnected = AppInfo.isNetworkConnected(getContext());
            if (networkConnected) {
                    String channel = ChannelReaderUtil.getChannel(getContext());
                    String url = ArkTool.getOnlineUserUrl(getContext(), channel);
                    if (!TextUtils.isEmpty(url)) {
                        CommonSdkWebViewActivity.LoadWebUrl(getContext(), url);

                }
            }
        });
        // Clears the cache, then reads the size again so the label shows the post-clear value; a
        // failure to read the size is only logged and the toast still appears.
        clean.setOnClickListener(v -> {
            CleanMessageUtil.clearAllCache(getContext());
            try {
                tv_cache.setText(CleanMessageUtil.getTotalCacheSize(getContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(getContext(), "清除缓存成功！", Toast.LENGTH_LONG).show();
        });
        //下载管理
        View down = contentView.findViewById(R.id.down);
        down.setOnClickListener(v -> {
            startActivity(new Intent(getContext(),DownloadActivity.class));
        });
        //关于我们
        View about = contentView.findViewById(R.id.about);
        about.setOnClickListener(v -> {
            startActivity(new Intent(getContext(),AboutActivity.class));
        });
        //转存铃声
        View old = contentView.findViewById(R.id.old);
        old.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), OldActivity.class);
            startActivity(intent);
        });
        //回执反馈
        View callback = contentView.findViewById(R.id.callback);
        callback.setOnClickListener(v -> {
            FeedbackAPI.openFeedbackActivity();
        });
        //联系客服
        View customer_qq = contentView.findViewById(R.id.customer_qq);
        customer_qq.setOnClickListener(view -> {
            copyCustomerQQ();
        });
        //去分享
        View send = contentView.findViewById(R.id.send);
        send.setOnClickListener(v -> {
            MobclickAgent.onEvent(getContext(),"me_share");
            Intent textIntent = new Intent(Intent.ACTION_SEND);
            textIntent.setType("text/plain");
            textIntent.putExtra(Intent.EXTRA_SUBJECT,"铃音来了");
            textIntent.putExtra(Intent.EXTRA_TEXT,"http://landing.example/landing_page/ring/index.html");
            // NEW_TASK lets the chooser start from a context that is not necessarily an activity.
            textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(Intent.createChooser(textIntent, "铃音来了"));
        });
        downloadCountView = contentView.findViewById(R.id.ddd);
        // The download count is only written when both the download cache and its list exist;
        // otherwise the label keeps its layout text.
        if (Cache.download != null && Cache.download.getDataBeans() != null) {
            int size = Cache.download.getDataBeans().size();
            downloadCountView.setText(""+size);
        }
        ringCountView = contentView.findViewById(R.id.ooo);
        File ringsDir = OldFile.getRingsDir();

        // Starts as an empty array because listFiles returns null when the path is not a readable
        // directory; the count is set only when a real array came back.
        File[] files = new File[0];
        if (ringsDir != null) {
            files  = ringsDir.listFiles();
        }
        if (ringsDir != null && files != null) {

            ringCountView.setText(""+ files.length);
        }
    }

    private void copyCustomerQQ() {

        if (getContext() == null) {
            return;
        }
        // The clipboard service can come back null, in which case nothing is copied and no toast
        // is shown.
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            String qqStr = "100000001";
            ClipData mClipData = ClipData.newPlainText(null, qqStr);
            cmb.setPrimaryClip(mClipData);
            Toast.makeText(getContext(), "客服QQ " + qqStr + " 已复制", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart("MineFragment");
        //缓存大小
        if (tv_cache == null) {
            tv_cache = contentView.findViewById(R.id.tv_cache);
        }
        try {
            String totalCacheSize = CleanMessageUtil.getTotalCacheSize(getContext());
            // A size string of exactly "0.0Byte" hides the label; any other value is shown as
            // text.
            if (totalCacheSize.equals("0.0Byte")) {
                tv_cache.setVisibility(View.GONE);
            }else {
                tv_cache.setVisibility(View.VISIBLE);
                tv_cache.setText(totalCacheSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("MineFragment");
        super.onPause();
    }

    /**
     * EventBus picks handlers by parameter type, so this UpdateCount handler and the VipEvent one
     * below can share a name.
     */
    @Subscribe
    public void update(UpdateCount count) {
        Log.i("update",  "update: 收到更事件" + count.getType());
        // Type 0 recounts the download list, type 1 recounts files in the rings folder, and type 2
        // or any other value changes nothing.
        switch (count.getType()) {
            case 0:
                if (Cache.download != null && Cache.download.getDataBeans() != null) {
                    int size = Cache.download.getDataBeans().size();
                    downloadCountView.setText(""+size);
                }
                break;
            case 1:
                File ringsDir = OldFile.getRingsDir();
                if (ringsDir == null) {
                    break;
                }
                File[] files = ringsDir.listFiles();
                if (files != null) {
                    ringCountView.setText(""+ files.length);
                }
                break;
            case 2:
                break;

            default:
                break;
        }
    }

    /**
     * LoginEvent rebuilds the user section, which also re-requests the VIP status on the logged-in
     * path.
     */
    @Subscribe
    public void updtae(LoginEvent event) {
        initUser();
    }

    @Subscribe
    public void update(VipEvent vipEvent) {
        initVip();
    }

    private void initVip() {
        // Skips the request when Cache.token is empty; the label then keeps whatever initUser set.
        if (!Cache.token.equals("")) {
                HttpParams params = new HttpParams();
                                    Log.i(TAG,"initVip: token");
                                    params.put("token", Cache.token);
                                    // The callback reads "res.vip" and "res.vip_time" from the
                                    // JSON body; a missing field or malformed body throws
                                    // JSONException, which is logged and leaves both Cache and the
                                    // label unchanged.
                                    HttpCallback callback = new HttpCallback() {
                                        @Override
                                        public void onSuccess(String t) {
                                            Log.i(TAG,"initVip: " + t);
                                            try {
                                                JSONObject json = new JSONObject(t);
                                                JSONObject res = json.getJSONObject("res");
                                                int vip = res.getInt("vip");
                                                // vip_time is in seconds, while
                                                // System.currentTimeMillis is in milliseconds, so it
                                                // is scaled by 1000; for example 100 becomes 100000
                                                // ms.
                                                long viptimeMillis = res.getLong("vip_time") * 1000;
                                                // The result is stored in Cache and in preferences
                                                // before the label changes, so other code sees the
                                                // new VIP state even when the fragment is detached.
                                                Cache.isVip = vip;
                                                Cache.viptime = res.getLong("vip_time");
                                                PreferenceUtil.commitInt("isVip", vip);
                                                PreferenceUtil.commitLong("viptime", Cache.viptime);
                                                Log.i(TAG,"initVip: viptime " + Cache.viptime);
                                                Log.i(TAG,"initVip: current " + System.currentTimeMillis());
                                                // Shows the expiry date only when vip is 1 and the
                                                // expiry has not passed; an expired or non-VIP
                                                // account falls back to the offer text in the
                                                // primary colour.
                                                if (vip == 1 && viptimeMillis >= System.currentTimeMillis()) {
                                                    String time = TimeUtil.getDateToString(viptimeMillis);
                                                    vip_end.setText(time + "到期");
                                                    if (getContext() != null) {
                                                        vip_end.setTextColor(getContext().getResources().getColor(R.color.color2));
                                                    }
                                                }else {
                                                    vip_end.setText("正在优惠");
                                                    if (getContext() != null) {
                                                        vip_end.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                                                    }
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(VolleyError error) {
                                            // A failed request is only logged; cached VIP values
                                            // and the label stay as they were.
                                            Log.i(TAG,"onFailure: " + error.getMessage());
                                        }
                                    };
                                    // The token goes out as a GET parameter with response caching
                                    // turned off, so every call fetches fresh VIP data.
                                    new RxVolley.Builder()
                                            .url("https://api.example/v1/user/vip/view")
                                            .httpMethod(RxVolley.Method.GET)
                                            .contentType(RxVolley.ContentType.FORM)
                                            .params(params)
                                            .shouldCache(false)
                                            .callback(callback)
                                            .encoding("UTF-8")
                                            .doTask();

        }
    }
}
