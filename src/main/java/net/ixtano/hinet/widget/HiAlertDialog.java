/*
 * Custom Android dialog whose setters collect a title, icon, message, optional content view,
 * optional checkbox and up to three buttons, while the view itself is built only in show(). show()
 * inflates dialog_layout, fills in or hides each part, and turns each button listener into a
 * template Message aimed at a DialogMessageHandler. On a click, DialogButtonListener sends that
 * message and then queues a dismiss, and the handler also writes the checkbox state to PrefsHelper
 * under the checkbox tag. Text, icon, button and content-view setters take effect only at the next
 * show(); setTitleText also updates a title already on screen.
 */
package net.ixtano.hinet.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.PrefsHelper;

import java.io.Serializable;

/**
 * Dialog view which show title with button
 */
public class HiAlertDialog extends Dialog implements DialogInterface, Serializable {

    private String title;

    private View contentView;

    private TextView titleView;

    private String neutralText;

    /**
     * Read by DialogMessageHandler after each handled message, with its String tag used as the
     * preference key; it is not added to any layout here.
     */
    CheckBox checkBox;

    private String message;

    private String positiveText;

    private String negativeText;

    /**
     * Template with what BUTTON1 and the positive listener as obj; show() builds it only when both
     * the text and the listener are set.
     */
    Message positiveMessage;

    Message negativeMessage;

    Message neutralMessage;

    /**
     * Looked up in show(); DialogButtonListener compares the clicked view with these by identity.
     */
    Button positiveButton;

    Button negativeButton;

    Button neutralButton;

    /**
     * Used for the layout inflater and for PrefsHelper.
     */
    private Context context;

    private View dialogView;

    private DialogInterface.OnClickListener positiveListener;

    private DialogInterface.OnClickListener negativeListener;

    private DialogInterface.OnClickListener neutralListener;

    private Drawable icon;

    /**
     * Created through Handler's no-argument constructor, so listeners and dismiss run on the
     * looper of the thread that built the dialog.
     */
    Handler handler;

    /**
     * One listener shared by all three buttons; it tells them apart by view.
     */
    View.OnClickListener buttonListener = new DialogButtonListener(this);

    PrefsHelper settings;

    /**
     * Set to this in the constructor; the dismiss message carries it as obj.
     */
    DialogInterface dialog;

    /**
     * Create a instance
     * @param context
     */
    public HiAlertDialog(final Context context) {
        super(context, R.style.HiDialog);
        this.context = context;
        // The dialog passes itself twice: as owner, giving access to the checkbox and settings,
        // and as the DialogInterface handed to button listeners.
        this.handler = new DialogMessageHandler(this, this);
        this.settings = new PrefsHelper(this.context);
        this.dialog = this;
    }

    /**
     * Makes the top and bottom divider lines visible, skipping either one the layout lacks.
     */
    private void showDividers() {
        final View topline = this.dialogView.findViewById(R.id.v_topline);
        if (topline != null) {
            topline.setVisibility(View.VISIBLE);
        }

        final View bottomline = this.dialogView.findViewById(R.id.v_bottomline);
        if (bottomline != null) {
            bottomline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set a drawable
     * @param icon
     */
    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Set a checkbox
     * @param checkbox
     */
    public final void setCheckBox(CheckBox checkbox) {
        this.checkBox = checkbox;
    }

    /**
     * Set the title
     * @param title
     */
    public final void setTitleText(String title) {
        // Before show() titleView is null, so only the field changes and show() applies it;
        // afterwards the visible text changes at once, without reapplying the icon.
        this.title = title;
        LogUtils.debug(this, "setTitle:" + this.title, null);
        if (this.titleView != null) {
            this.titleView.setText(title);
            LogUtils.debug(this, "mTvTitle:" + this.title, null);
        }
    }

    /**
     * Set the positive button
     * @param positiveText
     * @param listener
     */
    public final void setPositiveButton(String positiveText,
            DialogInterface.OnClickListener listener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
    }

    /**
     * Set the message text
     * @param string
     */
    public final void setMessage(String string) {
        this.message = string;
    }

    /**
     * Set the negative button
     * @param negativeText
     * @param listener
     */
    public final void setNegativeButton(String negativeText,
            DialogInterface.OnClickListener listener) {
        this.negativeText = negativeText;
        this.negativeListener = listener;
    }

    /**
     * Set the neutral button
     * @param neutralText
     * @param listener
     */
    public final void setNeutralButton(String neutralText,
            DialogInterface.OnClickListener listener) {
        this.neutralText = neutralText;
        this.neutralListener = listener;
    }

    /**
     * Set the content view
     * @param contentView
     */
    @Override
    public void setContentView(View contentView) {
        // Only stores the view; show() places it in the layout's content frame. A null view leaves
        // that frame as inflated.
        this.contentView = contentView;
    }

    @Override
    public void show() {
        // Number of buttons that have text; exactly one turns on the dividers.
        int count = 0;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated anew on each show(), so every call rebuilds the whole view from the stored
        // fields.
        this.dialogView = inflater.inflate(R.layout.dialog_layout, null
        );

        // Attaching here gives dialogView FILL_PARENT/WRAP_CONTENT layout params. An inflate with
        // a null root leaves them unset, and the window's setContentView at the end of show()
        // reads them back.
        addContentView(this.dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        this.titleView = (TextView) this.dialogView
                .findViewById(android.R.id.title);

        final View titleLayout = this.dialogView
                .findViewById(R.id.title_template);
        // A null or empty title hides the whole title row, icon included.
        if (!TextUtils.isEmpty(this.title)) {
            titleLayout.setVisibility(View.VISIBLE);
            this.titleView.setText(this.title);
            // Draws the icon left of the title text; a null icon draws nothing.
            this.titleView.setCompoundDrawablesWithIntrinsicBounds(this.icon,
                    null, null, null);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        if (this.contentView != null) {
            final FrameLayout customPanel = (FrameLayout) this.dialogView
                    .findViewById(android.R.id.content);
            customPanel.removeAllViews();
            // A second show() takes the view out of the previous show()'s layout first.
            if (this.contentView.getParent() != null) {
                ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
            }
            customPanel.addView(this.contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        final ScrollView scrollView = (ScrollView) this.dialogView
                .findViewById(R.id.scrollView);
        scrollView.setFocusable(false);

        final TextView messageView = (TextView) this.dialogView
                .findViewById(android.R.id.message);

        // With no message, the text view is hidden and removed and the ScrollView is hidden, so no
        // empty area remains.
        if (messageView != null) {
            if (!TextUtils.isEmpty(this.message)) {
                messageView.setText(this.message);
            } else {
                messageView.setVisibility(View.GONE);
                scrollView.removeView(messageView);
                scrollView.setVisibility(View.GONE);
            }
        }

        this.positiveButton = (Button) this.dialogView
                .findViewById(android.R.id.button1);
        this.negativeButton = (Button) this.dialogView
                .findViewById(android.R.id.button2);
        this.neutralButton = (Button) this.dialogView
                .findViewById(android.R.id.button3);

        // Bit mask of buttons with text: 1 positive, 2 negative, 4 neutral.
        int whichButton = 0;
        // A null text hides the button, while an empty string still shows it; a listener without
        // text is never wired.
        if (this.positiveText != null) {
            this.positiveButton.setText(this.positiveText);
            whichButton = 1;
            count++;
            if (this.positiveListener != null) {
                // obtainMessage sets this handler as target, so sendToTarget on a copy reaches
                // DialogMessageHandler with what BUTTON1 and the listener as obj.
                this.positiveMessage = this.handler.obtainMessage(
                        DialogInterface.BUTTON1, this.positiveListener);
            }
        } else {
            this.positiveButton.setVisibility(View.GONE);
        }

        // Set even on hidden buttons; a click where no message was prepared only dismisses.
        this.positiveButton.setOnClickListener(this.buttonListener);

        if (this.negativeText != null) {
            count++;
            this.negativeButton.setText(this.negativeText);
            whichButton |= 2;
            if (this.negativeListener != null) {
                this.negativeMessage = this.handler.obtainMessage(
                        DialogInterface.BUTTON2, this.negativeListener);
            }
        } else {
            this.negativeButton.setVisibility(View.GONE);
        }

        this.negativeButton.setOnClickListener(this.buttonListener);

        if (this.neutralText != null) {
            count++;
            this.neutralButton.setText(this.neutralText);
            whichButton |= 4;
            if (this.neutralListener != null) {
                this.neutralMessage = this.handler.obtainMessage(
                        DialogInterface.BUTTON3, this.neutralListener);
            }
        } else {
            this.neutralButton.setVisibility(View.GONE);
        }

        this.neutralButton.setOnClickListener(this.buttonListener);

        // With one button the mask is 1, 2 or 4, and every branch calls showDividers, so a lone
        // button of any kind shows both dividers. Example: only a negative button gives count 1
        // and whichButton 2.
        if (count == 1) {
            if (whichButton == 1) {
                showDividers();
            } else if (whichButton == 2) {
                showDividers();
            } else if (whichButton == 4) {
                showDividers();
            }
        }

        // The window's own setContentView, not the override above, so contentView keeps the
        // custom view and the window holds only this show()'s layout, at the same size.
        super.setContentView(this.dialogView, this.dialogView.getLayoutParams());

        // Runs only after the layout is installed, so the window opens with the finished view.
        super.show();
    }
}
