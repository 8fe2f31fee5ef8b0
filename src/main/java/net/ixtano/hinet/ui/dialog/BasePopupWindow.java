package net.ixtano.hinet.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Wraps a PopupWindow shown near an anchor. Subclasses must call prepare before showing it.
 */
public class BasePopupWindow {
    protected final PopupWindow window;
    private View contentView;
    protected final View anchor;
    private Drawable background = null;
    protected final WindowManager windowManager;

    /**
     * Create a BasePopupWindow. requires a call to setContentView with a valid
     * View in order to be displayed
     *
     * @param anchor
     *            the view that the BasePopupWindow will be displaying 'near'
     */
    public BasePopupWindow(View anchor) {
        this.anchor = anchor;
        this.window = new PopupWindow(anchor.getContext());

        // when a touch even happens outside of the window
        // make the window go away
        window.setTouchInterceptor(new DismissTouchListener(this));

        // Kept for subclasses that need the display size.
        windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * prepare for this BasePopupWindow to be displayed
     */
    protected final void prepare() {
        // Showing without content fails here instead of showing an empty window.
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        // An empty drawable stands in when no background is set. PopupWindow needs a background to
        // dismiss on outside touches.
        if (background == null) {
            window.setBackgroundDrawable(new BitmapDrawable());
        } else {
            window.setBackgroundDrawable(background);
        }
        // Wrap contents
        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        // Focusable so the content view can receive the key events MenuKeyListener handles.
        window.setFocusable(true);
        // Needed for the outside-touch events that DismissTouchListener acts on.
        window.setOutsideTouchable(true);
        // Set contentView
        window.setContentView(contentView);

        final View v = contentView;
        // The content must take focus in touch mode, or its key listener receives no events.
        v.setFocusableInTouchMode(true);

        // Set onKey to dismiss when pressing the menu button
        v.setOnKeyListener(new MenuKeyListener(BasePopupWindow.this));
    }

    /**
     *
     * @param root
     *            the layout for the BasePopupWindow display
     */
    public final void setContentView(View root) {
        contentView = root;
        window.setContentView(contentView);
    }

    /**
     * if a BasePopupWindow is showing, dismiss it
     */
    public final void dismiss() {
        window.dismiss();
    }
}
