/*
 * Abstract base whose subclasses implement OpenLock on a parameter string and share seven
 * protected fields that Assignment fills from a parsed map.
 */
package com.rentaren.common;

import java.util.Map;

public abstract class LockBase {
	protected String _lockCode;
	protected String _lockParam7;
	protected String _lockParam8;
	protected String _lockParam9;
	protected String _lockParam10;
	protected String _lockParam11;
	protected String _lockParam12;

	public abstract String OpenLock(String params);

	/**
	 * Overwrites all seven fields on each call; a key missing from the map leaves its field null.
	 */
	protected void Assignment(Map<String, String> paramsMap) {
		_lockCode = paramsMap.get("lockCode");
		_lockParam7 = paramsMap.get("lockParam7");
		_lockParam8 = paramsMap.get("lockParam8");
		_lockParam9 = paramsMap.get("lockParam9");
		_lockParam10 = paramsMap.get("lockParam10");
		_lockParam11 = paramsMap.get("lockParam11");
		_lockParam12 = paramsMap.get("lockParam12");
	}
}
