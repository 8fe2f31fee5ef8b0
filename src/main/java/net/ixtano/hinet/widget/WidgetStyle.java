/*
 * Holds one widget's skin settings as public mutable fields, which SkinManager fills with defaults
 * and then with a widget element's attributes. owner refers back to the SkinManager that created
 * it.
 */
package net.ixtano.hinet.widget;

import android.graphics.Bitmap;

public final class WidgetStyle {
    public String type;
    public Bitmap iconOn;
    public Bitmap iconOff;
    public int textColorOn;
    public int textColorOff;
    public Bitmap iconShadowOn;
    public Bitmap iconShadowOff;
    public float textSize;
    public int textColor1;
    public int textColor2;
    public int textColor2ShowPercent;
    public boolean showBall;
    public Bitmap layer1;
    public Bitmap layer2;
    public Bitmap progressIcons[];
    public int textWidth;
    final SkinManager owner;

    public WidgetStyle(SkinManager skinmanager) {
        owner = skinmanager;
    }

    @Override
    public final String toString() {
        // Always returns an empty string, because nothing is appended to the builder.
        return (new StringBuilder()).toString();
    }
}
