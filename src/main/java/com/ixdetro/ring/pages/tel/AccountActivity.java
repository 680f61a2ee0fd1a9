/*
 * Shows the signed-in account's phone number masked and offers three actions: change the number,
 * deregister, and log out. Changing the number passes Cache.tel to TelActivity with type 1 and
 * closes this screen. Deregister and logout each ask for confirmation in a dialog. On confirm,
 * both clear the login fields in Cache, write the cleared values through PreferenceUtil, post
 * LoginEvent(1) and finish. The activity is registered on the default EventBus between onCreate
 * and onDestroy, so a ChangeEvent posted in that window redraws the number.
 */
package com.ixdetro.ring.pages.tel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.pages.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccountActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        EventBus.getDefault().register(this);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.change).setOnClickListener(v -> {
            // Type 1 makes TelActivity send a code to the current number and, once that code is
            // verified, move on to entering the new number.
            Intent intent =new Intent(AccountActivity.this,TelActivity.class);
            //type==1 更换手机号
            intent.putExtra("type",1);
            intent.putExtra("tel", Cache.tel);
            startActivity(intent);
            // This screen closes as soon as the change flow starts, so it is not left open
            // underneath that flow.
            finish();
        });
        findViewById(R.id.cancel_user).setOnClickListener(v -> {
            new AlertDialog.Builder(this)
                    .setTitle("确认注销用户吗")
                    .setOnCancelListener(dialog -> dialog.dismiss())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resets the in-memory session first, then persists the same values
                            // under five of the keys that TelActivity writes at login; the id and
                            // icon keys are left as they are.
                            Cache.isLogin = false;
                            Cache.token = "";
                            Cache.tel = "";
                            Cache.isVip = 0;
                            Cache.viptime = 0;
                            PreferenceUtil.commitBoolean("isLogin", Cache.isLogin);
                            PreferenceUtil.commitString("token", Cache.token);
                            PreferenceUtil.commitInt("isVip", Cache.isVip);
                            PreferenceUtil.commitLong("viptime", Cache.viptime);
                            PreferenceUtil.commitString("tel", Cache.tel);
                            EventBus.getDefault().post(new LoginEvent(1));
                            AccountActivity.this.finish();
                        }
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .create().show();

        });
        findViewById(R.id.logout).setOnClickListener(v -> {
            new AlertDialog.Builder(this)
                    .setTitle("确认退出登录")
                    .setOnCancelListener(dialog -> dialog.dismiss())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same reset as the deregister dialog: only local state is cleared,
                            // and no request is sent before finishing.
                            Cache.isLogin = false;
                            Cache.token = "";
                            Cache.tel = "";
                            Cache.isVip = 0;
                            Cache.viptime = 0;
                            PreferenceUtil.commitBoolean("isLogin", Cache.isLogin);
                            PreferenceUtil.commitString("token", Cache.token);
                            PreferenceUtil.commitInt("isVip", Cache.isVip);
                            PreferenceUtil.commitLong("viptime", Cache.viptime);
                            PreferenceUtil.commitString("tel", Cache.tel);
                            EventBus.getDefault().post(new LoginEvent(1));
                            AccountActivity.this.finish();
                        }
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .create().show();

        });
        initTel();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the register call in onCreate, so the
        // bus keeps no reference to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by EventBus when a ChangeEvent is posted while this activity is registered; it
     * re-reads Cache.tel, which TelActivity updates before posting the event.
     */
    @Subscribe
    public void update(ChangeEvent event) {
        initTel();
    }

    /**
     * Masks the characters at indexes 3 to 6 of Cache.tel, so 13800138000 shows as 138****8000.
     * Cache.tel needs at least seven characters or the array writes throw.
     */
    private void initTel(){
        TextView textView= findViewById(R.id.pp);
        char[] telChars= Cache.tel.toCharArray();
        telChars[3]='*';
        telChars[4]='*';
        telChars[5]='*';
        telChars[6]='*';
        textView.setText(new String(telChars));
 }
}
