package com.ixdetro.ring.fuc_util;

import com.ixdetro.ring.util.Constant;

import java.io.File;

/**
 * Where the older generation of the app kept its downloaded rings (StorageManager's rings folder),
 * so the current one can list and move them.
 */
public class OldFile {
    /**
     * The folder <sd root>/ixdetro-rings/rings, or null while no external storage is mounted. It
     * need not exist: then there are no old rings.
     */
    public static File getRingsDir() {
        String root = FileUtil.StorageUtils.getSdRoot();
        return root == null ? null : new File(root + Constant.DIR.RINGS);
    }
}
