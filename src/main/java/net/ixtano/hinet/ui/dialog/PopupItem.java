package net.ixtano.hinet.ui.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 弹出条目
 */
public final class PopupItem {
    /**
     * All fields start null. ArrowPopup hides a null icon, keeps the layout's default title for
     * null text, and attaches no listener when it is null.
     */
    private Drawable icon;
    private String text;
    private View.OnClickListener listener;

    /**
     * @return 条目的文此
     */
    public final String getText() {
        return text;
    }

    /**
     * 设置条目的图标
     * @param value 图标
     */
    public final void setIcon(Drawable value) {
        icon = value;
    }

    /**
     * 设置条目的按纽事件
     * @param value View.OnClickListener
     */
    public final void setListener(View.OnClickListener value) {
        listener = value;
    }

    /**
     * 设置条目的文此
     * @param value 文此内容
     */
    public final void setText(String value) {
        text = value;
    }

    /**
     * @return 条目的图标
     */
    public final Drawable getIcon() {
        return icon;
    }

    /**
     * @return 条目的按纽事件
     */
    public final View.OnClickListener getListener() {
        return listener;
    }
}
