/*
 * Observer view that shows one TechnologyMarket snapshot. That snapshot covers the current price,
 * change and ratio coloured by trend, buy and sell volumes, and the five latest ticks with the
 * newest first. The market source pushes data through update, and setData writes it into the views
 * found by findViews. resetValues fills everything with "--". bindPriceClick lets a tap on the
 * price copy it into an order's price field.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.stockchart.ChartFormat;
import com.android.dazhihui.util.DisplayUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 科技板行情视图。
 */
public class TechnologyMarketView extends LinearLayout implements Observer {

  /**
   * Last snapshot received. It is set to null when an update carries null, and the shown values
   * are then left as they were.
   */
  private TechnologyMarket market; // 盘口数据
  private int flatColor = Color.GRAY;
  private int upColor = Color.RED;
  private int downColor;
  private TextView curPrice;
  private TextView gain;
  private TextView ratio;
  private TextView buyVolume;
  private TextView sellVolume;

  private TextView[] timeViews;
  private TextView[] countViews;
  /**
   * Pattern ".#" keeps at most one decimal: 1.2345 becomes "1.2".
   */
  private DecimalFormat decimalFormat = new DecimalFormat(".#");

  public TechnologyMarketView(Context context) {
    super(context);
    initView();
  }

  private void initView() {
    downColor = this.getResources().getColor(R.color.dzh_green);
    LayoutInflater.from(getContext()).inflate(R.layout.technology_trade_market_layout, this);
    findViews();
    // findViews must run first because resetValues writes into the views it finds.
    resetValues();
  }

  /**
   * Tag 0 gives the price the buy background and any other tag the sell background. A tap copies
   * the price into priceEdit unless it is empty or "--".
   */
  public void bindPriceClick(int tag, final EditText priceEdit) {
    if (tag == 0) {
      curPrice.setBackgroundResource(R.drawable.xc_buy);
    } else {
      curPrice.setBackgroundResource(R.drawable.xc_sell);
    }
    curPrice.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String value = curPrice.getText().toString();
        if (!TextUtils.isEmpty(value) && !"--".equals(value)) {
          priceEdit.setText(value);
        }
      }
    });
  }

  @Override
  public void update(Observable observable, Object data) {
    // Payloads of other types are ignored and nothing changes.
    if (data != null && !(data instanceof TechnologyMarket)) {
      return;
    }
    if (data == null) {
      market = null;
    } else {
      market = (TechnologyMarket) data;
      setData(market);
    }

  }

  public TechnologyMarket getTechnologyMarket() {
    return this.market;
  }

  private void setData(TechnologyMarket market) {
    if (market == null) {
      return;
    }
    // -1 uses the down colour, 1 up and 0 flat. Any other trend value keeps the previous colours.
    switch (market.getTrend()) {
    case -1:
      curPrice.setTextColor(downColor);
      gain.setTextColor(downColor);
      ratio.setTextColor(downColor);
      break;
    case 1:
      curPrice.setTextColor(upColor);
      gain.setTextColor(upColor);
      ratio.setTextColor(upColor);
      break;
    case 0:
      curPrice.setTextColor(flatColor);
      gain.setTextColor(flatColor);
      ratio.setTextColor(flatColor);
      break;
    default:
      break;
    }
    curPrice.setText(market.getCurPrice());
    gain.setText(market.getGain());
    ratio.setText(market.getRatio());
    String buyV = market.getBuyVolume();
    // Volumes are converted only when the market asks for it and the value is not the "--"
    // placeholder.
    if (!"--".equals(buyV) && market.needConvertVolume()) {
      buyV = DisplayUtils.convertVolume(buyV);
    }
    buyVolume.setText(buyV);
    String sellV = market.getSellVolume();
    if (!"--".equals(sellV) && market.needConvertVolume()) {
      sellV = DisplayUtils.convertVolume(sellV);
    }
    sellVolume.setText(sellV);

    // When ticks is null, the tick rows keep what they showed before.
    List<int[]> ticks = market.getTicks();
    if (ticks != null) {
      for (int i = 0; i < timeViews.length; i++) {
        if (i < ticks.size()) {

          // Row 0 shows the last tick. With 7 ticks, rows 0 to 4 show indexes 6 down to 2.
          int position = ticks.size() - i - 1;// 从列表末尾倒序取
          timeViews[i].setText(ChartFormat.formatTime(ticks.get(position)[0]));

          String tickValue = ChartFormat.formatCount(ticks.get(position)[1]);
          if (!"--".equals(tickValue) && market.needConvertVolume()) {
            tickValue = DisplayUtils.convertVolume(tickValue);
          }
          tickValue = formatVolume(tickValue);

          countViews[i].setText(tickValue);
          // Index 2 of a tick is a direction flag: 0 is drawn in the down colour, anything else in
          // the up colour.
          if (ticks.get(position)[2] == 0) {
            countViews[i].setTextColor(downColor);
          } else {
            countViews[i].setTextColor(upColor);
          }
        } else {
          // With fewer than five ticks, for example 3, rows 3 and 4 show "--" in the flat colour.
          timeViews[i].setText("--");
          countViews[i].setText("--");
          countViews[i].setTextColor(flatColor);
        }
      }
    }
  }

  public void resetValues() {
    curPrice.setText("--");
    curPrice.setTextColor(flatColor);
    gain.setText("--");
    gain.setTextColor(flatColor);
    ratio.setText("--");
    ratio.setTextColor(flatColor);
    buyVolume.setText("--");
    // Buy volume stays in the up colour and sell volume in the down colour; setData never changes
    // these two colours.
    buyVolume.setTextColor(upColor);
    sellVolume.setText("--");
    sellVolume.setTextColor(downColor);

    for (int i = 0; i < timeViews.length; i++) {
      timeViews[i].setText("--");
      timeViews[i].setTextColor(flatColor);
      countViews[i].setText("--");
      countViews[i].setTextColor(flatColor);
    }
  }

  private void findViews() {
    curPrice = (TextView) findViewById(R.id.tvCurPrice);
    gain = (TextView) findViewById(R.id.tvGain);
    ratio = (TextView) findViewById(R.id.tvRatio);
    buyVolume = (TextView) findViewById(R.id.tvBuy);
    sellVolume = (TextView) findViewById(R.id.tvSell);

    // Five rows each, matching the five tick slots setData fills.
    timeViews = new TextView[5];
    countViews = new TextView[5];
    timeViews[0] = (TextView) findViewById(R.id.tvTime1);
    timeViews[1] = (TextView) findViewById(R.id.tvTime2);
    timeViews[2] = (TextView) findViewById(R.id.tvTime3);
    timeViews[3] = (TextView) findViewById(R.id.tvTime4);
    timeViews[4] = (TextView) findViewById(R.id.tvTime5);

    countViews[0] = (TextView) findViewById(R.id.tvCount1);
    countViews[1] = (TextView) findViewById(R.id.tvCount2);
    countViews[2] = (TextView) findViewById(R.id.tvCount3);
    countViews[3] = (TextView) findViewById(R.id.tvCount4);
    countViews[4] = (TextView) findViewById(R.id.tvCount5);
  }

  private String formatVolume(String value) {
    try {
      long longValue = Long.parseLong(value);
      // 大于10000的数据转换为万
      if (longValue >= 10000 && longValue < 100000000) {
        // 25000 gives 2.5 and shows "2.5万"; 12345 shows "1.2万". Values of 100000000 and above use
        // integer division, so 250000000 shows "2亿".
        return decimalFormat.format(longValue * 1.0f / 10000) + "万";
      } else if (longValue >= 100000000) {
        // 大于一亿的数据转换为亿
        return longValue / 100000000 + "亿";
      } else {
        // Values below 10000 are shown as given.
        return value;
      }
    } catch (Exception e) {
      // Any string Long.parseLong rejects, such as "--", is returned unchanged.
      return value;
    }
  }
}
