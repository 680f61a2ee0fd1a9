// Stand-in for the ad kit's entry point, not served here: hands out the native-ad wrapper, which loads no ad.
package com.quarivik.adkit.polymers.polymer;

import com.quarivik.adkit.polymers.polymer.wrapper.NativeWrapper;
import com.quarivik.adkit.polymers.polymer.wrapper.NativeWrapperImpl;

public class ADTool {
    private static final ADTool AD_TOOL = new ADTool();

    private final NativeWrapper nativeWrapper = new NativeWrapperImpl();

    public static ADTool getADTool() {
        return AD_TOOL;
    }

    /**
     * With one ad platform (none) there is nothing to choose between: the tool is its own manager.
     */
    public ADTool getManager() {
        return this;
    }

    public NativeWrapper getNativeWrapper() {
        return nativeWrapper;
    }
}
