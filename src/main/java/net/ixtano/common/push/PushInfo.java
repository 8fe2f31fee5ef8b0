/*
 * Serializable push message that travels as an Intent extra from PushChecker to the alarm
 * receiver, holding the notification text, the ad link and an app card with screenshots.
 */
package net.ixtano.common.push;

import java.io.Serializable;

/**
 * 一条推送消息：通知栏内容、弹窗中的应用卡片和广告链接
 */
public final class PushInfo implements Serializable {
	/**
	 * Fixed, so a serialized copy held by a pending alarm still reads back after fields change.
	 */
	private static final long serialVersionUID = 1L;

	public long pushId;
	public String notifyTitle;
	public String notifyContent;
	// 1 声音, 2 振动, 3 声音加振动
	public int notifyMode;
	public String adTime;
	public String adLinkText;
	public String adLinkUrl;
	public String url;
	// "type.web" 打开网页, 不以 "type" 开头时下载APK
	public String type;
	public String appTitle;
	public String appLinkText;
	public String appLinkUrl;
	public String fileName;
	public String versionInfo;
	public String sizeInfo;
	public String description;
	public String buttonText;
	// 截图地址, 以 ";" 分隔
	public String imageUrls;
}
