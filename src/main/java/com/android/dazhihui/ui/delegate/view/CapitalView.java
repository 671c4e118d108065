/*
 * Shows an account's capital summary (total assets, market value, profit, available and
 * withdrawable funds) from one row of an AccountRecord, inflated from capital_view. setData stores
 * the record and row index and calls refreshValues, which passes each field through
 * DeviceInfo.formatField and then abbreviates large amounts into 万 or 亿 units. A checkbox switches
 * between these values and a "****" mask, re-reading the stored record when it is checked again.
 * The four lower labels come from FieldConfig according to mode. Clicks on the detail text and on
 * the image are passed out by view id.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.config.FieldConfig;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.screen.LookFace;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CapitalView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Receives the id of the clicked view, tvDetail or imgYzzz, so one callback can tell the two
	 * apart.
	 */
	public interface CapitalViewClickListener {
		public void onCapitalClick(int id);
	}

	/**
	 * Selects which FieldConfig query supplies the labels; 0, 1 and 2 map to different queries,
	 * and any other value falls back to the same query as 0.
	 */
	private int mode = 0;
	/**
	 * Parallel arrays from FieldConfig: labelCodes[i] is the label text for the field code
	 * fieldCodes[i].
	 */
	private String[] labelCodes;
	private String[] fieldCodes;

	private Context context;
	private LinearLayout tipLayout;
	private LinearLayout capitalLayout;
	private ImageView yzzzImage;
	private CheckBox showCheck;
	private TextView firstLabel, secondLabel, thirdLabel, fourthLabel;
	private TextView totalAssetView, marketValueView, profitView, availableView, withdrawableView, detailView;// 总资产、市值、盈亏、可用、可取
	private TextView[] valueViews;
	private TextView[] labelViews;
	private CapitalViewClickListener clickListener;
	private int index; // 帐户索引
	private AccountRecord data;

	public CapitalView(Context context) {
		this(context, null);
	}

	public CapitalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CapitalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.capital_view, this);

		tipLayout = (LinearLayout) findViewById(R.id.layTip);
		capitalLayout = (LinearLayout) findViewById(R.id.layCapital);

		yzzzImage = (ImageView) findViewById(R.id.imgYzzz);
		showCheck = (CheckBox) findViewById(R.id.cbShow);

		firstLabel = (TextView) findViewById(R.id.tv2);
		secondLabel = (TextView) findViewById(R.id.tv3);
		thirdLabel = (TextView) findViewById(R.id.tv4);
		fourthLabel = (TextView) findViewById(R.id.tv5);

		totalAssetView = (TextView) findViewById(R.id.tvZc);
		marketValueView = (TextView) findViewById(R.id.tvSz);
		profitView = (TextView) findViewById(R.id.tvYk);
		availableView = (TextView) findViewById(R.id.tvKy);
		withdrawableView = (TextView) findViewById(R.id.tvKq);
		detailView = (TextView) findViewById(R.id.tvDetail);

		valueViews = new TextView[] { marketValueView, profitView, availableView, withdrawableView };
		labelViews = new TextView[] { firstLabel, secondLabel, thirdLabel, fourthLabel };

		detailView.setOnClickListener(this);
		yzzzImage.setOnClickListener(this);
		// Checking the box redraws from the stored record; with no record yet refreshValues
		// returns at once and the mask stays. Unchecking masks the values again.
		showCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					refreshValues();
				} else {
					showMasked();
				}
			}
		});
	}

	public void setCapitalViewClickListener(CapitalViewClickListener l) {
		clickListener = l;
	}

	/**
	 * 设置视图模式，主要用于加载标签
	 */
	public void setMode(int mode) {
		// Has no effect on the labels once they are loaded, because loadLabels then returns early.
		this.mode = mode;
		loadLabels();
	}

	/**
	 * 清除数值，设置默认值
	 */
	public void clearValues() {
		// Only the text is reset; the profit color keeps whatever refreshValues or showMasked last
		// set.
		totalAssetView.setText("--");
		marketValueView.setText("--");
		profitView.setText("--");
		availableView.setText("--");
		withdrawableView.setText("--");
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onCapitalClick(v.getId());
		}
	}

	/**
	 * The profit color is reset to white too, so the masked value does not reveal the sign through
	 * red or green.
	 */
	private void showMasked() {
		totalAssetView.setText("****");
		marketValueView.setText("****");
		profitView.setText("****");
		availableView.setText("****");
		withdrawableView.setText("****");
		profitView.setTextColor(Color.WHITE);
	}

	/**
	 * 显示资金信息
	 * 
	 * @param accountRecord
	 *            帐户资金记录
	 * @param index
	 *            帐户索引
	 */
	public void setData(AccountRecord accountRecord, int index) {
		// Labels are loaded before values. A null record keeps the previously stored record and
		// index.
		loadLabels();
		if (accountRecord != null) {
			this.data = accountRecord;
			this.index = index;
			refreshValues();
		}
		// Masking runs after refreshValues, so with the box unchecked the freshly computed values
		// are overwritten at once.
		if (!showCheck.isChecked()) {
			showMasked();
		}
	}

	/**
	 * 加载标签
	 */
	private void loadLabels() {
		// Labels are loaded at most once: after a config with more than one label, later calls
		// return here. The one-entry placeholder set below makes later calls try again.
		if (labelCodes != null && labelCodes.length > 1) {
			return;
		}
		String queryId = null;
		if (mode == 0) {
			queryId = "11105";
		} else if (mode == 1) {
			queryId = "12133";
		} else if (mode == 2) {
			queryId = "12579";
		} else {
			queryId = "11105";
		}

		String[][] columnsArray = FieldConfig.getFields(queryId + "");
		labelCodes = columnsArray[0];
		fieldCodes = columnsArray[1];
		if (labelCodes != null && fieldCodes != null) {
			if (labelCodes.length > 0) {
				showCheck.setText("总资产(元)");
			}
			// Each label is matched by its field code rather than its position, so the labels line
			// up with the fields that refreshValues shows below them.
			for (int i = 0; i < fieldCodes.length; i++) {
				if (fieldCodes[i].equals("1065")) {
					firstLabel.setText(labelCodes[i]);
					
				} else if (fieldCodes[i].equals("1064")) {
					secondLabel.setText(labelCodes[i]);
					
				} else if (fieldCodes[i].equals("1078")) {
					thirdLabel.setText(labelCodes[i]);

				} else if (fieldCodes[i].equals("1079")) {
					fourthLabel.setText(labelCodes[i]);
				}
			}
		} else {
			// A single empty entry marks a failed load without blocking a later retry.
			labelCodes = new String[] { "" };
			fieldCodes = new String[] { "" };
		}
	}

	/**
	 * 显示资金信息
	 */
	private void refreshValues() {
		// data is only assigned a non-null record in setData, so nothing is drawn until one
		// arrives.
		if (data == null) {
			return;
		}

		String valueStr = "";
		// 总资产
		valueStr = DeviceInfo.formatField("1087",
				data.getString(index, "1087"));

		valueStr = formatAmount(valueStr);
		totalAssetView.setText(valueStr);

		// 市值
		valueStr = DeviceInfo.formatField("1065",
				data.getString(index, "1065"));

		valueStr = formatAmount(valueStr);
		marketValueView.setText(valueStr);

		// 盈亏
		valueStr = DeviceInfo.formatField("1064",
				data.getString(index, "1064"));

		// The sign is read from the formatted string before formatAmount can append a 万 or 亿
		// suffix that parseDouble could not read; an empty or zero value stays white.
		if (!valueStr.equals("") && Double.parseDouble(valueStr) > 0) {
			profitView.setTextColor(getResources().getColor(R.color.capital_red));
		} else if (!valueStr.equals("") && Double.parseDouble(valueStr) < 0) {
			profitView.setTextColor(getResources().getColor(R.color.capital_green));
		} else {
			profitView.setTextColor(Color.WHITE);
		}

		valueStr = formatAmount(valueStr);
		profitView.setText(valueStr);

		// 可用
		valueStr = DeviceInfo.formatField("1078",
				data.getString(index, "1078"));

		valueStr = formatAmount(valueStr);
		availableView.setText(valueStr);
		
		// 可取
		valueStr = DeviceInfo.formatField("1079",
				data.getString(index, "1079"));

		valueStr = formatAmount(valueStr);
		withdrawableView.setText(valueStr);
	}

	/**
	 * 大额数值以亿或万为单位显示
	 */
	private String formatAmount(String value) {
		// Empty input gives an empty string, and text that is not a number is returned unchanged.
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		BigDecimal valueDec = null;
		try {
			valueDec = new BigDecimal(value);
		} catch (NumberFormatException e) {
			return value;
		}

		// The thresholds are larger than the units they switch to: values from 1,000,000 are shown
		// in 万 (÷10,000) and values from 1,000,000,000 in 亿 (÷100,000,000). So 500,000,000 becomes
		// "50000万".
		BigDecimal yi = new BigDecimal("1000000000");
		BigDecimal wan = new BigDecimal("1000000");

		int yiCompare = valueDec.abs().compareTo(yi);
		int wanCompare = valueDec.abs().compareTo(wan);

		if (yiCompare >= 0) {
			// Rounding mode 1 is ROUND_DOWN, which truncates toward zero: 1,234,567,890 becomes
			// 12.3456, and the "#.####" pattern drops trailing zeros, giving "12.3456亿".
			valueDec = valueDec.divide(new BigDecimal("100000000"), 4, 1);

			DecimalFormat format = new DecimalFormat();
			format.applyPattern("#.####");
			value = format.format(valueDec.doubleValue()) + "亿";
		} else if (wanCompare >= 0) {
			// 2,345,678.9 becomes 234.56, giving "234.56万"; -1,234,567 becomes "-123.45万". Values
			// below 1,000,000 fall through unchanged.
			valueDec = valueDec.divide(new BigDecimal("10000"), 2, 1);

			DecimalFormat format = new DecimalFormat();
			format.applyPattern("#.##");
			value = format.format(valueDec.doubleValue()) + "万";
		}

		return value;
	}

	public void setLookFace(LookFace face) {
		if (capitalLayout == null)
			return;
		// Only the image background follows the theme in this view; the capitalLayout null check
		// just guards against a layout without it.
		yzzzImage.setBackgroundResource(face == LookFace.BLACK ? R.drawable.yzzz_bg_black : R.drawable.yzzz_bg);
	}


	public void setTipVisible(boolean visible) {
		if (visible) {
			tipLayout.setVisibility(View.VISIBLE);
		} else {

			// INVISIBLE keeps the tip's space in the layout, so hiding it does not shift the views
			// around it.
			tipLayout.setVisibility(View.INVISIBLE);
		}
	}
}
