/*
 * Draws a ProgressBar with a text label centered over the bar. The label's size and color come
 * from XML attributes or setters, and its text arrives with each progress update. The superclass
 * paints the bar first, then onDraw measures and draws the text over it.
 */
package net.ixtano.hinet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.R;

public class WidgetHiProgressBar extends ProgressBar {
	private Paint paint;
	/**
	 * Size in dp, converted to pixels on each draw. It stays 0 when pbTextSize is absent, because
	 * the attribute loop visits only attributes that are present.
	 */
	private float textSize;
	private String text = "";
	private int textColor;
	private AppHelper dpConverter;
	private Context context;

	public WidgetHiProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readAttributes(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dpConverter = new AppHelper(context);
	}
	
	private void readAttributes(Context context, AttributeSet attributeSet) {
		TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.WidgetHiProgressBarAttrs);
		final int n = array.getIndexCount();
		// Set before the loop so that white is kept when pbTextColor is absent.
		textColor = Color.WHITE;
		for(int i = 0; i < n; ++ i) {
			final int attr = array.getIndex(i);
			switch(attr) {
			case R.styleable.WidgetHiProgressBarAttrs_pbTextSize:
				textSize = array.getFloat(attr, 30.0F);
				break;
			case R.styleable.WidgetHiProgressBarAttrs_pbTextColor:
				textColor = array.getColor(attr, Color.WHITE);
				break;
			default:
				break;
			}
		}
		array.recycle();
	}
	
	/**
	 * Neither setter invalidates the view, so the new value shows only on the next draw.
	 */
	public final void setLabelSize(float fontSize) {
		textSize = fontSize;
	}
	
	public final void setLabelColor(int color) {
		textColor = color;
	}
	
	/**
	 * Text must not be null, because onDraw calls text.length(). It is stored before setProgress,
	 * so a redraw from that call sees the new text. The layout request lets a
	 * WidgetHiProgressBarShadow take a new snapshot of the bar.
	 */
	public final synchronized void setProgressText(int progress, String text) {
        this.text = text;
        super.setProgress(progress);
        requestLayout();
    }
	
	@Override  
    protected synchronized void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
          
        // measure text bounds  
        Rect bounds = new Rect();  
        // The bounds are measured after setting the size, so centering uses the size that is
        // drawn.
        paint.setTextSize(AppHelper.dipToPixels(context, textSize));
        paint.getTextBounds(text, 0, text.length(), bounds);  
        
        Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        paint.setColor(textColor);
        paint.setTypeface(font);  
        // Centers the text box, not its origin. A width of 300 with bounds from 2 to 62 gives x =
        // 150 - 32 = 118. A height of 40 with bounds from -20 to 0 gives baseline y = 20 + 10 =
        // 30.
        int x = (getWidth() / 2) - bounds.centerX();  
        int y = (getHeight() / 2) - bounds.centerY();  
        canvas.drawText(text, x, y, paint);  
    } 
}
