package com.ixdetro.ring.ui_util;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The image engine the video pickers hand to Matisse. The picker Matisse opens here loads its own
 * thumbnails, so the engine is asked for nothing.
 */
public class GUtil implements ImageEngine {
}
