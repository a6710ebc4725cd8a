package com.galratix.unity.olgid;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

class Utils {
	private Utils() {

	}

	public static String join(String delim, Iterable<String> values) {
		if (values == null) {
			throw new IllegalArgumentException("argument values must not be null");
		}
		Iterator<String> iter = values.iterator();
		if (!iter.hasNext()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(iter.next());
		while (iter.hasNext()) {
			sb.append(delim);
			sb.append(iter.next());
		}
		return sb.toString();
	}

	public static String ToStringFromStackTrace(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		printWriter.flush();
		return stringWriter.toString();
	}
}
