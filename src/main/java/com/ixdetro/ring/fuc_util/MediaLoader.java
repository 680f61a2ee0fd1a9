/*
 * Feeds Album's pictures to Picasso: an AlbumFile goes through its path, and the string overload
 * chooses between a file and a URL.
 */
package com.ixdetro.ring.fuc_util;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.io.File;

/**
 * Album's image loader: loads the album's pictures, local files or URLs, through Picasso.
 */
public class MediaLoader implements AlbumLoader {
    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        // A path that exists on disk loads as a File; anything else goes to Picasso as a URI
        // string.
        if (new File(url).exists()) {
            Picasso.get().load(new File(url)).into(imageView);
        } else {
            Picasso.get().load(url).into(imageView);
        }
    }
}
