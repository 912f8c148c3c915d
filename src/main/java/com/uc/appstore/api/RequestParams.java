/*
 * Collects request parameters in a key-sorted map, silently skipping an empty key or value, and
 * throwing IllegalArgumentException when a key already holding a non-empty value is added again.
 */
package com.uc.appstore.api;

import com.uc.appstore.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class RequestParams {

	TreeMap<String, String> params;
	List entries;

	public RequestParams() {
		this.params = new TreeMap<>(new ParamComparator(this));
		entries = new ArrayList();
	}

	public final void put(String key, String value) {
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
			return;
		}
		if (!StringUtils.isEmpty(this.params.get(key))) {
			throw new IllegalArgumentException("该参数名{ " + key + " }不可重复添加.");
		}
		this.params.put(key, value);
	}
}
