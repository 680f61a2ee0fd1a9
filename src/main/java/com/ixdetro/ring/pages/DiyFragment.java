/*
 * Builds a menu page whose tiles open the DIY, my-DIY and change activities, a video tile and a
 * link to an in-app web page. The video tile checks the membership expiry held in Cache.viptime
 * and sends expired users to VipActivity. Users who have not expired go through a runtime
 * permission request and then a single-video picker. The picker is started from the host activity,
 * so its result is delivered there.
 */
package com.ixdetro.ring.pages;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.pages.diy.ChangeActivity;
import com.ixdetro.ring.pages.diy.MyDiyActivity;
import com.ixdetro.ring.pages.diy.RingDiyActivity;
import com.ixdetro.ring.pages.vip.VipActivity;
import com.ixdetro.ring.ui_util.GUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DiyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DiyFragment extends Fragment {
    private static final String TAG = "DiyFragment";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View contentView;
    /**
     * Kept as fields so that click handling and clickable state can be set on each tile after
     * inflation.
     */
    View mydiy, change, diy, video;

    /**
     * The framework recreates fragments through this constructor, so parameters travel in the
     * arguments bundle set by newInstance.
     */
    public DiyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DiyFragment.
     */
    public static DiyFragment newInstance(String param1, String param2) {
        DiyFragment fragment = new DiyFragment();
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
        contentView =
                inflater.inflate(R.layout.fragment_diy, container, false);
        mydiy = contentView.findViewById(R.id.mydiy);
        mydiy.setOnClickListener(v -> startActivity(new Intent(getContext(), MyDiyActivity.class)));
        diy = contentView.findViewById(R.id.diy);
        diy.setOnClickListener(v -> startActivity(new Intent(getContext(), RingDiyActivity.class)));
        change = contentView.findViewById(R.id.change);
        change.setOnClickListener(v -> startActivity(new Intent(getContext(), ChangeActivity.class)));
        video = contentView.findViewById(R.id.video);
        video.setOnClickListener(v ->
                {
                    // viptime is treated as seconds and multiplied in long arithmetic so the
                    // product cannot overflow an int. Example: viptime 2,000,000 becomes
                    // 2,000,000,000 ms, and any current time past that opens VipActivity. A
                    // viptime of 0 always leads to VipActivity.
                    if (Cache.viptime * 1000L < System.currentTimeMillis()) {
                        startActivity(new Intent(getContext(), VipActivity.class));
                    } else pickVideo();
                }
        );
        contentView.findViewById(R.id.other).setOnClickListener(v -> {
            // WebActivity receives the page address under "URL" and its title under "NAME".
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("URL", "http://landing.example/landing_page/ringComing/index.html");
            intent.putExtra("NAME", "其他APP上传手册");
            startActivity(intent);
        });
        return contentView;
    }

    private void disable(boolean disable) {
        View diying = contentView.findViewById(R.id.doing);
        if (disable) {
            diying.setVisibility(View.VISIBLE);
            diy.setClickable(false);
            mydiy.setClickable(false);
            change.setClickable(false);
            video.setClickable(false);
            contentView.setForeground(getContext().getDrawable(R.color.color7));
        } else {
            diying.setVisibility(View.GONE);
            diy.setClickable(true);
            mydiy.setClickable(true);
            change.setClickable(true);
            video.setClickable(true);
            contentView.setForeground(null);
        }
    }

    /**
     * The picker opens once the permissions are granted; a denial shows a toast instead.
     */
    private void pickVideo() {
        // Storage and camera permissions are requested together, and the picker opens only from
        // the granted callback.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .onGranted(permissions -> {
                    // The picker allows one video only, with no capture and no counter, three
                    // columns, portrait orientation, thumbnails at 0.8 scale and GUtil as the
                    // image loader. Its selection is returned to the activity under request code
                    // 16.
                    Matisse.from(getActivity())
                            .choose(MimeType.ofVideo())
                            .showSingleMediaType(true)
                            .capture(false)
                            .countable(false)
                            .maxSelectable(1)
                            .spanCount(3)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.8f)
                            .theme(R.style.DD)
                            .imageEngine(new GUtil())
                            .forResult(16);
                })
                .onDenied(permissions -> {
                    // A denial only shows this toast; the picker is not opened, and the user must
                    // tap the tile again to retry.
                    Toast.makeText(getContext(), "请授权后使用！", Toast.LENGTH_LONG).show();
                }).start();
    }
}
