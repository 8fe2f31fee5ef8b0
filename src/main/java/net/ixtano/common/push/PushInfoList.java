/*
 * Holds the pop-up list's items, starting from an empty list.
 */
package net.ixtano.common.push;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗列表中的条目
 */
public final class PushInfoList {
	public List<PushListItem> items = new ArrayList<PushListItem>();
}
