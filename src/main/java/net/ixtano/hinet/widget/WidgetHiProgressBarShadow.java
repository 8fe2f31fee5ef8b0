/*
 * Wraps a WidgetHiProgressBar inflated from a layout, and can replace it with a bitmap of the bar
 * plus a fading mirror image below it. The constructor reads the attributes, inflates the layout,
 * sizes the bar to pbHeight in dp and keeps the bar's progress drawable. On every layout pass,
 * onLayout pushes the label size, the color and that drawable into the bar. It then either shows
 * the bar, or, when shadow is set, renders the bar into a bitmap, builds the reflection, shows it
 * in the ImageView and hides the bar.
 */
package net.ixtano.hinet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.R;

public class WidgetHiProgressBarShadow extends LinearLayout {
	private ImageView reflectionView;
	private Bitmap snapshot;
	private float labelSize;
	private int labelColor;
	/**
	 * False unless the shadow attribute is true, in which case the bar is shown only as an image.
	 */
	private boolean reflectionEnabled;
	private int progressHeight;
	private AppHelper dpConverter;
	private WidgetHiProgressBar progressBar;
	private Drawable progressDrawable;
	
	public WidgetHiProgressBarShadow(Context context, AttributeSet attrs) {
		super(context, attrs);
		labelColor = Color.WHITE;
		// The bar's height without a pbHeight attribute, as readAttributes gives it.
		progressHeight = 30;
		readAttributes(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_hiprogress_bar, this, true);
		progressBar = (WidgetHiProgressBar) findViewById(R.id.pb_hinet);
		dpConverter = new AppHelper(context);
		// progressHeight is in dp, 30 when the attribute is absent.
		int pbLayoutHeight = AppHelper.dipToPixels(context, progressHeight);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, pbLayoutHeight));
		reflectionView = (ImageView) findViewById(R.id.iv_hinet);
		// Captured once so that it can be reapplied to the bar on each layout pass.
		progressDrawable = progressBar.getProgressDrawable();
	}
	
	private void readAttributes(Context context, AttributeSet attributeSet) {
		TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.WidgetHiProgressBarShadowAttrs);
		final int n = array.getIndexCount();
		for(int i = 0; i < n; ++ i) {
			final int attr = array.getIndex(i);
			switch(attr) {
			case R.styleable.WidgetHiProgressBarShadowAttrs_shadow:
				reflectionEnabled = array.getBoolean(attr, false);
				break;
			case R.styleable.WidgetHiProgressBarShadowAttrs_pbHeight:
				progressHeight = array.getInt(attr, 30);
				break;
			case R.styleable.WidgetHiProgressBarShadowAttrs_textSize:
				// Stays 0 when the textSize attribute is absent. It is handed to the bar as a dp
				// size on each layout.
				labelSize = array.getFloat(attr, 30.0F);
				break;
			case R.styleable.WidgetHiProgressBarShadowAttrs_textColor:
				labelColor = array.getColor(attr, Color.WHITE);
				break;
			default:
				break;
			}
		}
		array.recycle();
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Pushed in onLayout rather than the constructor, so the values reach the bar again before
		// each new snapshot is drawn.
		progressBar.setLabelSize(labelSize);
		progressBar.setLabelColor(labelColor);
		progressBar.setProgressDrawable(progressDrawable);
		Log.v("tag_graphic", "mPbLayoutHeight:" + progressHeight);
		if(reflectionEnabled) {
			int pbWidth = progressBar.getWidth();
			int pbHeight = progressBar.getHeight();
			Log.v("tag_graphic", "hiProgressBar pbWidth" + pbWidth + "hiProgressBar pbHeight : " + pbHeight);
			// 将进度条绘制到位图中
			Bitmap bitmap = Bitmap.createBitmap(pbWidth, pbHeight, Bitmap.Config.ARGB_8888);
			// The bar is drawn at its current laid-out size. For example, a 300x30 bar gives a
			// 300x30 snapshot.
			progressBar.draw(new Canvas(bitmap));
			snapshot = bitmap;
			int w = snapshot.getWidth();
			int h = snapshot.getHeight();
			Matrix m = new Matrix();  
	        m.preScale(1, -1);  
	        // Flips only the bottom half of the snapshot vertically. h / 2 rounds down, so h 30
	        // takes rows 15 to 29, and h 31 also takes 15 rows starting at row 15.
	        Bitmap flip = Bitmap.createBitmap(snapshot, 0,  
	                h / 2, w, h / 2, m, false);
	         
	        // The output is the full bar plus that half: 300x45 for a 300x30 bar, with the flipped
	        // part drawn from y = h.
	        Bitmap reflectionImage = Bitmap.createBitmap(w, h / 2 + h, Bitmap.Config.ARGB_8888);  
	  
	        Canvas canvas = new Canvas(reflectionImage);  
	        canvas.drawBitmap(snapshot, 0, 0, null);  
	        canvas.drawBitmap(flip, 0, h + 0, null);   
	  
	        // Create a shader that is a linear gradient that covers the reflection  
	        Paint paint = new Paint();  
	        LinearGradient shader = new LinearGradient(0,  
	                snapshot.getHeight(), 0, reflectionImage.getHeight() + 0, 0x70ffffff,  
	                0x00ffffff, Shader.TileMode.MIRROR);  
	  
	        // Set the paint to use this shader (linear gradient)  
	        paint.setShader(shader);  
	  
	        // Set the Transfer mode to be porter duff and destination in  
	        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);  
	        paint.setXfermode(xfermode);  
	        // With DST_IN, the gradient keeps the pixels already drawn and scales their alpha by
	        // its own. The mirrored half fades from alpha 0x70 at the bar's edge to transparent at
	        // the bottom. The rectangle starts at h, so the snapshot is untouched.
	        canvas.drawRect(0, h, w, reflectionImage.getHeight() + 0,  
	                paint);
	        reflectionView.setImageBitmap(reflectionImage);
	        // The image already contains a copy of the bar, so the live bar is hidden to avoid
	        // showing it twice.
	        progressBar.setVisibility(View.GONE);
	        reflectionView.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			reflectionView.setVisibility(View.GONE);
		}
	}
}
