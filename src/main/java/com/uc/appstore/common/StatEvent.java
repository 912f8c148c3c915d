package com.uc.appstore.common;

/**
 * One statistics event for TaskManager. action selects the AppApi log call in RequestTask; the
 * other fields are its arguments.
 */
public class StatEvent {

	public int action;
	public String id;
	public String name;
	public String pkg;
	public String value;
	public String key;
	public String group;
	public String extra;
	public String tail;
}
