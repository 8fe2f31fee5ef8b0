package net.ixtano.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.umeng.a.a_2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.List;

public final class CommonUtil {
	private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static boolean testMode = false;

    /**
     * get SDK API level.
     * 
     * @return return -1 if failed.
     */
    public static int getSdkVersion() {
        int sdkInt = -1;
        try {
            sdkInt = Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }
        return sdkInt;
    }

    /**
     * Reads a serializable value from the application's meta-data.
     * 
     * @return the value, or null if it could not be loaded
     */
    public static Object getMetaData(Context ctx, String key) {
        Object value = null;
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the app declares none. The NullPointerException is caught and
            // null is returned.
            value = appInfo.metaData.getSerializable(key);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("CommonUtil", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            LogUtils.error("CommonUtil", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return value;
    }

    /**
     * call Activity::overridePendingTransition by using java reflection.
     * Activity::overridePendingTransition is defined in Android 2.0 and higher.
     * 
     * @param activity
     *            the instance of activity
     * @param enterAnim
     *            just like Activity::overridePendingTransition
     * @param exitAnim
     *            just like Activity::overridePendingTransition
     */
    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        // Any failure is only printed, and the transition is skipped.
        if (getSdkVersion() > 4) {
            try {
                Method method = Activity.class.getMethod("overridePendingTransition", new Class[] { int.class, int.class });
                method.invoke(activity, enterAnim, exitAnim);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadTestMode(Context context) {
        // An absent IXTANO_TEST_MODE means false; a value that is not a boolean throws
        // ClassCastException.
        testMode = Boolean.TRUE.equals((Boolean) getMetaData(context, "IXTANO_TEST_MODE"));
    }

    public static void reportException(Context context, String state, Throwable e) {
        // The report holds "D:" and state, then the class, message and one line per stack frame
        // when e is not null.
        StringBuilder sb = new StringBuilder();
        sb.append("D:").append(state).append("\n");
        if (null != e) {
            sb.append("exception:").append(e.getClass().getName()).append("\n");
            sb.append("message:").append(e.getMessage()).append("\n");
            StackTraceElement[] list = e.getStackTrace();
            if (null != list && list.length > 0) {
                sb.append("trace:\n");
                for (StackTraceElement item : list) {
                    sb.append(item.toString()).append("\n");
                }
            }
        }
        a_2.a(context, sb.toString());
    }

    /**
     * check if running widget or services or projects. it will kill self if not find running
     * widgets, services, or activity.
     * 
     * @param appWidgetProviders
     *            AppWidgetProvider list for checking running widgets
     */
    public static void killSelfIfIdle(Context ctx, Class[] appWidgetProviders) {
        // Kills this process only when three things hold: no service of this package runs, no task
        // has this package's activity on top with running activities, and no listed widget
        // provider has instances. Only the first 100 services and tasks are examined.
        LogUtils.debug(ctx.getPackageName(), "killSelfIfIDLE");
        boolean killSelf = true;

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> servicesList = am.getRunningServices(100);
        List<ActivityManager.RunningTaskInfo> activitysList = am.getRunningTasks(100);

        // check services
        for (ActivityManager.RunningServiceInfo si : servicesList) {
            // Any running service of this package counts, including one that calls this method.
            if (true == si.service.getPackageName().equalsIgnoreCase(ctx.getPackageName())) {
                killSelf = false;
                break;
            }
        }
        // check views
        for (ActivityManager.RunningTaskInfo ti : activitysList) {
            if (true == ti.topActivity.getPackageName().equalsIgnoreCase(ctx.getPackageName()) && ti.numRunning > 0) {
                LogUtils.debug(ctx.getPackageName(), "killSelfIfIDLE can't kill self, reason:has running activity");
                killSelf = false;
                break;
            }
        }
        // check widgets
        if (null != appWidgetProviders && appWidgetProviders.length > 0) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            for (Class cls : appWidgetProviders) {
                try {
                    int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, cls));
                    if (null != widgetIds && widgetIds.length > 0) {
                        killSelf = false;
                    }
                } catch (Exception e) {
                }
            }
        }

        // finally kill self
        if (true == killSelf) {
            Process.killProcess(Process.myPid());
        }
    }

    public static boolean ensureDirExists(String filePath) {
        boolean result = false;
        // Paths on external storage require it to be mounted; other paths skip the check.
        if (true == filePath.startsWith(Environment.getExternalStorageDirectory() + "")) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return result;
            }
        }
        // Creates missing directories one segment at a time from the root and skips empty
        // segments. For example, "a//b/" tries "/a" then "/a/b". Returns false at the first mkdir
        // failure, leaving earlier directories created.
        String[] tmpNameList = filePath.split("/");
        StringBuilder dirPath = new StringBuilder();
        for (String part : tmpNameList) {
            if (part == null || part.trim().equals("")) {
                continue;
            }

            dirPath.append("/").append(part);

            File file = new File(dirPath.toString());
            if (file.exists() == false) {
                LogUtils.debug("CommonUtil", "making dir:" + dirPath.toString());
                if (file.mkdir() == false) {
                    return result;
                }
            }
        }
        return true;
    }

    /**
     * get current version code.
     * 
     * @return the version code, or 0 if the package is not found
     */
    public static int getVersionCode(Context ctx) {
        int result = 0;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            result = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }
    
    public static String getDeviceId(Context ctx) {
        // Needs the READ_PHONE_STATE permission, and the result can be null.
        return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }
    
    public static String getAppKey(Context ctx) {
    	// Throws NullPointerException when IXTANO_APPKEY is absent. A leading "id" is stripped in
    	// any case, so "ID12345" gives "12345".
    	String rawAppKey = getMetaData(ctx, "IXTANO_APPKEY").toString();
    	if(rawAppKey.toLowerCase().startsWith("id")) {
    		return rawAppKey.substring(2);
    	}
    	
    	return rawAppKey;
    }
    
    public static void killSelfIfIdleNoWidgets(Context ctx) {
    	killSelfIfIdle(ctx,null);
    }
    
    public static boolean shouldHideAd(Context ctx) {
        PreferenceHelper prefs = new PreferenceHelper(ctx);
    	// Throws NullPointerException when the channel meta-data is absent.
    	String umengChannel = getMetaData(ctx, "UMENG_CHANNEL").toString();
        
        boolean isToHide = false;
        
        // Local rules are "channel:type:count" joined by ";". A matching "adwall" rule hides the
        // ad while count_adwall is below count and adds one on each hidden call. For example,
        // "x:adwall:3" hides the first three calls on channel x.
        Object metaObj = getMetaData(ctx, "HIDDEN_FIRST_TIMES");
        if(metaObj != null) {
	        String localString = metaObj.toString();
	        if(!localString.trim().equals("")) {
		        String[] lineArray = localString.split(";");
		        
		        for(String line : lineArray) {
		        	LogUtils.debug("TEST", "local line:" + line + " in " + localString);
		        	String[] fields = line.split(":");
		        	
		        	// Each local line needs three fields with a numeric third, or this throws.
		        	String countKey = "count_" + fields[1];
		        	if(umengChannel.equals(fields[0]) 
		        			&& "adwall".equals(fields[1]) 
		        			&& prefs.getInt(countKey, 0) < Integer.parseInt(fields[2])) {
		        		
		        		isToHide = true;
		        		// 9999 means the ad stays hidden without counting
		        		if(Integer.parseInt(fields[2]) != 9999) {
			        		prefs.putInt(countKey, prefs.getInt(countKey, 0) + 1);
			        		LogUtils.debug("TEST", "type:adwall,count:" + fields[2]);
			        		LogUtils.debug("TEST", "local isToHide:true");
		        		}
		        		
		        		break;
		        	}
		        }
	        }
        }
        
        if(!isToHide) {
        	// Remote rules are checked only when no local rule matched. They are
        	// "channel:adwall:versionCode" and hide only for the current version code.
        	String remoteString = a_2.b(ctx, "ad_hidden");
        	if(remoteString != null && !remoteString.trim().equals("")) {
				String[] remoteLines = remoteString.split(";");
				if(remoteLines != null && remoteLines.length > 0) {
					for(String remoteLine : remoteLines) {
						LogUtils.debug("TEST", "remote line:" + remoteLine + " in " + remoteString);
						
						String[] fields = remoteLine.split(":");
						LogUtils.debug("TEST", "umengChannel:"+umengChannel + ",type:adwall,getAppVersionCode(ctx):" + getVersionCode(ctx));
						// Remote lines without exactly three fields, or whose third field is not
						// the version code, are skipped.
						if(fields != null 
								&& fields.length == 3 
								&& umengChannel.equals(fields[0]) 
								&& "adwall".equals(fields[1]) 
								&& String.valueOf(getVersionCode(ctx)).equals(fields[2])) {
							isToHide = true;
							LogUtils.debug("TEST", "local isToHide:true");
							break;
						}
					}
				}
        	}
        }
        
        if(!isToHide) {
			LogUtils.debug("TEST", "isToHide:false");
        }
        return isToHide;
	}
}
