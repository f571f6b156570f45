/*
 * Splits a semicolon-separated string into typed entries, checks that each value parses as its
 * tag's type, and keeps the value's original text in the map.
 */
package com.tencent.slgame.mapserialize;

import java.util.HashMap;

/**
 * Reads "name:tag:value;name:tag:value" into a map of each name to its value's text,
 * where tag is one of BaseType's and each value must fit its tag.
 */
public class MapSerializer
{
	public static HashMap<String, String> stringToMap(String str) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (null == str || str.length() == 0) {
			return map;
		}
		// Empty entries, as in ";a:i:-1;;", are skipped; if a name repeats, the last value wins.
		for (String entry : str.split(";")) {
			if (entry.length() == 0) {
				continue;
			}
			// The limit of 3 leaves any later colons inside the value, so "name:s:a:b" yields
			// "a:b".
			String[] parts = entry.split(":", 3);
			if (parts.length < 3 || parts[1].length() != 1) {
				throw new IllegalArgumentException("bad entry: " + entry);
			}
			checkValue(parts[1].charAt(0), parts[2]);
			map.put(parts[0], parts[2]);
		}
		return map;
	}

	/**
	 * Only validates: every parse result is discarded. Number parse failures throw
	 * NumberFormatException, a subclass of IllegalArgumentException, so callers catch one type.
	 * _Char accepts -128 to 127, _UChar 0 to 255 and _UInt up to 4294967295; a bool must be
	 * exactly lowercase true or false.
	 */
	private static void checkValue(char tag, String value) {
		switch (tag) {
			case BaseType._Int:		Integer.parseInt(value); break;
			case BaseType._UInt:	Integer.parseUnsignedInt(value); break;
			case BaseType._Char:	Byte.parseByte(value); break;
			case BaseType._UChar: {
				int c = Integer.parseInt(value);
				if (c < 0 || c > 255) throw new IllegalArgumentException("not an unsigned char: " + value);
				break;
			}
			case BaseType._Long:	Long.parseLong(value); break;
			case BaseType._ULong:	Long.parseUnsignedLong(value); break;
			case BaseType._Float:	Float.parseFloat(value); break;
			case BaseType._Double:	Double.parseDouble(value); break;
			case BaseType._Bool:	if (!value.equals("true") && !value.equals("false")) throw new IllegalArgumentException("not a bool: " + value); break;
			case BaseType._String:	break;
			default:				throw new IllegalArgumentException("unknown tag: " + tag);
		}
	}
}
