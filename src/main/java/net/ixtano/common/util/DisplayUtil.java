package net.ixtano.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public final class DisplayUtil {
    /**
     * Uses the default display metrics, so px = dip × density. For example, 10 dp at density 2.0
     * is 20 px.
     */
    public static float dipToPx(Context context,float dip){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dip,dm);
    }
    
    public static String getStackTraceString(Throwable t) {
		StringBuilder sb = new StringBuilder();
		sb.append("[Throwable]");
		// The message follows "[Throwable]" directly and is "null" when absent. The cause is not
		// included.
		sb.append(t.getMessage()).append("\n");
		if(t.getStackTrace() != null) {
			StackTraceElement[] elements = t.getStackTrace();
			for(StackTraceElement element : elements) {
				sb.append(element.toString()).append("\n");
			}
		}
		
		return sb.toString();
	}
}
