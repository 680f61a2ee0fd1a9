/*
 * Holds state shared through static fields between screens, the player service and the application
 * class, and wraps the app's HTTP queries. The click, download and history records live in
 * preferences as Gson JSON. Each get method loads its record into a static field, creating and
 * saving an empty one when nothing is stored; the save methods write the field back. The query
 * methods send an RxVolley GET carrying the app key and paging values and pass the response to the
 * caller's HttpCallback.
 */
package com.ixdetro.ring.base;

import android.util.Log;

import com.ixdetro.ring.event.UpdateCount;
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.model.ClickBean;
import com.ixdetro.ring.model.Download;
import com.ixdetro.ring.model.History;
import com.ixdetro.ring.model.ListModel1;
import com.quarivik.adkit.basics.data.ADMetaData;
import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Cache {
    /* 登录信息 */
    public static boolean isLogin = false;
    public static String token = "";
    public static int isVip = 0;
    public static long viptime;
    public static String tel = "";
    public static String id = "";

    public static List<ADMetaData> advs = new ArrayList<>();
    private static final String TAG = "Cache";
    public static boolean isFloat = false;
    public static boolean isPop = false;
    /* APPKEY */
    public static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Page size sent as ps with every query, so each page asks for 20 items.
     */
    public static final int PS = 20;
    /* ID */
    public static final String ID_NEW = "104561";
    public static final String ID_RING = "104575";
    public static final String ID_VI = "104563";
    public static final String ID_LH = "104565";
    public static final String ID_US = "104573";
    public static final String ID_MS = "104567";
    public static final String ID_CAO = "104559";


    /* 接口地址 */
    public static final String QCOS = "http://api.example/p/q_cols";
    public static final String QCOLRES = "http://api.example/p/q_colres";
    public static final String QSKW = "http://api.example/p/q_skw";
    public static final String SEARCH = "http://api.example/p/search";

    /* ----------------- 全局 ----------------- */
    public static ClickBean clickBean = null;
    public static Download download = null;
    public static History history = null;
    public static boolean isPlaying = false;
    @Override
    public String toString() {
        return "这里存放的是全局缓存数据哦！用于跨组件间数据同步！";
    }

    public static boolean isNet = false;
    public static ListModel1.DataBean audio = null;
    public static String audioUrl = "";
    public static String audioName = "";
    public static String diyAudio = "";

    /* ------------ 历史、下载、点击数 --------------- */
    /** 存放历史纪录信息 */
    public static void saveHistory() {
        // A null history is skipped, so nothing is written before getHistory has assigned the
        // field.
        if (history !=null)
            PreferenceUtil.commitString("history", new Gson().toJson(history));
    }
    /** 获取历史纪录信息 */
    public static void getHistory() {
        String json = PreferenceUtil.getString("history", "");
        // An empty stored string means no history was saved yet. A new empty History is created
        // and saved at once, so the next start finds JSON to parse.
        if (json.equals(""))  {
            history = new History(new ArrayList<>());
            saveHistory();
        } else history = new Gson().fromJson(json, History.class);
        Log.i(TAG, "getHistory: " + new Gson().toJson(history));
    }
    /** 存放下载信息，并通知更新下载数 */
    public static void saveDownload() {
        if (download != null) {
            PreferenceUtil.commitString("download", new Gson().toJson(download));
            // Posted sticky, so a subscriber that registers later still receives the latest notice
            // to refresh the download count.
            EventBus.getDefault().postSticky(new UpdateCount(0));
        }
    }
    /** 获取下载信息 */
    public static void getDownload() {
        String json = PreferenceUtil.getString("download", "");
        if (!json.equals("")) {
            download = new Gson().fromJson(json, Download.class);
        } else {
            download = new Download(new ArrayList<>());
            saveDownload();
        }
    }

    /** 存放点击信息 */
    public static void saveClickBean() {
        // Writes whatever clickBean holds; getClickBean assigns the field before each of its calls
        // here.
        PreferenceUtil.commitString("clickBean", new Gson().toJson(clickBean));
    }
    /** 获取当天的点击列表，日期不同则重置 */
    public static void getClickBean() {
        String json = PreferenceUtil.getString("clickBean", "");
        if (json.equals("")) {
            clickBean = new ClickBean(ClickBean.getCurrentTime(), new ArrayList<>());
           saveClickBean();
        } else {
            clickBean = new Gson().fromJson(json, ClickBean.class);
            // A stored record whose date differs from ClickBean.getCurrentTime() is replaced by an
            // empty list stamped with the current value and saved. For example, a record saved on
            // an earlier day starts over empty, so clicks only accumulate while that value stays
            // the same.
            if (!clickBean.getDate().equals(ClickBean.getCurrentTime())) {
                clickBean = new ClickBean(ClickBean.getCurrentTime(), new ArrayList<>());
                saveClickBean();
            }
        }
    }

    /* --------------- 铃声管理 ---------------- */

    public static void getQCOS(String id, int px, HttpCallback callback) {
        HttpParams params = new HttpParams();
        params.put("a", APP_KEY);
        params.put("id", id);
        params.put("px", px);
        params.put("ps", PS);

        new RxVolley.Builder().url(QCOS)
                .httpMethod(RxVolley.Method.GET) //使用GET方法
                .contentType(RxVolley.ContentType.FORM) //直接输出参数
                .params(params)
                .shouldCache(false)       //默认缓存的设置，客户端，一旦设置为false，则服务端的缓存策略会失效
                .callback(callback)
                .encoding("UTF-8")        //此处可设置返回数据的编码
                .doTask();                //直接调用即可进行网络请求
    }

    /**
     * Same request shape as getQCOS, but sent to QCOLRES.
     */
    public static void getQCOLRES(String id, int px, HttpCallback callback) {
        HttpParams params = new HttpParams();
        params.put("a", APP_KEY);
        params.put("id", id);
        params.put("px", px);
        params.put("ps", PS);

        new RxVolley.Builder().url(QCOLRES)
                .httpMethod(RxVolley.Method.GET) //使用GET方法
                .contentType(RxVolley.ContentType.FORM) //直接输出参数
                .params(params)
                .shouldCache(false)       //默认缓存的设置，客户端，一旦设置为false，则服务端的缓存策略会失效
                .callback(callback)
                .encoding("UTF-8")        //此处可设置返回数据的编码
                .doTask();                //直接调用即可进行网络请求
    }

    /** 搜索 */
    public static void search(String w, int px, HttpCallback callback) {
        // The search word is URL-encoded as UTF-8 before it is added as w. If encoding throws, the
        // word is sent unencoded and the request still goes out.
        try {
            w = URLEncoder.encode(w , "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpParams params = new HttpParams();
        params.put("a", APP_KEY);
        params.put("px", px);
        params.put("ps", PS);
        params.put("w", w);

        new RxVolley.Builder().url(SEARCH)
                .httpMethod(RxVolley.Method.GET) //使用GET方法
                .contentType(RxVolley.ContentType.FORM) //直接输出参数
                .params(params)
                .shouldCache(false)       //默认缓存的设置，客户端，一旦设置为false，则服务端的缓存策略会失效
                .callback(callback)
                .encoding("UTF-8")        //此处可设置返回数据的编码
                .doTask();                //直接调用即可进行网络请求
    }
}
