/*
 * Lists, for the device's operator, the APN settings parsed from bundled XML resources, one
 * heading per APN followed by a row for each non-blank field, and each row gets a CopyTextListener
 * for its value. On Ophone devices the apns_ophone resource is tried first, and parsing falls back
 * to apns when that yields nothing. The showingManual flag, set by the static setter, chooses
 * which of two top panels is visible, and onResume applies it.
 */
package net.ixtano.hinet.ui;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.Apn;
import net.ixtano.hinet.apn.ApnHelper;
import net.ixtano.hinet.apn.ApnXml;

public class ManualAPNTips extends Activity implements View.OnClickListener
{
	/**
	 * False until setShowingManual sets it; the shown code never sets it back to false.
	 */
	boolean showingManual;

	@Override
	public void onClick(View v)
	{

	}

	/**
	 * Returns the parsed list for the operator code, falling back to the apns resource when the
	 * first parse gives null or an empty list; for example, an Ophone device with no entry for its
	 * operator ends up with the list from apns. Any exception is printed and the method returns
	 * null.
	 */
	private List loadApnList(String operatorCode)
	{
		try
		{
			XmlResourceParser p;
			if (ApnHelper.isOphone())
			{
				// The notice toast is shown whenever the Ophone resource is chosen, even if the
				// fallback is used later.
				p = getResources().getXml(R.xml.apns_ophone);
				// On Ophone devices a notice is toasted along with choosing apns_ophone.
				Toast.makeText(this, getString(R.string.i_phone_notice),
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				p = getResources().getXml(R.xml.apns);
			}
			List list = ApnXml.parseApns(p, operatorCode);
			if (list == null || list.size() <= 0)
			{
				p = getResources().getXml(R.xml.apns);
				list = ApnXml.parseApns(p, operatorCode);
			}

			LogUtils.debug(this, "list:" + list, null);
			return list;

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Static setter that lets other classes in the package turn on the alternate panel.
	 */
	static void setShowingManual(ManualAPNTips tips)
	{
		tips.showingManual = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.manual_problem);

		LinearLayout apnContainer = (LinearLayout) findViewById(R.id.apn_container);

		List apns = loadApnList(ApnHelper.getOperatorCode(this));

		if (apns != null)
		{
			// Each APN gets a heading numbered from 1, then up to eleven rows in a fixed order,
			// from name to gry.
			for (int i = 0; i < apns.size(); ++i)
			{
				TextView title = new TextView(this);
				title.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				title.setGravity(Gravity.CENTER);
				title.setText(getString(R.string.apns_saved,(i +1)));
				title.setTextColor(getResources().getColor(
						android.R.color.white));
				title.setTextSize(16);
				title.setBackgroundColor(Color.argb(0x29, 0x51, 0, 0));
				apnContainer.addView(title);
				addTipRow(
						apnContainer,
						getString(R.string.apn_name),
						((Apn) (apns.get(i))).name);
				addTipRow(
						apnContainer,
						getString(R.string.apn_apn),
						((Apn) (apns.get(i))).apn);
				addTipRow(
						apnContainer,
						getString(R.string.apn_user_name),
						((Apn) (apns.get(i))).user);
				addTipRow(
						apnContainer,
						getString(R.string.apn_password),
						((Apn) (apns.get(i))).password);
				addTipRow(
						apnContainer,
						getString(R.string.apn_mms_hint),
						((Apn) (apns.get(i))).mms);
				addTipRow(
						apnContainer,
						getString(R.string.apn_mmsc_hint),
						((Apn) (apns.get(i))).mmsc);
				addTipRow(
						apnContainer,
						getString(R.string.apn_proxy_hint),
						((Apn) (apns.get(i))).proxy);
				addTipRow(
						apnContainer,
						getString(R.string.apn_port_hint),
						((Apn) (apns.get(i))).port);
				addTipRow(
						apnContainer,
						getString(R.string.apn_type_hint),
						((Apn) (apns.get(i))).type);
				addTipRow(
						apnContainer,
						getString(R.string.apn_auth_type_hint),
						((Apn) (apns.get(i))).authType);
				addTipRow(
						apnContainer,
						getString(R.string.apn_gry_hint),
						((Apn) (apns.get(i))).gry);
			}
		}
		final Button backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new BackClickListener(this));

		TextView toggleButton = (TextView) findViewById(R.id.top_panel);
		toggleButton.setOnClickListener(new TipsCloseListener(this));
	}

	// Shows either the top panel or its alternate, depending on showingManual.
	void refreshPanels()
	{
		if (showingManual)
		{
			findViewById(R.id.top_panel).setVisibility(View.GONE);
			findViewById(R.id.top_panel_alternate).setVisibility(
					View.VISIBLE);
		}
		else
		{
			findViewById(R.id.top_panel).setVisibility(View.VISIBLE);
			findViewById(R.id.top_panel_alternate).setVisibility(
					View.GONE);
		}
	}

	private void addTipRow(final LinearLayout container, final String name,
			final String value)
	{
		// Null, empty and whitespace-only values, such as "  ", add no row.
		if (value == null || value.trim().equals(""))
		{
			return;
		}

		LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View tipRow = factory.inflate(R.layout.error_tips, null);

		TextView labelView = (TextView) tipRow
				.findViewById(R.id.error_tip_label);
		// String.valueOf turns a null label into "null:".
		labelView.setText(String.valueOf(name) + ":");
		TextView valueView = (TextView) tipRow
				.findViewById(R.id.error_tip_value);
		valueView.setText(value);

		// The listener is given the row's value as it was when the row was built.
		tipRow.findViewById(R.id.error_tip_edit).setOnClickListener(
				new CopyTextListener(this, value));

		container.addView(tipRow);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The panels are set from showingManual on each resume.
		refreshPanels();
	}
}
