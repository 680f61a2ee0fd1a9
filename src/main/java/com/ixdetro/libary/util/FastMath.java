/*
 * Rounds a float to the nearest int through 24-bit fixed-point arithmetic.
 */
package com.ixdetro.libary.util;

public class FastMath {

	public static int round(float value) {//取整 
		long lx = (long) (value * (1 << 24));//1左移24位相当乘2^24
		lx = (lx + 0x800000) >> 24;//>> 带符号右移
		return (int) lx;
	}
}
