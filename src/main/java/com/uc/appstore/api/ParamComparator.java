/*
 * Orders parameter keys by their string form, and treats any comparison where either side is null
 * as equal.
 */
package com.uc.appstore.api;

import java.util.Comparator;

final class ParamComparator implements Comparator {
	final RequestParams owner;

	ParamComparator(RequestParams requestparams) {
		super();
		owner = requestparams;
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		if (obj == null || obj1 == null) {
			return 0;
		} else {
			return String.valueOf(obj).compareTo(String.valueOf(obj1));
		}
	}
}
