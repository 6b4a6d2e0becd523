package com.fliconz.fm.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Stand-in for the framework's TextHelper: text utilities.
 */
public class TextHelper {
	/**
	 * Splits text at any of the delimiter characters, without empty pieces:
	 * "/toc/main.do" with "/" gives "toc", "main.do".
	 * @return the pieces, or null for null text
	 */
	public static String[] split(String text, String delimiters) {
		if (text == null)
			return null;
		List<String> tokens = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
		while (tokenizer.hasMoreTokens()) {
			tokens.add(tokenizer.nextToken());
		}
		return tokens.toArray(new String[tokens.size()]);
	}
}
