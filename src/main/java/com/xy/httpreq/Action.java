package com.xy.httpreq;

/*
关键节点事件, names are sent as-is
 */
public enum Action {
	activity,
	splash,
}
