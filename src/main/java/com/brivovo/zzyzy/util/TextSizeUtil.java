/*
 * Picks a title text size from the screen's size in pixels.
 */
package com.brivovo.zzyzy.util;

/**
 * 根据屏幕尺寸得到标题字号
 */
public class TextSizeUtil {

	// Text size in sp for a screen of width x height pixels: larger screens get larger text.
	public static int getFontSize(int width, int height) {
		// Uses the shorter side, so 1280x720 and 720x1280 both give 16; a side of zero or less
		// also gives 16.
		int min = Math.min(width, height);
		if (min <= 0) {
			return 16;
		} else if (min <= 320) {
			return 12;
		} else if (min <= 480) {
			return 14;
		} else if (min <= 720) {
			return 16;
		}
		return 18;
	}
}
