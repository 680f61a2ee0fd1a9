// Stand-in for the maker's splash-ad SDK, not served here: the app's image loader that ads would use.
package com.ixdetro.adsdk.loader;

import android.widget.ImageView;

public interface ILoaderProxy {
    void loadImage(ImageView imageView, String url);
}
