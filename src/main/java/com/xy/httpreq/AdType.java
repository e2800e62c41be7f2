package com.xy.httpreq;

/*
广告事件类型
 */
public enum AdType {
	/**
	 * Constant names are sent as-is through name() in ad reports and RecordAd events, so renaming
	 * one changes the reported value.
	 */
	request, // 广告请求
	show, // 广告展示
	onclick, // 广告点击
	splash, // 开屏
	banner, // 小banner
	spot, // 插屏
	reward, // 奖励视频
	nativeh5, // 非原生
	splashh5, // 开屏非原生
	nativesplash, // 原生开屏
	nativebanner, // 原生小banner
	nativespot, // 原生插屏
	nativespot2,
	nativespot3,
	nativetemplate, // 原生模板广告
	nativecustom, // 自渲染
	nativecustom2,
	videospot,
	splashspot,
	rewardsplash,
	cross_banner,// 交叉推广横幅
	cross_spot,// 交叉推广插屏
	cross_float,// 交叉浮动icon
	cross_exit,// 交叉退出
	first,
	onRestart,// 回到前台
	fillsplash,// 开屏填充
	pause, // 暂停
	result,
	unknown,
	top,
	layout,
	button,

}
