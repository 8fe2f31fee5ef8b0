/*
 * Popup menu that lists PopupItem rows beside an anchor view, with an arrow pointing at the
 * anchor. addItem only queues items; show turns them into views, measures the content, then places
 * the window above the anchor when there is more room above and below it otherwise, capping the
 * scroll area when the content does not fit. The arrow on the chosen side is moved to the anchor's
 * center and the other is hidden, and the enter/exit animation comes from animStyle. Window setup
 * and dismissal on outside touches come from BasePopupWindow.
 */
package net.ixtano.hinet.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;

/**
 * 带箭头的弹出菜单
 */
public final class ArrowPopup extends BasePopupWindow {
    private final ImageView upArrow;
    private final ImageView downArrow;
    private final Context context;
    private final View root;
    private ViewGroup items;
    /**
     * Items added by addItem, kept untyped and cast to PopupItem when the row views are built in
     * show.
     */
    private ArrayList popupItems;
    private ScrollView scrollView;
    private final LayoutInflater inflater;
    /**
     * Animation choice for show: 1 to 4 pick a fixed left or right, edge or center style; 5 picks
     * one from where the arrow lands. Any other value leaves the window's animation style unset.
     */
    private int animStyle;

    /**
     * @param valueAnchor
     *            箭头所指向的view
     */
    public ArrowPopup(View valueAnchor) {
        // first make sure to call super
        super(valueAnchor);
        popupItems = new ArrayList();
        context = valueAnchor.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so show sets the root's layout params itself before
        // measuring.
        root = inflater.inflate(R.layout.arrowpopup, null);

        upArrow = (ImageView) root.findViewById(R.id.arrow_up);
        downArrow = (ImageView) root.findViewById(R.id.arrow_down);

        // tell the BasePopupWindow what to display
        setContentView(root);

        items = (ViewGroup) root.findViewById(R.id.items);
        scrollView = (ScrollView) root.findViewById(R.id.scroller);

        // pick the animation from the anchor position
        animStyle = 5;
    }

    /**
     * 进行检查后，逐个加菜单条目
     */
    private void addItemViews() {
        // Clearing first keeps a repeated show from duplicating rows.
        items.removeAllViews();
        for (int i = 0; i < popupItems.size(); i++) {
            String itemText = ((PopupItem) popupItems.get(i)).getText();
            Drawable itemIcon = ((PopupItem) popupItems.get(i)).getIcon();
            View.OnClickListener itemListener = ((PopupItem) popupItems.get(i)).getListener();

            LinearLayout itemContainer = (LinearLayout) inflater.inflate(
                    R.layout.popup_item2, null);

            ImageView img = (ImageView) itemContainer.findViewById(android.R.id.icon);
            TextView text = (TextView) itemContainer.findViewById(R.id.title);

            if (itemIcon != null) {
                img.setImageDrawable(itemIcon);
            } else {
                // INVISIBLE keeps the icon's space, so text in rows without icons lines up with
                // rows that have them.
                img.setVisibility(View.INVISIBLE);
            }

            if (itemText != null) {
                text.setText(itemText);
            }


            // Rows without a listener are still made focusable and clickable but do nothing when
            // clicked.
            if (itemListener != null) {
                itemContainer.setOnClickListener(itemListener);
            }
            itemContainer.setFocusable(true);
            itemContainer.setClickable(true);
            
            items.addView(itemContainer);
        }
    }

    /**
     * 添加一个条目
     * 
     * @param popupItem
     *            条目
     */
	public final void addItem(PopupItem popupItem) {
        // Only queued; the row views are rebuilt the next time show is called.
        popupItems.add(popupItem);
    }

    /**
     * 恢复默认的View动画效果
     */
    public final void resetAnimation() {
        // Returns to style 5, where show picks the animation from the arrow's position.
        animStyle = 5;
    }

    /**
     * 显示菜单
     */
    public final void show() {
        // prepare the window state before displaying
        prepare();

        int xPos, yPos;

        // get the measurements for the anchor
        // get the position of the anchor within the window
        int[] location = new int[2];
        this.anchor.getLocationOnScreen(location);

        // create a rect that represents the location of the anchor view on
        // the screen
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        // get measurements for content
        addItemViews();
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The measured size drives all of the placement below.
        int rootHeight = root.getMeasuredHeight();
        int rootWidth = root.getMeasuredWidth();

        final int screenWidth = windowManager.getDefaultDisplay().getWidth();
        final int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // setup the cases for the window location
        // 1. if the popup would run off the right edge, line up its right edge
        // with the anchor
        // 2. if the anchor is wider than the popup, center the popup on it
        // 3. otherwise line up the left of the popup with the anchor
        if (anchorRect.left + rootWidth > screenWidth) {
            // Example: anchor at left 600 and 100 wide, popup 300 wide, screen 720: 600 + 300 >
            // 720, so xPos = 600 - (300 - 100) = 400 and the popup ends at 700, the anchor's right
            // edge.
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
        } else {
            if (anchor.getWidth() > rootWidth) {
                // Example: anchor spanning 0 to 400 (center 200), popup 300 wide: xPos = 200 - 150
                // = 50.
                xPos = anchorRect.centerX() - (rootWidth / 2);
                LogUtils.debug("tag_activity", MessageFormat.format(
                        "anchor.getWidth() > rootWidth : getwidth:{0},rootwidth:{1},anchorRect.centerX:{2}",
                        anchor.getWidth(),rootWidth,anchorRect.centerX()));
            } else {
                xPos = anchorRect.left;
                LogUtils.debug("tag_activity", "anchorRect:left" + xPos);
            }
        }

        final int dyTop = anchorRect.top;
        final int dyBottom = screenHeight - anchorRect.bottom;

        // On a tie the popup opens below; it goes above only when strictly more space is above.
        final boolean onTop = dyTop > dyBottom;

        if (onTop) {
            // When the content is taller than the space above, the window is pinned at y 15 and
            // the scroll view is capped at dyTop minus the anchor height, so the list scrolls.
            if (rootHeight > dyTop) {
                yPos = 15;
                ViewGroup.LayoutParams l = scrollView.getLayoutParams();
                l.height = dyTop - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            // Below the anchor the window starts at its bottom edge, and the scroll view is capped
            // at the remaining height when the content is taller.
            yPos = anchorRect.bottom;

            if (rootHeight > dyBottom) {
                ViewGroup.LayoutParams l = scrollView.getLayoutParams();
                l.height = dyBottom;
            }
        }

        // The 20 pixel shift applies after every case, including the right-aligned and centered
        // ones, and xOffset below is computed from the shifted value.
        xPos += 20;

        int arrowId = onTop ? R.id.arrow_down : R.id.arrow_up;
        // arrow up Or arrow down
        final int xOffset = anchorRect.centerX() - xPos;
        final View showArrow = (arrowId == R.id.arrow_down) ? downArrow : upArrow;
        final View hideArrow = (arrowId == R.id.arrow_down) ? upArrow : downArrow;

        // The down arrow's width is used for whichever arrow is shown, so the centering is exact
        // only when both arrows share a width.
        final int arrowWidth = downArrow.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
        param.leftMargin = xOffset - (arrowWidth / 2);

        hideArrow.setVisibility(View.INVISIBLE);

        // The arrow's left edge on screen decides which quarter band style 5 uses.
        final int xLoc = anchorRect.centerX() - downArrow.getMeasuredWidth() / 2;

        switch (animStyle) {
            case 1:
                window.setAnimationStyle(onTop ? R.style.Animation_LeftArrowPopup
                        : R.style.Animation_LeftArrowPopupDown);

                break;

            case 2:
                window.setAnimationStyle(onTop ? R.style.Animation_RightArrowPopup
                        : R.style.Animation_RightArrowPopupDown);

                break;

            case 3:
                window.setAnimationStyle(onTop ? R.style.Animation_LeftArrowPopupCenter
                        : R.style.Animation_LeftArrowPopupDownCenter);

                break;

            case 4:
                window.setAnimationStyle(onTop ? R.style.Animation_RightArrowPopupCenter
                        : R.style.Animation_RightArrowPopupDownCenter);

                break;

            case 5:

                // Example on a 720 wide screen: xLoc up to 180 uses the left style, 181 to 539 the
                // centered style, and 540 or more the right style.
                if (xLoc <= screenWidth / 4) {
                    window.setAnimationStyle(onTop ? R.style.Animation_LeftArrowPopup
                            : R.style.Animation_LeftArrowPopupDown);
                } else if (xLoc > screenWidth / 4 && xLoc < (screenWidth / 4) * 3) { // Center
                    window.setAnimationStyle(onTop ? R.style.Animation_LeftArrowPopupCenter
                            : R.style.Animation_LeftArrowPopupDownCenter);
                } else {
                    window.setAnimationStyle(onTop ? R.style.Animation_RightArrowPopup
                            : R.style.Animation_RightArrowPopupDown);
                }

                break;
        }

        // finally, we create thw window and display it with the calculated
        // position information
        window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }
}
