/*
 * Compares passwords with String.equals, so a match is exact and case-sensitive, and the first
 * argument must not be null.
 */
package com.xingguo.huang.evsavan.util;

/**
 * 字符串工具
 */
public class StringUtils {
	/** 两次输入的密码是否一致 */
	public static boolean check2Password(String password, String confirm) {
		return password.equals(confirm);
	}
}
