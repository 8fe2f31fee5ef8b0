/*
 * Only logs the UMENG_CHANNEL meta-data value at debug level and sets nothing else.
 */
package net.ixtano.common.push;

import android.content.Context;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.LogUtils;

/**
 * 渠道初始化。统计SDK从清单的UMENG_CHANNEL读取渠道，这里只检查并记录它
 */
public final class UmengChannelHelper {
	public static void initUmengChannel(Context context) {
		LogUtils.debug("UmengChannelHelper", "channel:" + CommonUtil.getMetaData(context, "UMENG_CHANNEL"));
	}
}
