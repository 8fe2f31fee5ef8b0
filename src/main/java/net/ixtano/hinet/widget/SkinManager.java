/*
 * Loads a widget skin from a directory on external storage that holds widget_skin.xml, validates
 * it, and exposes bitmaps plus one WidgetStyle per widget element. getInstance keeps one shared
 * instance along with the static context, prefs and skinDir. It re-parses the XML only when the
 * saved skin path or the stored timestamp no longer match, then chooses built-in drawables or
 * parsed bitmaps for the backgrounds and split. resolveStyle then picks a style per widget type,
 * and applySkin saves a new path and broadcasts an update. context and prefs are set only through
 * getInstance and the constructor, so most static helpers need getInstance to have run first.
 */
package net.ixtano.hinet.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.PrefsHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 皮肤处理类
 */
public final class SkinManager {

    /**
     * Background of the multi-widget layout, taken from the widgets element's background attribute
     * or from a built-in drawable; getInstance replaces null with the attr_level_bg bitmap.
     */
    public Bitmap background;
    /**
     * Divider bitmap from the split attribute, with the same fallback rules as background.
     */
    public Bitmap split;
    /**
     * Background for the single-widget layout, from background_single, with the same fallback
     * rules as background.
     */
    public Bitmap backgroundSingle;

    /**
     * WidgetStyle objects in the order their widget elements end in the XML. parseWidgetXml clears
     * the list at the start of each parse, so styles from an older skin do not pile up.
     */
    public List widgets;
    /**
     * Always the attr_level_bg drawable, reloaded on each getInstance call.
     */
    public Bitmap placeholder;
    /**
     * True when skinDir equals buildSkinPath("/skin_default"), ignoring case. In that case
     * getInstance and resolveStyle use built-in resources instead of parsed ones.
     */
    public boolean isDefaultSkin;

    /**
     * Static and replaced on every getInstance call. It is used for every resource lookup,
     * including those in checkSkinXml and loadDrawableBitmap.
     */
    private static Context context;
    /**
     * Static but assigned in the constructor, so it stays null until the first getInstance call
     * creates the instance.
     */
    private static PrefsHelper prefs;
    /**
     * Shared decode options. loadSkinBitmap uses them only for its first, test decode, and
     * getInstance sets their flags on every call.
     */
    private static BitmapFactory.Options decodeOptions;
    /**
     * The one shared instance, created lazily by getInstance and never replaced afterwards.
     */
    private static SkinManager instance;
    /**
     * Directory of the loaded skin, used to resolve file names in loadSkinBitmap; empty until
     * getInstance reads the saved path, and reset to empty by isCurrentSkinValid when validation fails.
     */
    private static String skinDir = "";

    /**
     * Assigns the static prefs as a side effect, which getSkinPath, applySkin and getInstance then
     * read.
     */
    private SkinManager(Context ctx) {
        prefs = new PrefsHelper(ctx);
        widgets = new ArrayList();
    }

    static {
        // Created once per class load; getInstance sets the flags each time rather than here.
        decodeOptions = new BitmapFactory.Options();
    }

    /**
     * Maps a level to one of ten drawables in buckets of ten: 1–10 gives level_1 and 91–100 gives
     * level_10. For example, 45 falls in 41–50 and returns level_5. Zero, negative values and
     * anything above 100 return attr_level_bg.
     */
    public static int getLevelIconRes(int level) {
        if (level > 0 && level <= 10) {
            return R.drawable.attr_gradient_ball_level_1;
        } else if (level > 10 && level <= 20) {
            return R.drawable.attr_gradient_ball_level_2;
        } else if (level > 20 && level <= 30) {
            return R.drawable.attr_gradient_ball_level_3;
        } else if (level > 30 && level <= 40) {
            return R.drawable.attr_gradient_ball_level_4;
        } else if (level > 40 && level <= 50) {
            return R.drawable.attr_gradient_ball_level_5;
        } else if (level > 50 && level <= 60) {
            return R.drawable.attr_gradient_ball_level_6;
        } else if (level > 60 && level <= 70) {
            return R.drawable.attr_gradient_ball_level_7;
        } else if (level > 70 && level <= 80) {
            return R.drawable.attr_gradient_ball_level_8;
        } else if (level > 80 && level <= 90) {
            return R.drawable.attr_gradient_ball_level_9;
        } else if (level > 90 && level <= 100) {
            return R.drawable.attr_gradient_ball_level_10;
        } else {
            return R.drawable.attr_level_bg;
        }
    }

    /**
     * Uses the same buckets as getLevelIconRes but indexes into levels, so 100 returns levels[9]
     * and 101 returns the attr_level_bg bitmap. The array needs ten entries to cover 1–100; a
     * short array throws for levels in the buckets it lacks.
     */
    public static Bitmap getLevelBitmap(int level, Bitmap levels[]) {
        if (level > 0 && level <= 10)
            return levels[0];
        if (level > 10 && level <= 20)
            return levels[1];
        if (level > 20 && level <= 30)
            return levels[2];
        if (level > 30 && level <= 40)
            return levels[3];
        if (level > 40 && level <= 50)
            return levels[4];
        if (level > 50 && level <= 60)
            return levels[5];
        if (level > 60 && level <= 70)
            return levels[6];
        if (level > 70 && level <= 80)
            return levels[7];
        if (level > 80 && level <= 90)
            return levels[8];
        if (level > 90 && level <= 100)
            return levels[9];
        else
            return loadDrawableBitmap(R.drawable.attr_level_bg);
    }

    /**
     * Saved skin directory under attr_skin_path. Returns an empty string when nothing is saved or
     * prefs has not been created yet.
     */
    public static String getSkinPath() {
        return prefs != null ? prefs.getString("attr_skin_path", "") : "";
    }

    /**
     * Appends skinName with no separator, so the caller must supply the leading slash:
     * "/skin_default" gives ".../IxtaNo_Net/HiNet/skins/skin_default". A null or empty name yields
     * the skins root itself.
     */
    public static String buildSkinPath(String skinName) {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory());
        sb.append("/IxtaNo_Net/HiNet/skins");
        if (!TextUtils.isEmpty(skinName))
            sb.append(skinName);
        return sb.toString();
    }

    /**
     * Walks every XML event and returns the first error message found, or an empty string when
     * nothing fails. Messages come from the skin_errors array by how they are used here: 0 for a
     * missing file, 1 for a missing attribute, 2 for a bad type, 3 for a bad color, 4 for a bad
     * integer and 5 for a bad float.
     */
    private static String checkSkinXml(XmlPullParser parser, String skinPath) throws IOException, XmlPullParserException {
        String validateError = "";
        int evtType = parser.getEventType();
        // Reads resources through the static context, so getInstance must already have set it.
        String errorMsgs[] = context.getResources().getStringArray(R.array.skin_errors);
        while (evtType != XmlPullParser.END_DOCUMENT) {
            switch (evtType) {
                case XmlPullParser.START_TAG: {
                    String tag = parser.getName();
                    // On the widgets element, only the existence of background, background_single
                    // and split files is checked. A missing attribute is not an error, and other
                    // attributes are ignored.
                    if (tag.equalsIgnoreCase("widgets")) {
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String k = parser.getAttributeName(i);
                            if (k.equalsIgnoreCase("background") || k.equalsIgnoreCase("background_single") || k.equalsIgnoreCase("split")) {
                                String v = parser.getAttributeValue(i);
                                // Attribute values are file names relative to the skin directory;
                                // for example, "bg.png" becomes skinPath + "/bg.png".
                                String filePath = skinPath + "/" + v;
                                if (!(new File(filePath)).exists()) {
                                    return MessageFormat.format(errorMsgs[0], k, v);
                                }
                            }
                        }
                    }
                    // The flags below record which required attributes this widget element has
                    // shown so far. They reset for each widget element.
                    if (tag.equalsIgnoreCase("widget")) {
                        boolean foundType = false;
                        boolean foundIconOn = false;
                        boolean foundIconOff = false;
                        boolean foundTextColorOn = false;
                        boolean foundTextColorOff = false;
                        boolean foundIconShadowOn = false;
                        boolean foundIconShadowOff = false;
                        boolean foundShowBall = false;
                        boolean foundProgress = false;
                        boolean showBall = false;
                        int widgetType = 0;
                        int count = parser.getAttributeCount();
                        // A widget element with no attributes skips every check, including the
                        // required-attribute checks, so it passes.
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                String k = parser.getAttributeName(i);
                                String v = parser.getAttributeValue(i);
                                String file = skinPath + "/" + v;
                                File f = new File(file);
                                if (k.equalsIgnoreCase("type")) {
                                    try {
                                        widgetType = Integer.parseInt(v);
                                        // Only 0 through 3 are accepted: "4" or "-1" fails the
                                        // range check, and "x" fails parsing; both return
                                        // errorMsgs[2].
                                        if (widgetType < 0 || widgetType > 3) {
                                            return errorMsgs[2];
                                        } else {
                                            foundType = true;
                                        }
                                    } catch (NumberFormatException e) {
                                        return errorMsgs[2];
                                    }
                                } else if (k.equalsIgnoreCase("icon_on")) {
                                    if (!f.exists())
                                        return MessageFormat.format(errorMsgs[0], new Object[]{
                                                k, v
                                        });
                                    else
                                        foundIconOn = true;
                                } else if (k.equalsIgnoreCase("icon_off")) {
                                    if (!f.exists())
                                        return MessageFormat.format(errorMsgs[0], new Object[]{
                                                k, v
                                        });
                                    else
                                        foundIconOff = true;
                                } else if (k.equalsIgnoreCase("textColorOn")) {
                                    try {
                                        // The parsed value is discarded; the call only checks that
                                        // the string is a color Color.parseColor accepts, and any
                                        // exception it throws becomes errorMsgs[3].
                                        Color.parseColor(v);
                                        foundTextColorOn = true;
                                    } catch (Exception e) {
                                        return MessageFormat.format(errorMsgs[3], k);
                                    }
                                } else if (k.equalsIgnoreCase("textColorOff")) {
                                    try {
                                        Color.parseColor(v);
                                        foundTextColorOff = true;
                                    } catch (Exception e) {
                                        return MessageFormat.format(errorMsgs[3], k);
                                    }
                                } else if (k.equalsIgnoreCase("icon_shadow_on")) {
                                    if (!f.exists())
                                        return MessageFormat.format(errorMsgs[0], new Object[]{
                                                k, v
                                        });
                                    else
                                        foundIconShadowOn = true;
                                } else if (k.equalsIgnoreCase("icon_shadow_off")) {
                                    if (!f.exists())
                                        return MessageFormat.format(errorMsgs[0], new Object[]{
                                                k, v
                                        });
                                    else
                                        foundIconShadowOff = true;
                                }
                                // This is a separate if, not part of the chain above, so textSize
                                // and textWidth are checked for any widget type. They only need to
                                // parse as a float.
                                if (k.equalsIgnoreCase("textSize") || k.equalsIgnoreCase("textWidth")) {
                                    try {
                                        Float.parseFloat(v);
                                    } catch (NumberFormatException e) {
                                        return MessageFormat.format(errorMsgs[5], k);
                                    }
                                }
                                // widgetType holds only a type attribute already read, so these type-3
                                // checks cover just the attributes after type in the element.
                                if (widgetType == 3) {
                                    if (k.equalsIgnoreCase("show_ball")) {
                                        // Boolean.parseBoolean treats anything other than "true"
                                        // (in any case) as false, so show_ball="yes" counts as
                                        // found but turns the ball off.
                                        showBall = Boolean.parseBoolean(parser.getAttributeValue(i));
                                        foundShowBall = true;
                                    }
                                    if (k.equalsIgnoreCase("textColor1") || k.equalsIgnoreCase("textColor2")) {
                                        try {
                                            Color.parseColor(v);
                                        } catch (Exception e) {
                                            return MessageFormat.format(errorMsgs[3], k);
                                        }
                                    }
                                    if (k.equalsIgnoreCase("textColor2ShowPercent")) {
                                        try {
                                            Integer.parseInt(v);
                                        } catch (NumberFormatException e) {
                                            return MessageFormat.format(errorMsgs[4], k);
                                        }
                                    }
                                    // showBall starts false and is only set by a show_ball
                                    // attribute, so progress is checked only when show_ball="true"
                                    // appears before it in the element.
                                    if (showBall && k.equalsIgnoreCase("progress")) {
                                        foundProgress = true;
                                        int step = 1;
                                        do {
                                            if (step > 10)
                                                break;
                                            // The progress value is a MessageFormat pattern filled
                                            // with 10, 20, … 100. For example, "p{0}.png" requires
                                            // p10.png through p100.png to all exist, and the first
                                            // missing one is reported by its formatted name.
                                            String progressFile = MessageFormat.format(parser.getAttributeValue(i), new Object[]{
                                                    Integer.valueOf(step * 10)
                                            });
                                            String fp = skinPath + "/" + progressFile;
                                            if (!(new File(fp)).exists())
                                                return MessageFormat.format(errorMsgs[0], new Object[]{
                                                        k, progressFile
                                                });
                                            step++;
                                        } while (true);
                                    }
                                }
                            }

                            // Any widget not of type 3, including one with no type attribute
                            // (widgetType stays 0), needs all seven attributes. Type 3 needs show_ball,
                            // and progress only when show_ball is true.
                            if (widgetType != 3) {
                                if (!foundType)
                                    return MessageFormat.format(errorMsgs[1], new Object[]{
                                            "type"
                                    });
                                if (!foundIconOn)
                                    return MessageFormat.format(errorMsgs[1], new Object[]{
                                            "icon_on"
                                    });
                                if (!foundIconOff)
                                    return MessageFormat.format(errorMsgs[1], new Object[]{
                                            "icon_off"
                                    });
                                if (!foundTextColorOn)
                                    return MessageFormat.format(errorMsgs[1], new Object[]{
                                            "textColorOn"
                                    });
                                if (!foundTextColorOff)
                                    return MessageFormat.format(errorMsgs[1], new Object[]{
                                            "textColorOff"
                                    });
                                if (!foundIconShadowOn)
                                    return MessageFormat.format(errorMsgs[1], new Object[]{
                                            "icon_shadow_on"
                                    });
                                if (!foundIconShadowOff)
                                    return MessageFormat.format(errorMsgs[1], new Object[]{
                                            "icon_shadow_off"
                                    });
                            } else {
                                if (!foundShowBall)
                                    return MessageFormat.format(errorMsgs[1], new Object[]{
                                            "show_ball"
                                    });
                                if (!foundProgress && showBall)
                                    return MessageFormat.format(errorMsgs[1], new Object[]{
                                            "progress"
                                    });
                            }
                        }
                    }
                    // End tags, text and other events need no checks and fall through to the next
                    // event.
                    break;
                }
            }
            evtType = parser.next();
        }
        // An empty string means the skin is valid; callers test for this with TextUtils.isEmpty.
        return validateError;
    }

    /**
     * Uses built-in assets when the default skin is active or the current skin fails validation.
     * Otherwise it returns the first parsed style with this type, or a plain default style if none
     * matches or type is -1. Calling isCurrentSkinValid here may clear skinDir.
     */
    public static WidgetStyle resolveStyle(SkinManager helper, int type) {
        boolean useDefaultStyle = helper.isDefaultSkin || !isCurrentSkinValid();
        // The base style is built in every case, so an unknown type, or a type with no parsed
        // match, still gets the default size, percent and layers.
        WidgetStyle style = helper.createDefaultStyle();
        if (useDefaultStyle) {
            // Default-skin colors and shadows apply to every type, including types the switch
            // below does not handle.
            style.textColorOn = context.getResources().getColor(R.color.skin_text_on_color_def);
            style.textColorOff = context.getResources().getColor(R.color.skin_text_off_color_def);
            style.iconShadowOn = loadDrawableBitmap(R.drawable.skin_shadow_on);
            style.iconShadowOff = loadDrawableBitmap(R.drawable.attr_level_bg);
            switch (type) {
                case 0:
                    style.iconOn = loadDrawableBitmap(R.drawable.gprs_skin_on);
                    style.iconOff = loadDrawableBitmap(R.drawable.gprs_skin_off);
                    // Only the type 0 style gets an explicit text width: 120 dp converted to
                    // pixels for the current display.
                    style.textWidth = AppHelper.dipToPixels(context, 120F);
                    break;

                case 1:
                    style.iconOn = loadDrawableBitmap(R.drawable.wifi_skin_on);
                    style.iconOff = loadDrawableBitmap(R.drawable.wifi_skin_off);
                    break;

                case 2:
                    style.iconOn = loadDrawableBitmap(R.drawable.gps_skin_on);
                    style.iconOff = loadDrawableBitmap(R.drawable.gps_skin_off);
                    break;

                case 3:
                    style.textColor1 = Color.WHITE;
                    style.textColor2 = context.getResources().getColor(R.color.orange);
                    style.textColor2ShowPercent = 50;
                    style.showBall = true;
                    style.layer1 = loadDrawableBitmap(R.drawable.attr_ball_level_bg1);
                    style.layer2 = loadDrawableBitmap(R.drawable.attr_ball_level_bg2);
                    style.textSize = 10F;
                    break;

                // Any other type returns the base style with default colors and shadows but no
                // icons.
                default:
                    return style;
            }
        } else if (type != -1) {
            WidgetStyle ret = null;
            // Linear search over widgets in parse order. The first style whose type string parses
            // to the requested number wins, so any later duplicates are ignored.
            Iterator iterator = helper.widgets.iterator();
            while (iterator.hasNext()) {
                WidgetStyle ws = (WidgetStyle) iterator.next();
                if (Integer.parseInt(ws.type) == type) {
                    ret = ws;
                    break;
                }
            }
            if (ret != null)
                style = ret;
        }
        return style;
    }

    /**
     * Fires the skin update action as a broadcast; whatever handles it is registered outside this
     * class.
     */
    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent("net.ixtano.hinet.widget.action.update");
        context.sendBroadcast(intent);
    }

    /**
     * Fills widgets and the three background bitmaps from the XML without validating it first. A
     * bad color or number throws out of this method, leaving whatever was parsed up to that point.
     * Bitmap files resolve against the static skinDir, so skinDir must already point at this skin.
     */
    private void parseWidgetXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        WidgetStyle temp = null;
        boolean isEnd = false;
        int evtType = parser.getEventType();
        // isEnd stops the loop at the closing widgets tag, so any content after it is never read.
        while (evtType != XmlPullParser.END_DOCUMENT && !isEnd) {
            switch (evtType) {
                case XmlPullParser.START_TAG: {
                    String tag = parser.getName();
                    // A fresh default style is created on every start tag, including the widgets
                    // element. The one appended at a widget end tag is therefore the style created
                    // for the most recent start tag.
                    temp = instance.createDefaultStyle();
                    if (tag.equalsIgnoreCase("widgets")) {
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String k = parser.getAttributeName(i);
                            if (k.equalsIgnoreCase("background"))
                                background = loadSkinBitmap(parser.getAttributeValue(i));
                            if (k.equalsIgnoreCase("background_single"))
                                backgroundSingle = loadSkinBitmap(parser.getAttributeValue(i));
                            if (k.equalsIgnoreCase("split"))
                                split = loadSkinBitmap(parser.getAttributeValue(i));
                        }
                    }
                    if (tag.equalsIgnoreCase("widget")) {
                        int count = parser.getAttributeCount();
                        if (count > 0) {
                            int i = 0;
                            do {
                                if (i >= count)
                                    break;
                                String k = parser.getAttributeName(i);
                                // Attributes are matched ignoring case, and unknown names are
                                // skipped. Values are stored as given, so type remains a string
                                // that resolveStyle parses later.
                                if (k.equalsIgnoreCase("type"))
                                    temp.type = parser.getAttributeValue(i);
                                else if (k.equalsIgnoreCase("icon_on"))
                                    temp.iconOn = loadSkinBitmap(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("icon_off"))
                                    temp.iconOff = loadSkinBitmap(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("textColorOn"))
                                    temp.textColorOn = Color.parseColor(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("textColorOff"))
                                    temp.textColorOff = Color.parseColor(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("icon_shadow_on"))
                                    temp.iconShadowOn = loadSkinBitmap(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("icon_shadow_off"))
                                    temp.iconShadowOff = loadSkinBitmap(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("textSize"))
                                    temp.textSize = Float.parseFloat(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("textColor1"))
                                    temp.textColor1 = Color.parseColor(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("textColor2"))
                                    temp.textColor2 = Color.parseColor(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("textColor2ShowPercent"))
                                    temp.textColor2ShowPercent = Integer.parseInt(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("show_ball"))
                                    temp.showBall = Boolean.parseBoolean(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("layer1"))
                                    temp.layer1 = loadSkinBitmap(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("layer2"))
                                    temp.layer2 = loadSkinBitmap(parser.getAttributeValue(i));
                                else if (k.equalsIgnoreCase("progress")) {
                                    // Loads ten progress bitmaps by filling the pattern with 10
                                    // through 100. Index it-1 holds the image for it*10 percent,
                                    // matching the order getLevelBitmap uses.
                                    String format = parser.getAttributeValue(i);
                                    temp.progressIcons = new Bitmap[10];
                                    for (int it = 1; it <= 10; it++) {
                                        String file = MessageFormat.format(format, new Object[]{
                                                Integer.valueOf(it * 10)
                                        });
                                        temp.progressIcons[it - 1] = loadSkinBitmap(file);
                                    }
                                } else if (k.equalsIgnoreCase("textWidth"))
                                    temp.textWidth = AppHelper.dipToPixels(context, Float.parseFloat(parser.getAttributeValue(i)));
                                i++;
                            } while (true);
                        }
                    }
                    break;
                }

                // Only a widget end tag commits the style being built; end tags of other elements
                // are ignored.
                case XmlPullParser.END_TAG: {
                    String tag = parser.getName();
                    if (tag.equalsIgnoreCase("widget") && temp != null)
                        widgets.add(temp);
                    else if (tag.equalsIgnoreCase("widgets"))
                        isEnd = true;
                    break;
                }

                // A new parser reports START_DOCUMENT first, so the previous skin's styles and
                // bitmaps are cleared before any new values are read.
                case XmlPullParser.START_DOCUMENT:
                    widgets.clear();
                    background = null;
                    split = null;
                    backgroundSingle = null;
                    break;
            }

            evtType = parser.next();
        }

    }

    /**
     * Saves the path and a timestamp, then broadcasts an update. Returns false without
     * broadcasting if either write fails, and the timestamp is not written if the path write
     * fails.
     */
    public static boolean applySkin(Context context, String path) {
        // Storing the current time rather than the file's modification time normally makes the
        // next getInstance see a mismatch and parse the XML again.
        if (prefs.putString("attr_skin_path", path) && prefs.putLong("key_skin_xml_datetime", System.currentTimeMillis())) {
            sendUpdateBroadcast(context);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works only for resources that resolve to a BitmapDrawable. Any other drawable, or a lookup
     * failure, prints the stack trace and returns null, so callers can receive null.
     */
    private static Bitmap loadDrawableBitmap(int res) {
        try {
            return ((BitmapDrawable) context.getResources().getDrawable(res)).getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty string when the skin passes every check, otherwise a message. A missing
     * directory yields the literal "skin_not_donwload", not a resource string. An empty skinDir is
     * treated as a missing directory, because new File("") does not exist.
     */
    public static String validateSkin(String skinDir) {
        String skinXml = skinDir + "/widget_skin.xml";
        File xml = new File(skinXml);
        File pathFile = new File(skinDir);
        if (!pathFile.exists())
            return "skin_not_donwload";
        if (xml.exists())
            try {
                // The stream is closed in the finally block whether checkSkinXml returns normally
                // or throws.
                FileInputStream inputStream = new FileInputStream(skinXml);
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(inputStream, null);
                    return checkSkinXml(parser, skinDir);
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                // Any I/O or XML parse error becomes a non-empty message that includes the
                // exception text, so the skin counts as invalid.
                return context.getString(R.string.skin_xml_load_error) + e.toString();
            }
        return context.getString(R.string.skin_xml_not_exits);
    }

    /**
     * Returns the shared instance after bringing it up to date with the saved skin. Parsing
     * happens only when the saved path differs from skinDir or the stored timestamp differs from
     * the XML's modification time. Afterwards it picks built-in or parsed background bitmaps.
     */
    public static SkinManager getInstance(Context ctx) {
        SkinManager.context = ctx;
        if (instance == null)
            instance = new SkinManager(ctx);
        // The modification time is read from the XML under the skinDir that was current before any
        // reassignment below; lastModified returns 0 if that file is missing.
        File xmlFile = new File(skinDir + "/widget_skin.xml");
        long storedTime = prefs.getLong("key_skin_xml_datetime", 0L);
        long fileTime = xmlFile.lastModified();
        // For example, on the first call skinDir is empty while the saved path is a real
        // directory, so the two differ and the XML is parsed.
        if (!skinDir.equals(getSkinPath()) || storedTime != fileTime) {
            skinDir = getSkinPath();
            String skinXml = skinDir + "/widget_skin.xml";
            File f = new File(skinXml);
            // If the file is missing, nothing is parsed, and widgets and the bitmaps keep their
            // earlier values.
            if (f.exists())
                try {
                    LogUtils.debug("skin", "\u5F00\u59CB\u89E3\u6790\u76AE\u80A4xml\u6587\u4EF6:" + skinXml);
                    FileInputStream inputStream = new FileInputStream(skinXml);
                    try {
                        XmlPullParser parser = Xml.newPullParser();
                        parser.setInput(inputStream, null);
                        instance.parseWidgetXml(parser);
                        // Records fileTime as the stored timestamp, so later calls compare against
                        // it and skip parsing while it still matches.
                        prefs.putLong("key_skin_xml_datetime", fileTime);
                    } finally {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }
        }
        // Compares the full default path ignoring case; any other directory is treated as a custom
        // skin.
        instance.isDefaultSkin = skinDir.equalsIgnoreCase(buildSkinPath("/skin_default"));
        // This validates the skin on every call. A failure clears skinDir, so the next call finds
        // it differs from the saved path and tries to parse again.
        boolean useDefaultSkin = instance.isDefaultSkin || !isCurrentSkinValid();
        // With the default skin, or an invalid one, built-in drawables are used. Otherwise the
        // parsed bitmap is used, or the attr_level_bg bitmap when the XML gave no such attribute.
        instance.backgroundSingle = useDefaultSkin ? loadDrawableBitmap(R.drawable.skin_widget_switch_bg_single) : instance.backgroundSingle != null ? instance.backgroundSingle : loadDrawableBitmap(R.drawable.attr_level_bg);
        instance.background = useDefaultSkin ? loadDrawableBitmap(R.drawable.skin_widget_switch_bg) : instance.background != null ? instance.background : loadDrawableBitmap(R.drawable.attr_level_bg);
        instance.split = useDefaultSkin ? loadDrawableBitmap(R.drawable.skin_default_split) : instance.split != null ? instance.split : loadDrawableBitmap(R.drawable.attr_level_bg);
        instance.placeholder = loadDrawableBitmap(R.drawable.attr_level_bg);
        // These flags affect only the test decode in loadSkinBitmap, because the bitmap it returns
        // is decoded again without these options.
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        return instance;
    }

    // true when the current skin passes validation; otherwise the skin path is reset
    public static boolean isCurrentSkinValid() {
        // Re-reads and re-checks the whole XML from storage on every call.
        boolean valid = TextUtils.isEmpty(validateSkin(skinDir));
        if (!valid)
            skinDir = "";
        return valid;
    }

    /**
     * Base values shared by every style: 11.8 text size, 50 percent threshold, ball shown, and
     * attr_level_bg layers. Type, icons and colors stay null or 0 until the caller sets them.
     */
    private WidgetStyle createDefaultStyle() {
        WidgetStyle def = new WidgetStyle(this);
        def.textSize = 11.8F;
        def.textColor2ShowPercent = 50;
        def.layer1 = loadDrawableBitmap(R.drawable.attr_level_bg);
        def.layer2 = loadDrawableBitmap(R.drawable.attr_level_bg);
        def.showBall = true;
        return def;
    }

    // true when the skin at the given path passes validation
    public static boolean isSkinValid(String skinDir) {
        // Checks any directory without changing skinDir, unlike isCurrentSkinValid.
        return TextUtils.isEmpty(validateSkin(skinDir));
    }

    /**
     * Resolves src against the static skinDir. Returns the attr_level_bg bitmap when the path is
     * not a regular file or the file cannot be decoded.
     */
    private static Bitmap loadSkinBitmap(String src) {
        String file = skinDir + "/" + src;
        File skinFile = new File(file);
        Bitmap bm = loadDrawableBitmap(R.drawable.attr_level_bg);
        if (skinFile.isFile()) {
            // The first decode, with the shared options, only tests that the file decodes; the
            // returned bitmap comes from a second decode without options.
            if (skinFile.exists())
                return BitmapFactory.decodeFile(file, decodeOptions) != null ? BitmapFactory.decodeFile(file) : loadDrawableBitmap(R.drawable.attr_level_bg);
            else
                return bm;
        } else {
            return bm;
        }
    }

}
