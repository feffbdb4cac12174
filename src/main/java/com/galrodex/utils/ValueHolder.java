/*
 * Holds an integer code paired with a text value.
 */
package com.galrodex.utils;

public class ValueHolder {
	public int code;
	public String text;
}
