/*
 * Text check in which the word "null" also counts as empty; case matters, so "NULL" counts as
 * present.
 */
package com.brivovo.zzyzy.util;

/**
 * 判空
 */
public class EmptyUtil {

	// true when the text is neither null, "" nor the text "null"
	public static boolean IsNotEmpty(String str) {
		return str != null && !"".equals(str) && !"null".equals(str);
	}
}
