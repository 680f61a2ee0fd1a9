package com.ixdetro.ring.pages.tel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.pages.BaseActivity;

/**
 * Phone number entry. With type 1 in the intent it collects the new number for a phone change;
 * otherwise it leads to login.
 */
public class Tel1Activity extends BaseActivity {
    ImageView del;
    String TAG = "Tel1Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel1);
        int type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.cloase).setOnClickListener(v -> {
            finish();
        });
        EditText et=findViewById(R.id.et);
        del=findViewById(R.id.del);
        del.setOnClickListener(v->{
            et.setText("");
        });
        et.addTextChangedListener(new TextWatcher() {
            private boolean appendSpace=false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "onEditorAction: "+s.toString());
                Log.i(TAG, "onEditorAction: 手机号输入的长度"+s.length() );
                // A space is appended once the text reaches 3 and 8 characters, so 11 digits
                // display as "138 0013 8000", which is 13 characters. The appended space fires
                // this callback again at length 4 or 9, which does not set appendSpace. A deletion
                // (count 0) back to 3 or 8 does not set it either, so backspace removes the space.
                if((s.length()==3||s.length()==8)&&count>0){
                    appendSpace=true;
                }
                if(s.length()==0){
                    del.setVisibility(View.GONE);
                }else {
                    del.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The space is appended here because the Editable may be changed in
                // afterTextChanged but not in onTextChanged.
                if(appendSpace){
                    appendSpace=false;
                    s.append(" ");
                }
            }
        });
        findViewById(R.id.next).setOnClickListener(v -> {
            if(et.getText().toString().equals("")){
                Toast.makeText(this,"请输入手机号!",Toast.LENGTH_LONG).show();
            }else if(et.length()!=13){
                Toast.makeText(this,"请输入正确的手机号!",Toast.LENGTH_LONG).show();
            }else {
                Intent intent =new Intent(Tel1Activity.this,TelActivity.class);
                Log.i(TAG, "onCreate: tel"+et.getText().toString().replace(" ",""));
                // Both the extra and Cache.tel have the spaces stripped. A new number (type 1) is
                // not cached: Cache.tel keeps the current one until TelActivity confirms the change.
                intent.putExtra("tel",et.getText().toString().replace(" ",""));
                if(type!=1){
                    Cache.tel=et.getText().toString().replace(" ","");
                }
                //type==2表示更换手机号
                if(type==1){
                    intent.putExtra("type",2);
                }
                startActivity(intent);
                finish();
            }

        });
    }
}
