package com.ixdetro.ring.fuc_util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Explains why the app asks for permissions before the system asks: a dialog lists them, and the
 * user's answer goes to the OnPreAgreeListener.
 */
public class PrePermissionHelper {

    /**
     * A permission the dialog explains, with what the app does with it.
     */
    public enum PermissionItem {
        READ_EXTERNAL_STORAGE("读取存储", "浏览和导入手机里的铃声、音乐和视频"),
        WRITE_EXTERNAL_STORAGE("写入存储", "下载铃声、保存DIY作品");

        private final String name;
        private final String use;

        PermissionItem(String name, String use) {
            this.name = name;
            this.use = use;
        }
    }

    public interface OnPreAgreeListener {
        void onAgree();

        void onDisagree();
    }

    private final PermissionItem[] items;
    private OnPreAgreeListener listener;

    private PrePermissionHelper(PermissionItem[] items) {
        this.items = items;
    }

    public static PrePermissionHelper create(PermissionItem... items) {
        return new PrePermissionHelper(items);
    }

    public PrePermissionHelper setOnAgreeListener(OnPreAgreeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only a button closes the dialog, and each answers the listener once.
     */
    public void showPreDescDialog(Activity activity) {
        StringBuilder message = new StringBuilder("为了正常使用铃声功能，需要以下权限：");
        for (PermissionItem item : items) {
            message.append("\n").append(item.name).append("：").append(item.use);
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限说明")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    if (listener != null) {
                        listener.onAgree();
                    }
                })
                .setNegativeButton("不同意", (dialog, which) -> {
                    if (listener != null) {
                        listener.onDisagree();
                    }
                })
                .show();
    }
}
