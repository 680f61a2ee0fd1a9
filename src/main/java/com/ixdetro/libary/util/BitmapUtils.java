/*
 * Static helpers that decode images from files, streams, byte arrays and resources at a sample
 * size chosen to fit a target size, and that change Bitmaps by blending, adding borders, scaling,
 * rotating, cropping and saving. Most decode paths first run a bounds-only pass
 * (inJustDecodeBounds) to read outWidth and outHeight. They derive inSampleSize from those with
 * computeSampleSize or calculateInSampleSize, then decode the pixels with the same Options object.
 * Target sizes often come from DisplayManager, for example two screen widths by one screen height.
 * Out-of-memory errors during decode or allocation are mostly caught, logged and followed by
 * System.gc(), and then answered with null or a retry in RGB_565. The per-pixel helpers copy
 * pixels into int arrays, edit them row-major (index = row * width + column) and write them into a
 * new bitmap, so the input bitmap's pixels are not modified.
 */
package com.ixdetro.libary.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;

import com.ixdetro.libary.cache.ImageCache;
import com.ixdetro.libary.cache.Utils;
import com.ixdetro.libary.manager.DisplayManager;
import com.ixdetro.libary.model.ImageFile;
import com.ixdetro.libary.model.ImageSize;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitmapUtils {

	/**
	 * The private constructor keeps the class from being instantiated; it serves as a holder for
	 * the static helpers.
	 */
	private BitmapUtils() {
	}

	/**
	 * 得到位图的的原始大小
	 * 
	 * @param filePath
	 * @return
	 */
	public static BitmapFactory.Options getOptions(String filePath) {
		// Only bounds are decoded, so no pixel memory is allocated. The same Options object can be
		// handed on to getBitmapByFile, which turns it into the options for the real decode.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		return opts;
	}

	/**
	 * 得到位图的的原始大小
	 * 
	 * @param file
	 * @return
	 */
	public static BitmapFactory.Options getOptions(File file) {
		// The file must be non-null, because its absolute path is read before any check.
		return getOptions(file.getAbsolutePath());
	}

	/**
	 * 根绝图片路采样获取该图片的bitmap
	 * 
	 * @param context
	 * @param path
	 * @param sampler
	 *            原图或稍小于原始大小的(表示不采样)
	 * @param desWidth
	 *            所要的采样宽度
	 * @param desHeight
	 *            所要的采样高度
	 * @param clearness
	 *            true 清晰 false速度快
	 * @return
	 */
	public static Bitmap getBitmapByPath(Context context, String path,
			BitmapFactory.Options sampler, int desWidth, int desHeight,
			boolean clearness) {
		// Wrapping the path in a File lets getBitmapByFile report a missing path as null instead
		// of throwing.
		return getBitmapByFile(context, new File(path), sampler, desWidth,
				desHeight, clearness);
	}

	/**
	 * 从ImageFile取得一个默认采样的资源(取两屏的分辩率为一次采样率)
	 * 
	 * @param context
	 * @param imgFile
	 * @param clearness
	 *            true 清晰 false速度快
	 * @return
	 */
	public static Bitmap getDefaultBitmapByImageFile(Context context,
			ImageFile imgFile, boolean clearness) {
		// The target is wallpaper sized, two screen widths by one screen height. A 720x1280 screen
		// gives a 1440x1280 target, which is the target used in the worked example inside
		// getBitmapByFile.
		int desWidth = DisplayManager.getInstance().getDisplayWidth(context) * 2;
		int desHeight = DisplayManager.getInstance().getDisplayHeight(context);
		return getBitmapByImageFile(context, imgFile, desWidth, desHeight,
				clearness);
	}

	/**
	 * 从ImageFile取得一个bitmap(可以指定宽和高)
	 * 
	 * @param context
	 * @param imgFile
	 * @param desWidth
	 * @param desHeight
	 * @param clearness
	 *            true 清晰 false速度快
	 * @return
	 */
	public static Bitmap getBitmapByImageFile(Context context,
			ImageFile imgFile, int desWidth, int desHeight, boolean clearness) {
		// This bounds pass gives getBitmapByFile the raw size it needs. That call then mutates
		// opts, setting inSampleSize and clearing inJustDecodeBounds.
		BitmapFactory.Options opts = getOptions(imgFile.getPath());
		Bitmap bitmap = getBitmapByFile(context, imgFile.getFile(), opts,
				desWidth, desHeight, clearness);
		int orientation = imgFile.getOrientation();
		// Rotation runs only when the file asks for it and the decode succeeded. rotate returns
		// null on failure, so the result can be null even after a good decode.
		if (imgFile.isRotate() && bitmap != null) {
			bitmap = rotate(bitmap, orientation);
		}
		return bitmap;
	}

	/**
	 * 根据指定的位图文件和所要的指定宽和高获取该图片的Bitmap
	 * 
	 * @param context
	 * @param file
	 * @param sampler
	 *            原图或稍小于原始大小的(表示不采样)
	 * @param desWidth
	 *            所要的采样宽度
	 * @param desHeight
	 *            所要的采样高度
	 * @param clearness
	 *            true 清晰 false速度快
	 * @return
	 */
	public static Bitmap getBitmapByFile(Context context, File file,
			BitmapFactory.Options sampler, int desWidth, int desHeight,
			boolean clearness) {
		// A missing file gives null before any stream is opened. The file argument itself must be
		// non-null.
		if (!file.exists()) {
			return null;
		}
		FileInputStream is = null;
		Bitmap b = null;
		try {
			is = new FileInputStream(file);
			int sampleSize = 1;// 设置图片压缩倍数
			if (sampler != null) { // 根据位图的原始大小计算采样倍数
				
				// iss stays 1 when the target has a zero or negative area. In that case the ratio
				// step is skipped and computeSampleSize(1) yields no sampling.
				int iss = 1;
				int issByTotalPixels = 0;
				int issByEdgeLength = 0;
				// edgeLength is only tested for being positive. The edge ratio below divides the
				// raw width by desWidth, not by this maximum.
				int edgeLength = Math.max(desWidth, desHeight);
				// This is an int product, so a very large target can wrap to a non-positive value.
				// The ratio step is then skipped, just as it is for an empty target.
				int practicalPixels = desWidth * desHeight;// 所要的采样点数
				int rawPixels = sampler.outWidth * sampler.outHeight;// 原始采样点数
				// The guard also keeps both divisions below from dividing by zero.
				if (practicalPixels > 0 && edgeLength > 0) {
					// Worked example for a 4000x3000 picture with a 1440x1280 target: rawPixels
					// 12,000,000 over practicalPixels 1,843,200 is 6.51, whose square root is
					// 2.55. The edge ratio uses width only: 4000/1440 is 2.78. With clearness both
					// are floored to 2, so sampleSize becomes 2. Without it both round half-up to 3, and
					// computeSampleSize turns 3 into 4.
					double sampleByTotalPixels = Math.sqrt((double) rawPixels
							/ practicalPixels);
					double sampleByEdgeLength = sampler.outWidth
							/ (double) desWidth;
					if (clearness) {
						issByTotalPixels = (int) Math.floor(sampleByTotalPixels);
						issByEdgeLength = (int) Math.floor(sampleByEdgeLength);
					} else {
						issByTotalPixels = (int) roundToScale(sampleByTotalPixels, 0);
						issByEdgeLength = (int) roundToScale(sampleByEdgeLength, 0);
					}
					// The larger of the two ratios wins, so whichever measure calls for more
					// reduction sets the sample factor.
					iss = Math.max(issByTotalPixels, issByEdgeLength);
				}
				// Ratios below 1 floor or round to 0 when the image is smaller than the target,
				// and computeSampleSize(0) returns 1, so small images are decoded at full size.
				sampleSize = computeSampleSize(iss);
				// Each loop pass halves both sides, which quarters the pixel count, and doubles
				// the factor. An image at 5 times MAX_BITMAP_PIXELS drops to 1.25 times after the
				// first pass and 0.3125 times after the second, ending with sampleSize 4.
				if (sampleSize == 1) {
					// 不用采样时，若图片尺寸太大则继续加大采样倍数
					while (rawPixels > FinalConfigs.VALUE.MAX_BITMAP_PIXELS) {
						rawPixels >>= 2;
						sampleSize <<= 1;
					}
				}
				IxdetroLOG.i(context, "getBitmapByFile", "clear:" + clearness + " iss:" + iss
						+ "->" + sampleSize + " desire:" + desWidth + "x" + desHeight
						+ " pic:" + sampler.outWidth + "x" + sampler.outHeight
						+ " sampleByTotal:"+issByTotalPixels + " sampleByEdge:"+ issByEdgeLength);
				// The caller's Options object is mutated here. Anyone reusing it afterwards sees
				// this inSampleSize and inJustDecodeBounds set to false.
				sampler.inSampleSize = sampleSize;
				sampler.inJustDecodeBounds = false;
			}
			// sampleSize can exceed 1 only when sampler is non-null, so the sampler is never null at the
			// second decode. With sampleSize == 1 the stream is decoded with default options and the
			// sampler is ignored.
			if (sampleSize == 1) {
				// 当只有一次采样时，将数据流交给解析器解析
				IxdetroLOG.i(context, "inSampleSize", "="+sampleSize);
				// The image is decoded at full resolution with default options.
				b = BitmapFactory.decodeStream(is);
			} else {
				IxdetroLOG.i(context, "inSampleSize", "="+sampleSize);
				b = BitmapFactory.decodeStream(is, null, sampler);
			}
		} catch (OutOfMemoryError e) {
			IxdetroLOG.e(e);
			System.gc();
			return null;
		} catch (Exception e) {
			IxdetroLOG.e(e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					IxdetroLOG.e(e);
				}
			}
		}
		return b;
	}

	/**
	 * Double.toString is used so the decimal written form is rounded, not the binary value.
	 * Dividing by 1 at the given scale with HALF_UP then rounds it: 2.55 becomes 3, 2.5 becomes 3
	 * and 2.49 becomes 2. The result is returned as a double.
	 */
	private static double roundToScale(double src, int scale) {
		BigDecimal v1 = new BigDecimal(Double.toString(src));
		BigDecimal v2 = new BigDecimal("1");
		return v1.divide(v2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 采样倍数不大于8时返回不小于该值的最小的2的幂次方，否则返回不小于该值的最小的8的整倍数
	 * 
	 * @return 调整后的采样倍数
	 */
	public static int computeSampleSize(int value) {
		// Worked values: 3 gives 4, 5 gives 8, 8 gives 8, 9 gives 16 and 17 gives 24. Zero and
		// negative inputs skip the loop and give 1.
		int p = 1;
		if (value <= 8) {//如果采样倍数不大于8，那么该值应该是2的n次幂
			while (p < value) {
				p <<= 1;
			}
		} else {//如果采样倍数大于8，那么该值应该是8的整倍数
			p = (value + 7) / 8 * 8;
		}
		return p;
	}

	/**
	 * 验证一个字符串是否与文件分隔符完全匹配
	 * 
	 * @param str
	 * @return true 匹配 false 不匹配
	 */
	public boolean isFileSeparator(String str) {
		// matches() must consume the whole string and the pattern holds only the separator. So
		// with "/" as separator, only "/" itself matches and "/a" does not.
		String reg = "^" + File.separator;
		Pattern pattern = Pattern.compile(reg);
		Matcher match = pattern.matcher(str);
		return match.matches();
	}

	/**
	 * 把数据流变成为图片
	 * 
	 * @param context
	 * @param file
	 *            文件
	 * @return
	 */
	@SuppressWarnings("resource")
	public static Bitmap getBitmapByFile(Context context, File file) {
		// Null, missing, non-file and unreadable inputs all give null before any stream is opened.
		if (file == null || !file.exists() || !file.isFile() || !file.canRead()) {
			return null;
		}
		Bitmap bit = null;
		InputStream is = null;
		BitmapFactory.Options options = null;
		try {
			if (file != null && file.exists() && file.canRead()) { // 从文件中加载Bitmap
				ContentResolver resolver = context.getContentResolver();
				is = resolver.openInputStream(Uri.fromFile(file));
				options = new BitmapFactory.Options();
				// An 8 KB scratch buffer is used for decoding, and inScaled false prevents density
				// scaling. inPurgeable and inInputShareable are deprecated flags that newer
				// Android releases ignore.
				options.inTempStorage = new byte[8192];
				options.inScaled = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				bit = BitmapFactory.decodeStream(is, null, options);
				return bit;
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			IxdetroLOG.e(e);
		} catch (Exception e) {
			IxdetroLOG.e(e);
		} finally {
			// The scratch buffer reference is dropped and the stream closed on every path,
			// including the early return above.
			if (options != null) {
				options.inTempStorage = null;
				options = null;
			}
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (Exception e) {
					IxdetroLOG.e(e);
				}
			}

		}
		return bit;
	}

	/**
	 * 根据资源getBitmap
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap getBitmapByResid(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first attempt decodes in ARGB_8888. The out-of-memory branch retries in RGB_565.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// 加载资源
		options.inScaled = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bmp = null;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			// The mark is set before the first decode so that reset can rewind to the resource's
			// start for the retry. A failing reset is only printed, and the retry then reads from
			// wherever the stream stands.
			is.mark(Integer.MAX_VALUE);
			bmp = BitmapFactory.decodeStream(is, null, options);
			return bmp;
		} catch (OutOfMemoryError e) {
			System.gc();
			try {
				// After requesting a collection, the code waits briefly before retrying.
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Fallback decode in RGB_565, from the resource's start again: the first decode has read
			// the stream. Errors thrown here are not caught and reach the caller.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			try {
				is.reset();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			bmp = BitmapFactory.decodeStream(is, null, options);
			return bmp;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 判断文件是不是图片
	 * 
	 * @param file
	 *            文件
	 * @return true 是图片 false 不是图片
	 */
	public static boolean fileIsImageBySuffix(File file) {
		// The match is case-sensitive and covers only all-lowercase or all-uppercase suffixes.
		// "photo.Jpg" gives false, as does any suffix not listed.
		if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg")
				|| file.getName().endsWith(".bmp")
				|| file.getName().endsWith(".png")
				|| file.getName().endsWith(".JPG")
				|| file.getName().endsWith(".BMP")
				|| file.getName().endsWith(".PNG")
				|| file.getName().endsWith(".JPEG")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据后缀判断文件是否为图片，且文件大小需超过30000字节
	 * 
	 * @param file
	 * @return
	 */
	public static boolean fileIsLargeImageBySuffix(File file) {
		// Directories and unreadable files give false.
		if (file.isFile() && file.canRead()) {// 是文件，并且可读
			String name = file.getName();
			// A name with no dot gives false. A trailing dot leaves exs as "." and also gives
			// false.
			int i = name.lastIndexOf(".");
			if (i == -1) {// 没有后缀
				return false;
			}
			// Lowercasing the extension makes this check case-insensitive, unlike
			// fileIsImageBySuffix. The size must be strictly greater than 30000 bytes.
			String exs = name.substring(i).toLowerCase();
			if (exs.endsWith(".jpg") || exs.endsWith(".jpeg")
					|| exs.endsWith(".bmp") || exs.endsWith("png")) {
				if (file.length() > 30000)
					return true;
			}
		}
		return false;
	}

	/**
	 * JPEG (0xFF,0xD8) PNG (89 50) GIF (47 49) TIFF (4D 4D 或 49 49) RAR (52 61) ZIP
	 * (50 4B)
	 * 
	 * @param file
	 * @return
	 */
	public static boolean fileIsImageByHeader(File file) {
		// The first two bytes are read, masked to unsigned values and written as decimal strings
		// joined end to end. 0xFF then 0xD8 becomes "255" + "216", which is 255216. A one-byte
		// file leaves the second slot at 0, and an empty file gives false.
		byte[] buffer = new byte[2];
		try (FileInputStream fis = new FileInputStream(file)) {
			String b = "";
			if (fis.read(buffer) != -1) {
				for (int i = 0; i < buffer.length; i++) {
					b += Integer.toString(buffer[i] & 0xFF);
				}
				// Values with no matching case fall through to false. A missing or unreadable file
				// is printed and also gives false, and try-with-resources closes the stream.
				switch (Integer.parseInt(b)) {
				case 255216:
					return true;// jpg
				case 6677:
					return true;// bmp
				case 13780:
					return true;// png
				case 8075:// zip
				case 7173:
				case 7790:
				case 7784:
				case 8297:
					return false;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 
	 * @param resBitmap
	 *            原图
	 * @param topBitmap
	 *            top图
	 * @param factor
	 *            topBitmap透明度因子
	 * @return 合成图
	 * @Title :图片叠加 把顶图缩放到原图大小后与原图混合
	 */
	public static Bitmap overlay(Bitmap resBitmap, Bitmap topBitmap,
			float factor) {

		int w = resBitmap.getWidth();
		int h = resBitmap.getHeight();
		int top_w = topBitmap.getWidth();
		int top_h = topBitmap.getHeight();

		// The output is RGB_565, which stores no alpha. The blended alpha computed below is
		// therefore not kept in the result.
		Bitmap b = Bitmap.createBitmap(w, h, Config.RGB_565);// 创建一张图片

		// 把顶端的图片缩放到原地图片一样的大小
		Matrix m = new Matrix();
		// The top image is stretched to exactly w by h on each axis independently, so its aspect
		// ratio is not kept. Its width and height must be non-zero.
		m.postScale(w * 1.0f / top_w, h * 1.0f / top_h);

		Bitmap b2 = Bitmap
				.createBitmap(topBitmap, 0, 0, top_w, top_h, m, true);

		// Two full-size int arrays are needed. At 1000x1000 that is 4 MB each.
		int lenght = w * h;
		int[] arr = new int[lenght];

		int[] arr2 = new int[lenght];

		resBitmap.getPixels(arr, 0, w, 0, 0, w, h);// 获取原图的像素数据
		b2.getPixels(arr2, 0, w, 0, 0, w, h);// 获取顶图的像素数据

		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {

				int index = i * w + j;

				int r = Color.red((arr[index]));
				int g = Color.green((arr[index]));
				int bb = Color.blue((arr[index]));
				int a = Color.alpha((arr[index]));

				int r2 = Color.red(arr2[index]);
				int g2 = Color.green(arr2[index]);
				int bb2 = Color.blue(arr2[index]);
				int a2 = Color.alpha(arr2[index]);

				// factor weights the base pixel and 1 - factor weights the top pixel. With factor
				// 0.25, r = 200 and r2 = 40, the result is 50 + 30 = 80. The int cast truncates
				// any fraction.
				r2 = (int) (factor * r + (1 - factor) * r2);
				g2 = (int) (factor * g + (1 - factor) * g2);
				bb2 = (int) (factor * bb + (1 - factor) * bb2);
				a2 = (int) (factor * a + (1 - factor) * a2);

				// The clamps only take effect when factor lies outside 0..1. With factor 2, r =
				// 200 and r2 = 40, the result 360 is clamped to 255.
				if (r2 > 255) {
					r2 = 255;
				}
				if (g2 > 255) {
					g2 = 255;
				}
				if (bb2 > 255) {
					bb2 = 255;
				}
				if (a2 > 255) {
					a2 = 255;
				}
				if (r2 < 0) {
					r2 = 0;
				}
				if (g2 < 0) {
					g2 = 0;
				}
				if (bb2 < 0) {
					bb2 = 0;
				}
				if (a2 < 0) {
					a2 = 0;
				}

				arr[index] = Color.argb(a2, r2, g2, bb2);
			}
		}

		b.setPixels(arr, 0, w, 0, 0, w, h);
		return b;

	}

	/*
	 * 把图片居中放上
	 */
	public static Bitmap overlayCenter(Context context, Bitmap topBitmap,
			float factor) {
		// The background is sized from DisplayManager's desired size, not from either input.
		int w = DisplayManager.getInstance().getDesiredWidth(context);
		int h = DisplayManager.getInstance().getDesiredHeight(context);
		// 创建一张背景图片
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 把顶端的图片按背景图片的高度缩放
		int height_top = topBitmap.getHeight();
		int width_top = topBitmap.getWidth();
		// The scale is uniform and makes the top's height equal the background height. A 500x1000
		// top on a 720x1280 background scales by 1.28 to 640x1280, and x = (720 - 640) / 2 = 40.
		float w_s = b.getHeight() * 1.0f / height_top;
		Matrix m = new Matrix();
		m.postScale(w_s, w_s);
		Bitmap b2 = Bitmap.createBitmap(topBitmap, 0, 0, width_top,
				height_top, m, true);
		// 获取处理后的水印图片长宽
		int height = b2.getHeight();
		int width = b2.getWidth();
		int x = (w - width) / 2;
		boolean overChange = false;
		// A scaled top wider than the background makes x negative and trips these checks, so the
		// method returns null. Otherwise x is at least 0 and the rows fit.
		if (width + x > w) {
			overChange = true;
		}
		if (w < width) {
			overChange = true;
		}
		if (overChange) {
			return null;
		}
		int lenght = w * h;
		int lenght_top = height * width;
		int[] arr = new int[lenght];
		int[] arr2 = new int[lenght_top];
		b.getPixels(arr, 0, w, 0, 0, w, h);// 获取原图的像素数据
		b2.getPixels(arr2, 0, width, 0, 0, width, height);// 获取顶图的像素数据
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// Adding x shifts each top row right into the centre of the matching background
				// row. index2 walks the top image's own row layout.
				int index = i * w + j + x;
				int index2 = i * width + j;
				int r = Color.red((arr[index]));
				int g = Color.green((arr[index]));
				int bb = Color.blue((arr[index]));
				int a = Color.alpha((arr[index]));
				int r2 = Color.red(arr2[index2]);
				int g2 = Color.green(arr2[index2]);
				int bb2 = Color.blue(arr2[index2]);
				int a2 = Color.alpha(arr2[index2]);
				r2 = (int) (factor * r + (1 - factor) * r2);
				g2 = (int) (factor * g + (1 - factor) * g2);
				bb2 = (int) (factor * bb + (1 - factor) * bb2);
				a2 = (int) (factor * a + (1 - factor) * a2);
				if (r2 > 255) {
					r2 = 255;
				}
				if (g2 > 255) {
					g2 = 255;
				}
				if (bb2 > 255) {
					bb2 = 255;
				}
				if (a2 > 255) {
					a2 = 255;
				}
				if (r2 < 0) {
					r2 = 0;
				}
				if (g2 < 0) {
					g2 = 0;
				}
				if (bb2 < 0) {
					bb2 = 0;
				}
				if (a2 < 0) {
					a2 = 0;
				}
				arr[index] = Color.argb(a2, r2, g2, bb2);
			}
		}
		// b2 is freed once its pixels are copied into arr.
		b2.recycle();
		b.setPixels(arr, 0, w, 0, 0, w, h);
		return b;
	}

	/**
	 * 根据颜色创建bitmap
	 * 
	 * @param color
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap createSingleColorBitmap(int color, int width,
			int height) {
		// The output is RGB_565, so the color's alpha is dropped and its channels are stored at
		// reduced precision.
		Bitmap b = Bitmap.createBitmap(width, height, Config.RGB_565);// 创建一张图片
		int[] arr = new int[width * height];
		b.getPixels(arr, 0, width, 0, 0, width, height);// 获取原图的像素数据
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int index = i * width + j;
				arr[index] = color;
			}
		}
		b.setPixels(arr, 0, width, 0, 0, width, height);
		return b;
	}

	/**
	 * 
	 * @param resBitmap
	 *            原始图片
	 * @param topColor
	 *            top颜色
	 * @param factor
	 *            topBitmap透明度因子
	 * @return 合成图
	 */
	public static Bitmap overlay(Bitmap resBitmap, int topColor, float factor) {

		// The blend is the same as in the bitmap overlay, with a constant top color: factor
		// weights the base pixel. The output is RGB_565.
		int w = resBitmap.getWidth();
		int h = resBitmap.getHeight();

		Bitmap b = Bitmap.createBitmap(w, h, Config.RGB_565);// 创建一张图片

		int lenght = w * h;
		int[] arr = new int[lenght];

		resBitmap.getPixels(arr, 0, w, 0, 0, w, h);// 获取原图的像素数据

		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {

				int index = i * w + j;
				int r = Color.red((arr[index]));
				int g = Color.green((arr[index]));
				int bb = Color.blue((arr[index]));
				int a = Color.alpha((arr[index]));

				int r2 = Color.red(topColor);
				int g2 = Color.green(topColor);
				int bb2 = Color.blue(topColor);
				int a2 = Color.alpha(topColor);

				r2 = (int) (factor * r + (1 - factor) * r2);
				g2 = (int) (factor * g + (1 - factor) * g2);
				bb2 = (int) (factor * bb + (1 - factor) * bb2);
				a2 = (int) (factor * a + (1 - factor) * a2);

				if (r2 > 255) {
					r2 = 255;
				}
				if (g2 > 255) {
					g2 = 255;
				}
				if (bb2 > 255) {
					bb2 = 255;
				}
				if (a2 > 255) {
					a2 = 255;
				}
				if (r2 < 0) {
					r2 = 0;
				}
				if (g2 < 0) {
					g2 = 0;
				}
				if (bb2 < 0) {
					bb2 = 0;
				}
				if (a2 < 0) {
					a2 = 0;
				}
				arr[index] = Color.argb(a2, r2, g2, bb2);
			}
		}

		b.setPixels(arr, 0, w, 0, 0, w, h);
		return b;
	}

	/**
	 * 添加边框
	 * 
	 * @param original
	 * @param borderColor
	 * @param borderSize
	 * @return
	 */
	public static Bitmap addBorder(Bitmap original, int borderColor,
			int borderSize) {
		int w = original.getWidth();
		int h = original.getHeight();

		Bitmap b = Bitmap.createBitmap(w, h, Config.RGB_565);// 创建一张图片

		int lenght = w * h;
		int[] arr = new int[lenght];

		original.getPixels(arr, 0, w, 0, 0, w, h);// 获取原图的像素数据

		// Columns closer than borderSize to the left or right edge are painted first, then rows
		// near the top or bottom. For 100x50 with borderSize 3, columns 0-2 and 97-99 and rows 0-2
		// and 47-49 are painted. A borderSize of 0 or less paints nothing.
		for (int i = 0; i < w; i++) {
			if (i < borderSize || i >= w - borderSize) {
				for (int j = 0; j < h; j++) {
					arr[j * w + i] = borderColor;
				}
			}
		}

		for (int i = 0; i < h; i++) {
			if (i < borderSize || i >= h - borderSize) {
				for (int j = 0; j < w; j++) {
					arr[i * w + j] = borderColor;
				}
			}
		}

		b.setPixels(arr, 0, w, 0, 0, w, h);
		return b;
	}

	/**
	 * 缩放图片
	 * 
	 * @param bgimage
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap zoom(Bitmap bgimage, int newWidth, int newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		// The two scales are independent, so the aspect ratio can change. Scaling 200x100 to
		// 100x100 uses 0.5 and 1.
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
	}

	/**
	 * 按指定的宽高比拉伸图片
	 * 
	 * @param bitmap
	 * @param ratio
	 *            目标宽高比
	 * @return
	 */
	public static Bitmap zoom(Bitmap bitmap, float ratio) {
		// 轉換為固定的比例
		Matrix matr = new Matrix();
		float scaleX, scaleY;
		// ratio is the target width/height. Example: 100x200 with ratio 1 gives
		// setScale(2, 1), producing 200x200. 400x200 gives setScale(1, 2), producing 400x400. The
		// image is only ever enlarged on one axis.
		if ((float) bitmap.getWidth() / bitmap.getHeight() < ratio) { // 原始圖片寬高比小於目標比例時橫向拉伸
			scaleX = ratio * bitmap.getHeight() / bitmap.getWidth();
			scaleY = 1;
		} else { // 否則縱向拉伸
			scaleX = 1;
			scaleY = bitmap.getWidth() / ratio / bitmap.getHeight();
		}
		matr.setScale(scaleX, scaleY);
		// With filter false, pixels are not smoothed while stretching.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matr, false);
	}

	/**
	 * 从byte得到bitmap
	 * 
	 * @param context
	 * @param buffer
	 * @return
	 */
	public static Bitmap getBitmapByByte(Context context, byte[] buffer) {
		// A null buffer throws at buffer.length, which is caught as an Exception and gives null,
		// as does an out-of-memory error.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		try {
			return BitmapFactory.decodeByteArray(buffer, 0, buffer.length,
					options);
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 得到bitmap的大小
	 * 
	 * @param context
	 * @param imgFile
	 * @return
	 */
	public static ImageSize getImageWHByImageFile(Context context,
			ImageFile imgFile) {
		ImageSize imgSize = new ImageSize(0, 0);
		File file = imgFile.getFile();
		// There are three outcomes. A missing or unreadable file gives null, an exception gives a
		// 0x0 size, and otherwise the measured bounds are returned.
		if (file != null && file.exists() && file.isFile() && file.canRead()) {
			BitmapFactory.Options opts = null;
			try {
				opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
				imgSize.setHeight(opts.outHeight);
				imgSize.setWidth(opts.outWidth);
				return imgSize;
			} catch (Exception e) {
				IxdetroLOG.e(e);
				return imgSize;
			}
		}
		return null;
	}

	/**
	 * 判断的 bitmap的大小是否达到了屏幕的尺寸
	 * 
	 * @param context
	 * @param file
	 * @return
	 */
	public static boolean isCropByFile(Context context, File file) {
		int desWidth = DisplayManager.getInstance().getDisplayWidth(context);
		int desHeight = DisplayManager.getInstance().getDisplayHeight(context);
		BitmapFactory.Options opts = null;
		try {
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// 从文件中获取位图的原始大小
			BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
			// The image qualifies when it is at least two screens wide and one screen tall. On a
			// 720x1280 screen, 1440x1280 returns true and 1439x1280 returns false. A null file
			// throws inside the try and gives false.
			if (opts.outHeight >= desHeight && opts.outWidth >= desWidth * 2) {
				return true;
			}
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}
		return false;
	}

	/**
	 * 判断的 bitmap的大小是否等于壁纸尺寸(两屏宽，一屏高)
	 * 
	 * @param context
	 * @param width
	 * @param height
	 * @return
	 */
	public static boolean MarchWH(Context context, int width, int height) {
		int desWidth = DisplayManager.getInstance().getDisplayWidth(context) * 2;
		int desHeight = DisplayManager.getInstance().getDisplayHeight(context);
		IxdetroLOG.i(BitmapUtils.class, "MarchWH", "bitmap by seted " + width + "*"
				+ height + "   wallpaper" + desWidth + "*" + desHeight);
		// Only an exact match of both sizes counts; larger sizes return false.
		if (desWidth == width && desHeight == height) {
			return true;
		}
		return false;
	}

	/**
	 * 旋转图片
	 * 
	 * @param bm
	 * @param degress
	 * @return
	 */
	public static Bitmap rotate(Bitmap bm, int degress) {
		// 获取图片的高宽
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		Matrix matrix = new Matrix();
		// Any angle is accepted. A 90-degree turn of 400x300 gives 300x400, while other angles
		// enlarge the bounding box. The source bitmap is never recycled here.
		matrix.postRotate(degress);
		try {
			return Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, matrix,
					true);
		} catch (OutOfMemoryError e) {
			System.gc();
			IxdetroLOG.e(e);
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}
		return null;
	}

	/**
	 * 返回图片的大小
	 * 
	 * @param value
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static int getBitmapSize(Bitmap value) {
		// Null gives -1. Both branches compute bytes per row times rows, so 100x100 in ARGB_8888
		// gives 40000 either way.
		if (value == null)
			return -1;
		if (Utils.hasHoneycombMR1()) {
			return value.getByteCount();
		}
		return value.getRowBytes() * value.getHeight();
	}

	public static int getBitmapSize(BitmapDrawable value) {
		// The drawable must be non-null. A drawable holding no bitmap gives -1.
		return getBitmapSize(value.getBitmap());
	}

	/**
	 * 添加黑色背景居中效果
	 * 
	 * @param context
	 * @param originalPicPixel
	 * @return
	 */
	public static Bitmap addBlackBgCenter(Context context, Bitmap originalPicPixel) {
		int desWidth =DisplayManager.getInstance().getWallpaperWidth(context);
		int desHeight = DisplayManager.getInstance().getWallpaperHeight(context);
		Bitmap newBitmap =createBitmapEffort(desWidth, desHeight);
		Canvas canvas = new Canvas(newBitmap);
		// A default Paint fills with opaque black, which gives the black background.
		canvas.drawRect(new Rect(0, 0, desWidth, desHeight), new Paint());
		// A larger image gets negative offsets and is cropped evenly on both sides. A 1000x1000
		// image on 1440x1280 is drawn at 220, 140.
		canvas.drawBitmap(originalPicPixel, (desWidth - originalPicPixel.getWidth()) / 2,
				(desHeight -originalPicPixel.getHeight()) / 2, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return newBitmap;
	}

	/**
	 * 创建bitmap，内存不足时改用RGB_565再试一次
	 */
	public static Bitmap createBitmapEffort(int width, int height){
		Bitmap bitmap;
		try{
			// Only one retry is made, in RGB_565, which needs half the memory. 1440x1280 takes
			// 7,372,800 bytes in ARGB_8888 and 3,686,400 bytes in RGB_565. A second
			// OutOfMemoryError propagates to the caller.
			bitmap = CreateBitmapByWHConfig(width, height, Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			IxdetroLOG.e(e);
			System.gc();

			try{
				Thread.sleep(200L);
			}catch(InterruptedException e1){
				;
			}

			bitmap = CreateBitmapByWHConfig(width, height, Config.RGB_565);
		}
		return bitmap;
	}

	private static Bitmap CreateBitmapByWHConfig(int width, int height, Config config){
		return Bitmap.createBitmap(width, height, config);
	}

	/**
	 * 伸缩
	 * 
	 * @param original
	 * @param scale
	 * @param recycle
	 * @return
	 */
	public static Bitmap resizeBitmapByScale(Bitmap original, float scale,
			boolean recycle) {
		int width = original.getWidth();
		int height = original.getHeight();
		int scaledWidth = FastMath.round(width * scale);
		int scaledHeight = FastMath.round(height * scale);
		// When rounding leaves the size unchanged, the original is returned and recycle is not
		// applied. For example, 1000x750 at scale 0.5 becomes 500x375.
		if (scaledWidth == width && scaledHeight == height) {
			return original;
		}
		Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
				getConfig(original));
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(scale, scale);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		canvas.drawBitmap(original, 0, 0, paint);
		// The original is recycled only after it has been drawn into the new bitmap.
		if (recycle)
			original.recycle();
		return bitmap;
	}

	private static Bitmap.Config getConfig(Bitmap bitmap) {
		Bitmap.Config config = bitmap.getConfig();
		// A bitmap can report no config, and ARGB_8888 is then used for the copy.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		return config;
	}

	public static void saveBitmapToFile(Bitmap originalPicPixel, int quality,
			String filePath) {
		File newFile = null;
		FileOutputStream os = null;
		// 保存成功时保留文件，否则删除
		boolean saved = false;
		try {
			File file = new File(filePath);
			newFile = file;
			// The output is always JPEG, whatever the path's extension, and quality is passed
			// straight to compress. A null path makes new File throw, which is caught, and nothing
			// is deleted.
			if (file != null && filePath != null && originalPicPixel != null) {
				if (file.exists()) {
					file.delete();
				}
				os = new FileOutputStream(file);
				originalPicPixel.compress(Bitmap.CompressFormat.JPEG, quality, os);
				os.flush();
				// saved becomes true once compress and flush finish without throwing. With a null
				// bitmap nothing is written, and an existing file at the path is still deleted by
				// the finally block.
				saved = true;
			}
		} catch (Exception e) {
			IxdetroLOG.e(e);
		} catch (OutOfMemoryError e) {
			IxdetroLOG.e(e);
			System.gc();
			// The out-of-memory error is rethrown after the finally block closes the stream and
			// deletes the partial file.
			throw e;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (!saved && newFile != null && newFile.exists()) {
					newFile.delete();
					newFile = null;
				}
			} catch (Exception e) {
				IxdetroLOG.e(e);
			}
		}
	}

	public static Bitmap scaleCenterCrop(Bitmap source, int targetWidth,
			int targetHeight) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		// A same-size source is returned as is. recycleOld's identity check relies on this to
		// avoid recycling the result.
		if (sourceWidth == targetWidth && targetHeight == sourceHeight) {
			return source;
		}
		float dx, dy;
		Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG
						| Paint.FILTER_BITMAP_FLAG));
		Matrix matrix = new Matrix();
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		float scale;
		// The aspect ratios are compared by cross-multiplying. A source wider than the target is
		// scaled to the target height and its sides are cropped; otherwise it is scaled to the
		// width and the top and bottom are cropped. For 400x200 to 100x100, the scale is 0.5 and
		// dx = -50, which becomes -49 after (int)(dx + 0.5f).
		if (sourceWidth * targetHeight > targetWidth * sourceHeight) {
			scale = (float) targetHeight / sourceHeight;
			dx = (targetWidth - sourceWidth * scale) * 0.5f;
			dy = 0;
		} else {
			scale = (float) targetWidth / sourceWidth;
			dx = 0;
			dy = (targetHeight - sourceHeight * scale) * 0.5f;
		}
		matrix.setScale(scale, scale);
		matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
		canvas.drawBitmap(source, matrix, paint);
		return target;
	}

	/**
	 * 从文件描述符中获取图片
	 * 
	 * @param fileDescriptor
	 * @param reqWidth
	 * @param reqHeight
	 * @param cache
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromDescriptor(
			FileDescriptor fileDescriptor, int reqWidth, int reqHeight,
			ImageCache cache) {
		// This bounds-only pass fills outWidth and outHeight for calculateInSampleSize.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// Only with a cache, and when Utils.hasHoneycomb() holds, does the cache get to modify the
		// options before the pixel decode.
		if (Utils.hasHoneycomb()) {
			if (cache != null) {
				cache.addInBitmapOptions(options);
			}
		}
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory
					.decodeFileDescriptor(fileDescriptor, null, options);
		} catch (IllegalArgumentException e) {
			System.out.println(fileDescriptor.toString());
			e.printStackTrace();
		}
		if (bitmap == null) {
			return null;
		}
		// Integer.MAX_VALUE in either dimension means no crop. It also keeps calculateInSampleSize
		// at 1 on that axis's test.
		if (reqWidth != Integer.MAX_VALUE && reqHeight != Integer.MAX_VALUE) {
			Bitmap nBitmap = scaleCenterCrop(bitmap, reqWidth, reqHeight);
			recycleOld(bitmap, nBitmap);
			bitmap = nBitmap;
		}
		return bitmap;
	}

	/**
	 * 从 输入流中获取图片
	 * 
	 * @param is
	 * @param reqWidth
	 * @param reqHeight
	 * @param cache
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromInputStream(InputStream is,
			int reqWidth, int reqHeight, ImageCache cache) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The stream is read twice: once for bounds and once for pixels. A mark takes it back to the
		// image's start for the second decodeStream.
		if (!is.markSupported()) {
			is = new BufferedInputStream(is);
		}
		is.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(is, null, options);
		try {
			// If the stream cannot be rewound, the pixel decode would start mid-image, so null is
			// returned instead.
			is.reset();
		} catch (IOException e) {
			IxdetroLOG.e(e);
			return null;
		}
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		if (Utils.hasHoneycomb()) {
			if (cache != null) {
				cache.addInBitmapOptions(options);
			}
		}
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		if (bitmap == null) {
			return null;
		}
		if (reqWidth != Integer.MAX_VALUE && reqHeight != Integer.MAX_VALUE) {
			Bitmap nBitmap = scaleCenterCrop(bitmap, reqWidth, reqHeight);
			recycleOld(bitmap, nBitmap);
			bitmap = nBitmap;
		}
		return bitmap;
	}

	/**
	 * 从 字节数组中获取图片
	 * 
	 * @param buffer
	 * @param reqWidth
	 * @param reqHeight
	 * @param cache
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromByte(byte[] buffer,
			int reqWidth, int reqHeight, ImageCache cache) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		if (Utils.hasHoneycomb()) {
			if (cache != null) {
				cache.addInBitmapOptions(options);
			}
		}
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length,
					options);
		} catch (OutOfMemoryError e) {
			System.gc();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length,
					options);

		}
		if (bitmap == null) {
			return null;
		}
		if (reqWidth != Integer.MAX_VALUE && reqHeight != Integer.MAX_VALUE) {
			Bitmap nBitmap = scaleCenterCrop(bitmap, reqWidth, reqHeight);
			recycleOld(bitmap, nBitmap);
			bitmap = nBitmap;
		}
		return bitmap;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Sampling happens only when either side exceeds the request, and the result need not be a
		// power of two. For 4000x3000 to 1000x1000, the ratios are 3 and 4, so 3 is kept, and
		// 12,000,000 / 9 stays under the 2,000,000 cap.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = FastMath.round((float) height
					/ (float) reqHeight);
			final int widthRatio = FastMath.round((float) width
					/ (float) reqWidth);
			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			final float totalPixels = width * height;
			// Anything more than 2x the requested pixels we'll sample down
			// further
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			// The loop raises the factor until the pixel count is within twice the requested area.
			// For 4000x1000 to 1000x1000, the min ratio is 1 but 4,000,000 exceeds the cap, so the
			// factor becomes 2, which gives 1,000,000.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}

		}
		return inSampleSize;
	}

	/**
	 * 根据文件大小计算压缩质量
	 * 
	 * @param file
	 * @return
	 */
	public static int calculateCompressQuality(File file) {
		long fileSize = file.length();
		// Quality falls by 5 for each 50 KB step. A 120 KB file gives 85, while files over 200 KB
		// and empty or missing files (length 0) give 75.
		if (fileSize > 0 && fileSize <= 50 * 1024) {
			return 95;
		} else if (fileSize > 50 * 1024 && fileSize <= 100 * 1024) {
			return 90;
		} else if (fileSize > 100 * 1024 && fileSize <= 150 * 1024) {
			return 85;
		} else if (fileSize > 150 * 1024 && fileSize <= 200 * 1024) {
			return 80;
		}
		return 75;
	}

	/**
	 * 防止空指针
	 * 
	 * @param bitmap
	 */
	public static void recycle(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so repeat calls are harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * 释放掉老的bitmap
	 * 
	 * @param oldBitmap
	 * @param newBitmap
	 */
	public static void recycleOld(Bitmap oldBitmap, Bitmap newBitmap) {
		if (oldBitmap == null || newBitmap == null) {
			return;
		}
		// The old bitmap is recycled only when it is a different object. scaleCenterCrop can
		// return its input unchanged, and recycling it would kill the result.
		if (oldBitmap != newBitmap) {
			recycle(oldBitmap);
		}
	}

	/**
	 * 检查 bitmap 是否可用
	 * 
	 * @param bitmap
	 * @return
	 */
	public static boolean checkBitmapUseAvlid(Bitmap bitmap) {
		// A bitmap is usable when it is non-null and not yet recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			return true;
		}
		return false;
	}

}
