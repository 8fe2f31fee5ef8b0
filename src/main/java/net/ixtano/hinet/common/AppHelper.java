/*
 * Gathers UI and system helpers for the app. Static utilities cover unit conversion, toasts,
 * sharing, widget refresh, opening the store, vibration, and restarting or killing the process.
 * Instance methods build HiAlertDialog popups and start DialogActivity screens. Each instance
 * keeps one dialog field, and the show methods open a new dialog only when that field is empty or
 * no longer showing, so one helper never stacks two of its own dialogs. The checkbox dialog reads
 * a boolean preference through PrefsHelper and skips itself once that preference is set.
 * restartApp hands off to AlarmReceiver by alarm before it ends the process.
 */
package net.ixtano.hinet.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.a.a_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.ui.Main;
import net.ixtano.hinet.widget.DialogActivity;
import net.ixtano.hinet.widget.HiAlertDialog;
import net.ixtano.hinet.widget.PairListWheelAdapter;
import net.ixtano.hinet.widget.TextPair;
import net.ixtano.hinet.widget.WheelView;
import net.ixtano.hinet.widget.WidgetSwitcherConfig;
import net.ixtano.hinet.widget.WidgetSwitcherSingle;
import net.ixtano.hinet.widget.WidgetSwitchers;

public final class AppHelper {

	/**
	 * Toast显示时长类型
	 */
	public static int DURATION_SHORT = Toast.LENGTH_SHORT;
	public static int DURATION_LONG = Toast.LENGTH_LONG;
	/**
	 * This third value sits beside the two Toast constants. showToastWithDuration passes whatever
	 * duration it gets straight to Toast.setDuration.
	 */
	public static int DURATION_EXTRA = 2;

	private Context context;
	private PrefsHelper preferences;

	/**
	 * Holds the last dialog this helper built, or null. The show methods test it to avoid opening
	 * a second dialog over a visible one, and showDialogWithCheckBox may set it back to null.
	 */
	private Dialog dialog;

	public AppHelper(Context context) {
		this.context = context;
		this.preferences = new PrefsHelper(context);
	}

	public static float applyDimension(Context context, int unit, float value) {
		// A null context falls back to Resources.getSystem(), so callers without a context still
		// get a conversion based on the display metrics.
		Resources r;
		if (context == null)
			r = Resources.getSystem();
		else
			r = context.getResources();
		return TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
	}

	public static int dipToPixels(Context context, float dipValue) {
		// The cast truncates: 10 dip at density 1.5 gives 15 px, and 3 dip at density 0.75 gives
		// 2.25, so 2 px.
		return (int) applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, dipValue);
	}

	public final Dialog showCustomDialog(String title, View view, String okButtonText, DialogInterface.OnClickListener okButtonOnClick,
			String cancelButtonText) {
		// Passes an empty message and no cancel listener.
		return showViewDialog(title, "", view, okButtonText, okButtonOnClick, cancelButtonText, null);
	}
	private HiAlertDialog buildDialog(String title, String message, String okButtonText,
			DialogInterface.OnClickListener okButtonOnClick, String cancelButtonText, DialogInterface.OnClickListener cancelButtonOnClick,
			String neutralButtonText, DialogInterface.OnClickListener neutralButtonOnClick, View view, CheckBox checkBox) {
		HiAlertDialog dialog = new HiAlertDialog(context);

		dialog.setTitleText(title);
		dialog.setMessage(message);
		dialog.setContentView(view);
		dialog.setCheckBox(checkBox);

		// Each button is added only when its label is non-empty, so a caller drops a button by
		// passing null or "" for its text. The listener itself may be null.
		if (!TextUtils.isEmpty(okButtonText))
			dialog.setPositiveButton(okButtonText, okButtonOnClick);
		if (!TextUtils.isEmpty(neutralButtonText))
			dialog.setNeutralButton(neutralButtonText, neutralButtonOnClick);
		if (!TextUtils.isEmpty(cancelButtonText))
			dialog.setNegativeButton(cancelButtonText, cancelButtonOnClick);

		return dialog;
	}

	public final Dialog showDialogWithIcon(String title, String message, Drawable iconDrawable, String checkBoxCheckMessage,
			String checkBoxTitle, String checkBoxPreferenceName, String okButtonText, DialogInterface.OnClickListener okButtonOnClick,
			String cancelButtonText, DialogInterface.OnClickListener cancelButtonOnClick) {
		// Works like showDialogWithCheckBox without a neutral button, and also stores the result
		// in the dialog field.
		return dialog = showDialogWithCheckBox(title, message, iconDrawable, checkBoxCheckMessage, checkBoxTitle, checkBoxPreferenceName,
				okButtonText, okButtonOnClick, cancelButtonText, cancelButtonOnClick, null, null);
	}

	public final Dialog showDialogWithCheckBox(String title, String message, Drawable image, String checkBoxCheckMessage,
			String checkBoxTitle, String checkBoxPreferenceName, String okButtonText, DialogInterface.OnClickListener okButtonOnClick,
			String cancelButtonText, DialogInterface.OnClickListener cancelButtonOnClick, String neutralButtonText,
			DialogInterface.OnClickListener neutralButtonOnClick) {
		if (dialog == null || !dialog.isShowing()) {
			View view = null;
			boolean isChecked = preferences.getBoolean(checkBoxPreferenceName, false);
			HiAlertDialog newDialog = null;
			
            // If the user earlier ticked this preference, no dialog is built. The positive
            // listener runs at once with a null DialogInterface, so such listeners must not use
            // their dialog argument, and the method returns null.
            if (isChecked) {
                if (okButtonOnClick != null) {
                    okButtonOnClick.onClick(null, DialogInterface.BUTTON_POSITIVE);
                }
            } else {
				view = LayoutInflater.from(context).inflate(R.layout.dialog_checkbox_layout, null);
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				// The checkbox is shown only when both its title and its preference name are
				// given. Its tag carries the preference name, and buildDialog hands the checkbox
				// to the dialog.
				if (!TextUtils.isEmpty(checkBoxTitle) && !TextUtils.isEmpty(checkBoxPreferenceName)) {
					checkBox.setTag(checkBoxPreferenceName);
					checkBox.setText(checkBoxTitle);
					checkBox.setChecked(isChecked);
				} else {
					checkBox.setVisibility(View.GONE);
				}

				TextView messageTv = (TextView) view.findViewById(R.id.message);
				TextView checkBoxCheckMessageTv = (TextView) view.findViewById(R.id.checkbox_check_message);

				messageTv.setText(message);
				// The image, which may be null, is drawn below the message text.
				messageTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, image);
				if (!TextUtils.isEmpty(checkBoxCheckMessage)) {
					checkBoxCheckMessageTv.setText(checkBoxCheckMessage);
				} else {
					checkBoxCheckMessageTv.setVisibility(View.GONE);
				}
				// The message already sits in the inflated view, so the dialog itself gets a null
				// message.
				newDialog = buildDialog(title, null, okButtonText, okButtonOnClick, cancelButtonText,
						cancelButtonOnClick, neutralButtonText, neutralButtonOnClick, view, checkBox);
			}
			// On the skip path this clears dialog to null, so the next call passes the showing
			// check again.
			dialog = newDialog;
			if (dialog != null)
				dialog.show();
		}
		return dialog;
	}

	public final Dialog showViewDialog(String title, String message, View view, String okButtonText,
			DialogInterface.OnClickListener okButtonOnClick, String cancelButtonText, DialogInterface.OnClickListener cancelButtonOnClick) {
		if (dialog == null || !dialog.isShowing()) {
			// Unlike showDialogWithCheckBox, this never skips. The empty neutral label keeps the
			// neutral button out.
			dialog = buildDialog(title, message, okButtonText, okButtonOnClick, cancelButtonText,
					cancelButtonOnClick, "", null, view, null);
			dialog.show();
		}
		return dialog;
	}

	public static void showExitConfirm(Activity activity) {
		// A fresh helper starts with an empty dialog field, so the showing check passes. Once the
		// user ticks pref_tips_quit, later calls finish the activity at once with no prompt. The
		// positive button finishes, the negative button shares and the neutral button opens the
		// store page.
		final AppHelper helper = new AppHelper(activity);
		helper.showDialogWithCheckBox(activity.getString(R.string.dialog_title_quit), activity.getString(R.string.dialog_message_quit), null, null,
				activity.getString(R.string.dialog_title_no_more_notice), "pref_tips_quit", activity.getString(android.R.string.ok),
				new FinishClickListener(activity), activity.getString(R.string.share), new ShareClickListener(activity),
				activity.getString(R.string.action_rate), new RateClickListener(activity));
	}

	public static void shareApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String content = context.getString(R.string.share_content);
		// A non-blank value returned by a_2.b for the key share_content replaces the bundled share
		// text.
		String shareContentOnline = a_2.b(context, "share_content");
		if (shareContentOnline != null && !shareContentOnline.trim().equals("")) {
			LogUtils.debug(context, "shareContentOnline:" + shareContentOnline, null);
			content = shareContentOnline;
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject));
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setType("text/plain");
		// The same text also goes under the sms_body key, for messaging apps that read it.
		intent.putExtra("sms_body", content);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app_dialog_title)));
	}

	public static void showToast(Context context, int strID) {
		showToastWithDuration(context, context.getString(strID), DURATION_SHORT);
	}

	public static void showToast(Context context, String msg) {
		showToastWithDuration(context, msg, DURATION_SHORT);
	}

	private static void showToastWithDuration(Context context, String msg, int duration) {
		// The toast uses its own bold black TextView on the toast_frame background instead of the
		// default toast layout.
		TextView textView = new TextView(context);
		textView.setTextColor(context.getResources().getColor(android.R.color.black));
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.setBackgroundResource(R.drawable.toast_frame);
		textView.setText(msg);
		textView.setTextSize(15);

		Toast toast = new Toast(context);
		toast.setDuration(duration);
		toast.setView(textView);
		toast.show();
	}

	public static boolean isSdCardMounted() {
		// Only MEDIA_MOUNTED counts, so a card mounted read-only gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@SuppressWarnings("unchecked")
	public static void updateWidgets(Context context) {
		LogUtils.debug("AppHelper", "fire updating widget...");
		// Each provider is refreshed by creating an instance through reflection and calling
		// onUpdate directly with the ids of its placed widgets. A provider with no placed widgets
		// is skipped, and a failure in one is logged without stopping the other.
		Class[] widgets = { WidgetSwitchers.class, WidgetSwitcherSingle.class };
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		for (Class widget : widgets) {
			try {
				AppWidgetProvider provider = (AppWidgetProvider) widget.newInstance();
				int[] ids = manager.getAppWidgetIds(new ComponentName(context, widget));
				if (ids != null && ids.length > 0) {
					provider.onUpdate(context, manager, ids);
				}
			} catch (Exception e) {
				LogUtils.error("AppHelper", "update other widget error", e);
			}
		}
	}

	public static void showLongToast(Context context, String message) {
		showToastWithDuration(context, message, DURATION_LONG);
	}

	/**
	 * Tells of a failure without blocking the screen: the caller may open its own dialog next.
	 */
	public static void showAlert(Context context, String message) {
		showLongToast(context, message);
	}

	public static void openMarket(Context context, String packageName) {
		try {
			Uri marketUri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
			// If no app handles the market: link, startActivity throws. The error is only printed,
			// so the call shows nothing to the user.
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isWidgetAdded(Context context) {
		boolean isValid = false;

		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = mAppWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetSwitchers.class));
		// Any WidgetSwitchers instance is enough. Otherwise a WidgetSwitcherSingle counts only
		// when its configured type is 3, and the loop stops at the first such widget.
		if (appWidgetIds == null || appWidgetIds.length <= 0) {
			int[] newAppWidgetIds = mAppWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetSwitcherSingle.class));
			if (newAppWidgetIds != null && newAppWidgetIds.length > 0) {
				for (int appWidgetId : newAppWidgetIds) {
					int tempDataFlowWidgetType = WidgetSwitcherConfig.getWidgetType(context, appWidgetId);
					if (tempDataFlowWidgetType == 3) {
						isValid = true;
						break;
					}
				}
			}
		} else {
			isValid = true;
		}
		return isValid;
	}

	public static Intent getMainIntent(Context context) {
		return new Intent(context, Main.class);
	}

	/**
	 * 查找指定包名的启动Activity，找不到时返回null
	 */
	public static ResolveInfo findLauncherActivity(Context context, String packageName) {
		// A null or empty package name returns null without a query. Otherwise every launcher
		// activity on the device is listed and the first one whose package matches is returned.
		if (!TextUtils.isEmpty(packageName)) {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			Iterator<ResolveInfo> iterator = context.getPackageManager().queryIntentActivities(intent, 0).iterator();
			while (iterator.hasNext()) {
				ResolveInfo info = iterator.next();
				if (packageName.equals(info.activityInfo.packageName)) {
					return info;
				}
			}
		}
		return null;
	}

	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern {0, 30} starts at once and vibrates for 30 ms. A repeat index of -1 plays it
		// only once.
		long[] pattern = new long[2];
		pattern[1] = 30L;
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * 通过定时广播在进程结束后重新启动服务
	 */
	public static void restartApp(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		// The current query command is packed into the broadcast so it outlives the process kill
		// and AlarmReceiver can restore it.
		intent.putExtra("extra_sms_traffic_querycmd", ((HiNetApplication) context.getApplicationContext()).getQueryCmd());
		intent.setAction("ALARM_ACTION_RESTART_SERVICE");
		// FLAG_UPDATE_CURRENT with the fixed request code 567 makes a repeated call replace the
		// extras of the pending broadcast rather than create a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 567, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.MILLISECOND, 500);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
		// The alarm is set first because nothing runs after killProcess. The RTC alarm 500 ms
		// ahead then delivers the broadcast to AlarmReceiver, but it does not wake a sleeping
		// device.
		killApp(context);
	}

	public static void killApp(Context context) {
		// a_2.d is called while the process still exists, since no code runs after killProcess.
		a_2.d(context);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public final PackageInfo getPackageInfo(String packageName) {
		PackageInfo packageInfo = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			// Returns null when the package is unknown. The flags also match packages uninstalled
			// with their data kept, and they include disabled components.
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS);
		} catch (PackageManager.NameNotFoundException e) {

		}
		return packageInfo;
	}

	public final void sendSms(int simId, String destinationAddress, String text, PendingIntent sentItent) {
		// simId is used only on MTK dual-SIM devices. Elsewhere the default SmsManager sends the
		// message with no delivery-report intent.
		if (MtkSimUtil.isMtkDualSim(context)) {
			MtkSimUtil.sendTextMessageGemini(simId, destinationAddress, text, sentItent);
		} else {
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(destinationAddress, null, text, sentItent, null);

		}
	}

	public final void startDialogActivity(String title, String primaryMessage, int primaryImage, String message, String checkBoxTitle,
			String checkBoxPreferenceName, String positiveButtonText, String negativeButtonText) {
		Intent intent = new Intent(context, DialogActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required because context may be an application or service
		// context rather than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Some extras are renamed: message goes under secondMessage, checkBoxTitle under
		// checkBoxText and checkBoxPreferenceName under prefKey.
		intent.putExtra("title", title);
		intent.putExtra("primaryMessage", primaryMessage);
		intent.putExtra("secondMessage", message);
		intent.putExtra("checkBoxText", checkBoxTitle);
		intent.putExtra("prefKey", checkBoxPreferenceName);
		intent.putExtra("primaryImage", primaryImage);
		intent.putExtra("positiveText", positiveButtonText);
		intent.putExtra("negativeText", negativeButtonText);
		context.startActivity(intent);
	}

	public final void showSimpleDialog(String title, String message, String okButtonText) {
		// No icon is given, so this shows one button with no listener.
		showDialogWithDrawable(title, message, okButtonText, null);
	}

	public final void showConfirmDialog(String title, String message, String okButtonText,
			DialogInterface.OnClickListener okButtonOnClick, String cancelButtonText, DialogInterface.OnClickListener cancelButtonOnClick) {
		// Uses the same showing check as showViewDialog, but returns nothing and sets no view or
		// neutral button.
		if (dialog == null || !dialog.isShowing()) {
			dialog = buildDialog(title, message, okButtonText, okButtonOnClick, cancelButtonText,
					cancelButtonOnClick, "", null, null, null);
			dialog.show();
		}
	}

	public final void showDialogWithDrawable(String title, String message, String okButtonText, Drawable iconDrawable) {
		if (dialog == null || !dialog.isShowing()) {
			HiAlertDialog newDialog = new HiAlertDialog(context);
			newDialog.setTitleText(title);
			newDialog.setMessage(message);
			newDialog.setPositiveButton(okButtonText, null);
			newDialog.setIcon(iconDrawable);
			dialog = newDialog;
			dialog.show();
		}
	}

	public final Dialog showWheelDialog(String title, String dialogTip, CharSequence[] entries, CharSequence[] entryValues, int cout, String okButtonText,
			DialogInterface.OnClickListener okButtonOnClick, String cancelButtonText) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_default_wheel_dialog, null);

		View scrollView = view.findViewById(R.id.scroll_view);
		WheelView wheel = (WheelView) view.findViewById(R.id.wheel);
		TextView message = (TextView) view.findViewById(android.R.id.text1);

		if (message != null && !TextUtils.isEmpty(dialogTip))
			message.setText(dialogTip);

		if (entries != null && entryValues != null) {
			// entries and entryValues are paired by index, entryValues[i] with entries[i], so
			// entryValues must be at least as long as entries. If either array is null, the wheel
			// gets no adapter.
			ArrayList<TextPair> options = new ArrayList<TextPair>();

			if (wheel != null) {
				for (int i = 0; i < entries.length; i++)
					options.add(new TextPair(entryValues[i], entries[i]));

				PairListWheelAdapter adapter = new PairListWheelAdapter(options);
				wheel.setAdapter(adapter);
				// The starting row is the index the adapter reports for "key2", and cout sets how
				// many rows are visible.
				wheel.setCurrentItem(adapter.getItemIndex("key2"));
				wheel.setVisibleItems(cout);
				wheel.setInterpolator(new AnticipateOvershootInterpolator());
			}
		}

		// The layout's scroll view is hidden so only the tip and the wheel show.
		scrollView.setVisibility(View.GONE);

		// WheelClickListener wraps the positive listener so that it receives the wheel's current
		// index as its which argument.
		return showCustomDialog(title, view, okButtonText, new WheelClickListener(this, wheel, okButtonOnClick), cancelButtonText);
	}

	/**
	 * 启动一个定制Acitivity以显示对话框
	 */
	public final void startWheelActivity(String prefName, String title, String message, String wheelTitleText, ArrayList entries, ArrayList entryValues,
			String okButtonText, String cancelButtonText) {

		Intent intent = new Intent(context, DialogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("prefKey", prefName);
		intent.putExtra("title", title);
		intent.putExtra("primaryMessage", message);
		intent.putExtra("wheel_title_text", wheelTitleText);
		intent.putExtra("positiveText", okButtonText);
		intent.putExtra("negativeText", cancelButtonText);

		// The wheel layout id is sent as an extra, with entries and values as lists, so
		// DialogActivity builds the wheel itself.
		intent.putExtra("layout", R.layout.view_default_wheel_dialog);
		intent.putExtra("entries", entries);
		intent.putExtra("entryValue", entryValues);

		context.startActivity(intent);
	}

	/**
	 * 判断指定的组件是否启用中
	 */
	public final boolean isComponentEnabled(ComponentName name) {
		boolean enabled = false;
		try {
			// There are three cases. A full name checks the component's own setting. A package
			// with no class name, as in UpdateMessageHelper.taskComponent, checks the whole
			// application. A name without a package counts as enabled. Only an explicit DISABLED
			// state gives false, so DEFAULT counts as enabled. Any exception, such as an unknown
			// package or a null name, leaves false.
			boolean incompleteName = TextUtils.isEmpty(name.getPackageName()) || TextUtils.isEmpty(name.getClassName());
			if (!incompleteName) {
				int setting = context.getPackageManager().getComponentEnabledSetting(name);
				enabled = setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			} else if (!TextUtils.isEmpty(name.getPackageName()) && TextUtils.isEmpty(name.getClassName())) {
				int setting = context.getPackageManager().getApplicationEnabledSetting(name.getPackageName());
				enabled = setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
				LogUtils.debug(this, "isComponentEnabled" + context.getPackageManager().getApplicationEnabledSetting(name.getPackageName()), null);
			} else {
				enabled = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enabled;
	}
	
}
