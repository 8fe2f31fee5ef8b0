/*
 * Stand-in for ShareSDK's WeChat message (cn.sharesdk.wechat.utils.WXMediaMessage); ShareSDK is
 * not on a public registry. Holds the message's media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    /** A message's media content. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
