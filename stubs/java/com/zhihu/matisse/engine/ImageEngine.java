/*
 * Stand-in for Matisse, not served here: the image loader a picker is given. The system picker
 * that the stand-in starts loads its own thumbnails, so nothing is asked of it.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
