/*
 * Stand-in for ShareSDK's WeChat app-extend media object (cn.sharesdk.wechat.utils.
 * WXAppExtendObject): the extension info an app message carries.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
