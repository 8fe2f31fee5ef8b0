/*
 * Finds a resource id by type and name in the generated R class of the context's package, for
 * example type "string". It logs and returns 0 when the class or field is missing.
 */
package net.ixtano.hinet.common;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public final class ResourceUtil {

	public static int getIdByReflection(Context context, String type, String name){
		int result = 0;
		try {
			Class<?> clazz = Class.forName(context.getPackageName() + ".R$" + type);
			Field field = clazz.getField(name);
			result = Integer.parseInt(field.get(field.getName()).toString());
		} catch (Exception e) {
			Log.e("getIdByReflection error", e.getMessage());
		}
		return result;

	}

}
