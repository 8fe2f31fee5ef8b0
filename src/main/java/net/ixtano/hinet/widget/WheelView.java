/*
 * Draws a vertical picker wheel. Items from a WheelAdapter are joined one per line into a
 * StaticLayout and drawn shifted by scrollOffset, with the selected item, an optional unit label,
 * a center frame and top and bottom gradient shadows drawn over them. measureWidth creates the
 * paints, drawables and layouts, and onDraw calls it itself when no layout or width exists yet.
 * Touches go to a GestureDetector driven by a WheelGestureListener, and scroll steps are posted to
 * a WheelScrollHandler. The static helpers and package fields let those classes move the wheel,
 * and updateCurrentItem clears the layouts and notifies OnItemSelectListener instances.
 */
package net.ixtano.hinet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.R;

import java.util.LinkedList;
import java.util.List;

public class WheelView extends View {
	
	/**
	 * These are the gradient stops shared by both shadows: opaque dark at the edge, fading to
	 * fully transparent. The bottom shadow uses BOTTOM_TOP so its dark end sits at the bottom
	 * edge.
	 */
	private final int[] shadowColors = new int[] {0xff111111, 0x00aaaaaa, 0x00aaaaaa};
	
	// 参数配置
	private static final int maxTextWidth = 100;
	/**
	 * Pixel tolerance in finishScrolling: a remaining offset of at most this stops at once, and it
	 * is added when snapping past a half-scrolled item.
	 */
	private static final int minStep = 1;
	private static final int labelColor = 0xF0000000;
	private static final int textColor = 0xFF000000;
	/**
	 * Extra line spacing given to every StaticLayout. onMeasure subtracts it once from the
	 * wrap-content height.
	 */
	private static final int itemSpacing = 15;
	
	// 实际值
	private int textSize = 24;
	/**
	 * init recomputes textSize from 20 dp and this padding as one fifth of it, so 24 is only the
	 * value before init runs.
	 */
	private int verticalPadding = textSize / 5;
	/**
	 * Added to the measured text width, so the items column is 500 px plus text unless an exact or
	 * tighter width forces a recalculation.
	 */
	private int minWidth = 500;
	private int labelGap = 8;
	private int horizontalPadding = 10;
	private int maxVisible = 8;

	// 文本绘制
	private TextPaint itemPaint;
	private TextPaint labelPaint;
	/**
	 * itemLayout holds the surrounding items one per line, labelLayout the current item drawn on
	 * its own while idle, and unitLayout the label text.
	 */
	private StaticLayout itemLayout;
	private StaticLayout labelLayout;
	private StaticLayout unitLayout;
	
	// 字符串标签
	private String label;
	
	// 滚轮变量
	WheelAdapter adapter = null;
	int currentItem = 0;
	private int itemsWidth = 0;
	private int labelWidth = 0;
	private int visibleItems = maxVisible;
	private int itemHeight = 0;
	
	// 循环滚动
	boolean cyclic = true;
	
	// 滑动绘图
	Scroller scroller;
	/**
	 * Pixel shift of the drawn items; a positive value moves toward earlier items. clearLayouts
	 * resets it to 0.
	 */
	int scrollOffset;
	private GestureDetector gestureDetector;
	int flingOffset;
	
	// 渐变阴影
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	
	// 边框绘图
	private Drawable centerDrawable;
	
	// 监听器
	private List changeListeners = new LinkedList();
	/**
	 * While true, the current item is drawn inside itemLayout and labelLayout is dropped.
	 */
	boolean scrolling;
	List scrollListeners = new LinkedList();
	
	// 自定义手势检测
	private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);
	
	// 滑动执行状态
	private final int idleState = 0;
	/**
	 * idleState (0) and this code (1) are the message codes sent to scrollHandler. scheduleIdle
	 * sends 0 and finishScrolling sends 1.
	 */
	private final int scrollingState = 1;
	
	// 处理消息函数
	Handler scrollHandler = new WheelScrollHandler(this);
	
	private void init(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		// The text size is set here before any paint exists, because measureWidth creates the
		// paints with this size.
		textSize = AppHelper.dipToPixels(context, 20);
		verticalPadding = textSize / 5;
	}
	
	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Example of the recalculation branch: an exact width of 400 with itemsWidth 548 and
	 * labelWidth 52 gives pureWidth 400 - 8 - 20 = 372. itemsWidth then becomes 548 * 372 / 600 =
	 * 339 and labelWidth 33. Without a label, itemsWidth becomes 372 + 8 = 380.
	 */
	private int measureWidth(int size, int mode) {
		int width;
		// 准备测试字体需要的对象
		if (itemPaint == null) {
			itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
					| Paint.FAKE_BOLD_TEXT_FLAG);
			itemPaint.setTextSize(textSize);
		}
		if (labelPaint == null) {
			labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
					| Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			labelPaint.setTextSize(textSize);
			labelPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
		}

		// 准备其他绘制所需的Paint
		if (centerDrawable == null) {
			centerDrawable = getContext().getResources().getDrawable(
					R.drawable.others_bullet_select);
		}
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
		}
		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
		}
		// 设置背景
		setBackgroundResource(R.drawable.others_scene_wheel);

		// 计算滚轮的宽度
		int maxLength = getMaxTextLength();
		// The length is counted in characters and converted using the width of a '0'. Length 4
		// with a '0' 11.3 px wide gives 4 * 12 = 48, plus minWidth 500 = 548.
		if(maxLength > 0) {
			// 最长宽度为字符长度乘以'0'的宽度
			itemsWidth = (int)(maxLength * FloatMath.ceil(Layout.getDesiredWidth("0", itemPaint)));
		} else {
			itemsWidth = 0;
		}
		itemsWidth += minWidth;
		
		labelWidth = 0;
		if (label != null && label.length() > 0) {
			labelWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(label, labelPaint));
		}

		// 测量
		boolean recalc = false;
		if (mode == MeasureSpec.EXACTLY) {
			// 如果是固定大小，直接设置
			width = size;
			// 宽度固定，需要重新分配各部分的宽度
			recalc = true;
		} else {
			width = itemsWidth + labelWidth + 2 * horizontalPadding;
			if (labelWidth > 0) {
				width += labelGap;
			}

			width = Math.max(width, getSuggestedMinimumWidth());

			if (mode == MeasureSpec.AT_MOST && size < width) {
				width = size;
				recalc = true;
			}
		}
		
		if(recalc) {
			int pureWidth = width - labelGap - horizontalPadding * 2;
			if (pureWidth <= 0) {
				// After zeroing, the else branch below sets itemsWidth to pureWidth + labelGap, so
				// the labels are laid out only if that is still positive.
				labelWidth = itemsWidth = 0;
			}
			if (labelWidth > 0) {
				itemsWidth = (int) ((double) itemsWidth * pureWidth / (itemsWidth + labelWidth));
				labelWidth = pureWidth - itemsWidth;
			} else {
				itemsWidth = pureWidth + labelGap;
			}
		}
				
		if(itemsWidth > 0) {
			layoutLabels(itemsWidth, labelWidth);
		}
		
		return width;
	}

	/**
	 * 按delta滚动滚轮，并根据滚动的项数更新当前选中项
	 */
	static void doScroll(WheelView view, int delta) {
		// count is the number of whole items passed, truncated toward zero. With an item height of
		// 40, an offset of 95 gives 2 and -95 gives -2.
		int newItem = 0;
		view.scrollOffset += delta;
		int count = view.scrollOffset / view.getItemHeight();
		int pos = view.currentItem - count;
		// Cyclic mode wraps the position: with 10 items, currentItem 1 and count 3, pos -2 becomes
		// 8.
		if (view.cyclic && view.adapter.getItemsCount() > 0) {
			while (pos < 0) {
				pos += view.adapter.getItemsCount();
			}
			newItem = pos % view.adapter.getItemsCount();
		} else if (view.scrolling) {
			if (pos < 0) {
				count = view.currentItem;
			} else if (pos >= view.adapter.getItemsCount()) {
				count = view.currentItem - view.adapter.getItemsCount() + 1;
				newItem = view.adapter.getItemsCount() - 1;
			} else {
				newItem = pos;
			}
		} else {
			newItem = Math.min(Math.max(pos, 0), view.adapter.getItemsCount() - 1);
		}
		// updateCurrentItem会清空scrollOffset，先保存
		int offset = view.scrollOffset;
		if (newItem != view.currentItem) {
			view.updateCurrentItem(newItem);
		} else {
			view.invalidate();
		}
		// Removes the passed items from the offset: 95 - 2 * 40 = 15.
		view.scrollOffset = offset - view.getItemHeight() * count;
		// Only a positive offset is capped: with a height of 300, an offset of 700 becomes 700 %
		// 300 + 300 = 400.
		if (view.scrollOffset > view.getHeight()) {
			view.scrollOffset = view.scrollOffset % view.getHeight() + view.getHeight();
		}
	}

	// 根据宽度创建或扩展各个文字域的Layout
	private void layoutLabels(int widthItem, int widthLabel) {
		// 首次绘制或宽度变小时重建Layout，否则只需要增加宽度
		if (itemLayout == null || itemLayout.getWidth() > widthItem) {
			// buildItemsText(scrolling) leaves the current item's line blank while idle, because
			// labelLayout draws that item instead.
			itemLayout = new StaticLayout(buildItemsText(scrolling), itemPaint,
			// 设定绘图对象，以及该对象可以占据的宽度
			widthItem,
					// 有标签时靠右对齐，否则居中
					widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE
							: Layout.Alignment.ALIGN_CENTER,
					// 行间距倍数与额外行间距
					1, itemSpacing,
					false);
		} else {
			itemLayout.increaseWidthTo(widthItem);
		}
		// 非滚动时绘制当前项，滚动时不绘制
		if (!scrolling && (labelLayout == null || labelLayout.getWidth() > widthItem)) {
			String labelText;
			if(adapter != null) {
				labelText = adapter.getWheelItem(currentItem);
			} else {
				labelText = null;
			}
			if (labelText == null) {
				labelText = "";
			}
			labelLayout = new StaticLayout(labelText, labelPaint,
					// 宽度
					widthItem,
					// 有标签时靠右对齐，否则居中
					widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER,
					// 行间距倍数与额外行间距
					1, itemSpacing,
					false);
		} else if (scrolling) {

			// With no labelLayout, onDraw skips the separate current-item text during a scroll.
			labelLayout = null;
		} else {
			labelLayout.increaseWidthTo(widthItem);
		}

		// 有标签时绘制标签文字
		if (widthLabel > 0) {
			if (unitLayout == null || unitLayout.getWidth() > widthLabel) {
				unitLayout = new StaticLayout(label, labelPaint,
						// 宽度
						widthLabel,
						// 对齐
						Layout.Alignment.ALIGN_NORMAL,
						// 行间距倍数与额外行间距
						1, itemSpacing,
						false);
			} else {
				unitLayout.increaseWidthTo(widthLabel);
			}
		}
	}

	/**
	 * 清除Layout
	 */
	private void clearLayouts() {
		// Forces the next onDraw to rebuild both layouts around the current item. Cached widths
		// and unitLayout are kept. The offset is reset because it is measured from the old current
		// item.
		itemLayout = null;
		labelLayout = null;
		scrollOffset = 0;
	}

	/**
	 * 更新当前选中的列表项目
	 * @param index 新的选中项
	 */
	final void updateCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return; // 没有可更新的条目
		}
		// An out-of-range index is ignored when not cyclic and wrapped when cyclic: with 10 items,
		// -1 becomes 9 and 23 becomes 3.
		if (index < 0 || index >= adapter.getItemsCount()) {
			if (!cyclic) {
				return;
			} else {
				while (index < 0) {
					index += adapter.getItemsCount();
				}
				index %= adapter.getItemsCount();
			}
		}
		// Listeners are told only about a real change, not about re-selecting the same item.
		if (index != currentItem) {
			// 清空绘图对象，更换时需要为新的Layout准备
			clearLayouts();
			// 更改当前选定项
			currentItem = index;
			// 转发更新项
			for (Object listener : changeListeners) {
                ((OnItemSelectListener) listener).onItemSelected(currentItem);
			}
			invalidate();
		}
	}

	/**
	 * 返回绘制所需的最长文本长度
	 */
	private int getMaxTextLength() {
		// Prefers the adapter's own maximum. Otherwise it scans from currentItem - visibleItems /
		// 2 up to currentItem + visibleItems, clamped to the list. For example, currentItem 10 and
		// 8 visible items scan indexes 6 to 17.
		int maxLength = 0;
		if(adapter == null) {
			return 0;
		}
		
		maxLength = adapter.getMaximumLength();

		if(maxLength > 0) {
			return maxLength;
		}

		String maxString = null;
		// 如果不能直接从Adapter得到最长的字符串长度
		int adapterLength = adapter.getItemsCount();
		// 在当前项附近的可见范围内查找最长的文本
		for (int i = Math.max(currentItem - (visibleItems / 2), 0), maxi = Math
				.min(currentItem + visibleItems, adapterLength); i < maxi;
				i++) {
			
			String s = adapter.getWheelItem(i);
			if (s == null) {
				continue;
			}
			if (maxString == null || maxString.length() < s.length()) {
				maxString = s;
			}
		}
		
		if (maxString != null) {
			return maxString.length();
		} else {
			return 0;
		}
	}

	/**
	 * 根据Adapter获取指定项的文本，如果Cyclic为真，会使用取模重复滚动，否则会返回null为下界或者上界
	 */
	private String getItemText(int item) {
		// Null marks positions past either end in non-cyclic mode, which buildItemsText turns into
		// empty lines. Cyclic example with 5 items: -7 becomes -2, then 3; 12 becomes 2.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		if ((item < 0 || item >= count) && !cyclic) {
			return null;
		} else {
			while (item < 0) {
				item = count + item;
			}
		}
		return adapter.getWheelItem(item % count);
	}

	/**
	 * 返回每一项的高度
	 */
	final int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		} else if (itemLayout != null && itemLayout.getLineCount() > 2) {
			// 使用StaticLayout的行距度量Item的高度
			itemHeight = itemLayout.getLineTop(2) - itemLayout.getLineTop(1);
			return itemHeight;
		} else {
			// This fallback is not cached and gives 0 before the view has a height: for example,
			// 400 / 8 = 50.
			return getHeight() / visibleItems;
		}
	}

	/**
	 * 给ScrollHander发送消息
	 */
	final void scheduleMessage(int scrollingState) {
		// Clearing both codes first keeps at most one pending scroll message.
		cancelMessages();
		scrollHandler.sendEmptyMessage(scrollingState);
	}

	/**
	 * 取消ScrollHandler的消息
	 */
	final void cancelMessages() {
		scrollHandler.removeMessages(idleState);
		scrollHandler.removeMessages(scrollingState);
	}

	/**
	 * 完成滚动并将滚动元素设置为合适的位置
	 */
	final void finishScrolling() {
		if (adapter != null) {
			flingOffset = 0;
			int off = scrollOffset;
			int itemHeight = getItemHeight();
			
			// A positive offset moves toward earlier items, a negative one toward later items.
			boolean needToIncrease = off > 0 ? currentItem > 0
					: currentItem < adapter.getItemsCount() - 1;
			// Snaps to the nearest item. With an item height of 40 and an offset of 25 (more than
			// 20), the offset becomes 25 - 41 = -16, and the scroller runs that distance in 100
			// ms. An offset of 15 is kept as is. In non-cyclic mode, no snap goes past the first
			// or last item.
			if ((cyclic || needToIncrease)
					&& Math.abs((float) off) > (itemHeight / 2.0F)) {
				// 让滚轮滚动过半的话，完成另一个itemHeight偏移
				if (off < 0) {
					off += itemHeight + minStep;
				} else {
					off -= itemHeight + minStep;
				}
			}
			if (Math.abs(off) > minStep) {
				// 平滑地滚动到对齐位置
				scroller.startScroll(0, 0, 0, off, 100);
				scheduleMessage(scrollingState);
			} else {
				// 如果不是，则直接停止滚动
				stopScrolling();
			}
		}
	}

	/**
	 * 标记滚动开始
	 */
	static void startScrolling(WheelView view) {
		// The flag is set only once per scroll, and stopScrolling clears it.
		if (!view.scrolling) {
			view.scrolling = true;
			for (Object listener : view.scrollListeners) {}
		}
	}

	/**
	 * 发送空闲状态的消息
	 */
	static void scheduleIdle(WheelView view) {
		view.scheduleMessage(0);
	}

	/**
	 * 当前选中项
	 */
	public final int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置可见项数量，不超过maxVisible
	 */
	public final void setVisibleItems(int count) {
		// Counts above 8 become 8. The layouts are not cleared here, so itemLayout keeps its old
		// line count until the next clearLayouts.
		this.visibleItems = (count > this.maxVisible) ? this.maxVisible : count;
		invalidate();
	}

	/**
	 * 设置滚动使用的插值器
	 */
	public final void setInterpolator(Interpolator interpolator) {
		// Ends any animation on the old Scroller before a new one with the given interpolator
		// replaces it.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	/**
	 * 增加变更监听器
	 */
	public final void addChangeListener(OnItemSelectListener listener) {
		changeListeners.add(listener);
	}

	/**
	 * 设置Adapter,重新计算大小
	 */
	public final void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// itemsWidth is kept, so the next onDraw rebuilds the layouts with the old widths rather
		// than remeasuring.
		clearLayouts();
		invalidate();
	}

	/**
	 * 设置是否循环滚动
	 */
	public final void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
		clearLayouts();
	}

	
	/**
	 * 停止滚动行为
	 */
	final void stopScrolling() {
		if (scrolling) {
			for (Object listener : scrollListeners) {}
			scrolling = false;
		}
		// Runs even when not scrolling, so the next draw rebuilds the layouts with the current
		// item drawn separately.
		clearLayouts();
		invalidate();
	}

	/**
	 * 设置当前选中项
	 */
	public final void setCurrentItem(int currentItem) {
		updateCurrentItem(currentItem);
	}

	/**
	 * 构建可见项的文本，每行一项；showScroll为false时不包含当前项
	 */
	private String buildItemsText(boolean showScroll) {
		StringBuilder result = new StringBuilder();
		int halfVisible = (visibleItems / 2) + 1;
		for (int i = currentItem - halfVisible; i <= currentItem + halfVisible; i++) {
			if (showScroll || i != currentItem) {
				String textItem = getItemText(i);
				if (textItem != null) {
					result.append(textItem);
				}
			}
			if (i < currentItem + halfVisible) {
				result.append("\n");
			}
		}
		return result.toString();
	}

	/**
	 * 绘制滚轮
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 如果没有Layout说明还没有获取到总宽度，如果itemsWidth为0，那么还没设置过大小
		super.onDraw(canvas);
		if (itemLayout == null) {
			if (itemsWidth == 0) {
				measureWidth(getWidth(), MeasureSpec.EXACTLY);
			} else {
				layoutLabels(itemsWidth, labelWidth);
			}
		}
		// 绘制整个元素
		if (itemsWidth > 0) {
			canvas.save();
			canvas.translate(horizontalPadding, -verticalPadding);

			/* 绘制各项 */
			canvas.save();
			canvas.translate(0, -itemLayout.getLineTop(1) + scrollOffset);
			itemPaint.setColor(textColor);
			itemPaint.drawableState = getDrawableState();
			itemLayout.draw(canvas);
			canvas.restore();

			/* 绘制标签 */
			labelPaint.setColor(labelColor);
			labelPaint.drawableState = getDrawableState();
			Rect bounds = new Rect();
			// visibleItems / 2 (4 for 8 items) is the line slot that the current item occupies
			// after that shift. labelLayout and unitLayout are aligned to its top.
			itemLayout.getLineBounds(visibleItems / 2, bounds);

			// 标签文字
			if (unitLayout != null) {
				canvas.save();
				canvas.translate(itemLayout.getWidth() + labelGap, bounds.top);
				unitLayout.draw(canvas);
				canvas.restore();
			}

			// 当前项
			if (labelLayout != null) {
				canvas.save();
				canvas.translate(0, bounds.top + scrollOffset);
				labelLayout.draw(canvas);
				canvas.restore();
			}
			canvas.restore();
		}

		/* 绘制选中项的中心框 */
		int center = getHeight() / 2;
		int offset = getItemHeight();
		// An odd count centers a frame one item tall: height 400 with 7 items of 50 gives 175 to
		// 225. An even count spans center to center + itemHeight: 200 to 250.
		if(visibleItems % 2 != 0) {
			offset = getItemHeight() / 2;
		}
		int top = visibleItems % 2 == 0 ? center : center - offset;
		centerDrawable.setBounds(0, top, getWidth(), center + offset);
		centerDrawable.draw(canvas);

		/* 绘制底部与顶部的阴影区域 */
		topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleItems);
		// Each shadow covers one visibleItems share of the height, at the top and at the bottom.
		topShadow.draw(canvas);

		bottomShadow.setBounds(0, getHeight() - getHeight()
				/ visibleItems, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}
	
	/**
	 * Calculates control width and height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int width = measureWidth(widthSize, widthMode);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// The height stays 0 until measureWidth has built itemLayout.
			if (itemLayout == null) {
				height = 0;
			} else {
				// With an item height of 50, 8 items and verticalPadding 8, the height is 400 - 16
				// - 15 = 369, unless the suggested minimum is larger.
				height = Math.max(getItemHeight() * visibleItems
						- 2 * this.verticalPadding - itemSpacing, getSuggestedMinimumHeight());
			}
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed, even without an adapter, so parents never receive these
		// touches.
		if (adapter == null) {
			return true;
		}
		// Events the detector does not consume still snap the wheel when the finger lifts.
		if (!gestureDetector.onTouchEvent(event)) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				finishScrolling();
			}
		}
		return true;
	}
}
