/*
 * Shows a stock's price header on a queue screen by fetching static and then dynamic binary data
 * for the stock code passed in the launching intent. init sends the static request, and
 * handleResponse parses its reply to set the decimal digits and previous close. Only then does it
 * send the dynamic request, which is set to auto-repeat. Each dynamic reply updates latestPrice
 * and refreshes the header through updateHeaderPrice. Replies are routed by comparing the request
 * against the staticRequest and dynamicRequest fields. An exception or timeout on the static
 * request resends it.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.BinaryResponse2.ResponsePayload;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.PacketReader;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.stockchart.ChartFormat;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;

public class DetailTradeQueueScreen extends BaseActivity {

  private ListView rightListView;
  private ListView leftListView;
  private View selectedView;
  private ImageView backImage;
  private StockChartHeaderTitleView headerTitleView;
  private String stockCode;
  /**
   * Stays 2 until a static reply overwrites it from the packet.
   */
  private int decimalDigits = 2;
  /**
   * Raw integer prices from the packets, formatted by ChartFormat with decimalDigits; zero means
   * not yet received.
   */
  private int latestPrice;
  private int preClosePrice;

  @Override
  protected void init(Bundle savedInstanceState) {
    setContentView(R.layout.thousands_trade_queue_screen);
    leftListView = (ListView) findViewById(R.id.detail_queue_listview_left);
    rightListView = (ListView) findViewById(R.id.detail_queue_listview_right);
    headerTitleView = (StockChartHeaderTitleView) findViewById(R.id.stock_info);
    headerTitleView.setShowPrice(true);
    backImage = (ImageView) findViewById(R.id.trade_queue_back_img);
    backImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    leftListView.setAdapter(new TradeQueueAdapter(this));


    leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedView = view;
        // An ARGB value with zero alpha, so the tapped row's background becomes fully transparent.
        selectedView.setBackgroundDrawable(new ColorDrawable(0x00000000));
      }
    });
    // A missing intent or missing extras leaves stockCode null, so no request is sent and the
    // header stays empty.
    Intent intent = getIntent();
    if (intent != null) {
      if (getIntent().getExtras() != null) {
        stockCode = getIntent().getExtras().getString("code");
      }
    }
    if (!TextUtils.isEmpty(stockCode)) {
      requestStaticData();
    }

  }

  NetRequest2 staticRequest;

  /**
   * The request is kept in a field so handleResponse, netException and handleTimeout can recognise
   * its reply by reference. Registering the listener routes the result into handleResponse.
   */
  private void requestStaticData() {
    staticRequest = new NetRequest2();
    staticRequest.setTag("千档买卖队列——2939静态数据");
    CodeRequest codeRequest = new CodeRequest(2939);
    codeRequest.writeString(stockCode);
    staticRequest.addRequest(codeRequest);
    registRequestListener(staticRequest);
    sendRequest(staticRequest);


  }

  NetRequest2 dynamicRequest;

  /**
   * Called only from the static reply handler, so decimalDigits and preClosePrice are already set
   * before any latest price is shown. Each call replaces the field, so replies to an earlier
   * dynamic request no longer match the comparison.
   */
  private void requestDynamicData() {
    dynamicRequest = new NetRequest2();
    dynamicRequest.setTag("千档买卖队列——2940动态数据");
    CodeRequest codeRequest = new CodeRequest(2940);
    codeRequest.writeString(stockCode);
    dynamicRequest.addRequest(codeRequest);
    registRequestListener(dynamicRequest);
    // Marks the request for repeated sending, so the latest price keeps refreshing.
    setAutoRequest(dynamicRequest);
    sendRequest(dynamicRequest);
  }

  public class TradeQueueAdapter extends BaseAdapter {

    private LayoutInflater mInflater;


    public TradeQueueAdapter(Context context) {
      this.mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
      return 0;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.thousands_trade_queue_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.orderView = (TextView) convertView.findViewById(R.id.text1);
        holder.priceView = (TextView) convertView.findViewById(R.id.text2);
        holder.volumeView = (TextView) convertView.findViewById(R.id.text3);
        holder.countView = (TextView) convertView.findViewById(R.id.text4);
        holder.amountView = (TextView) convertView.findViewById(R.id.text5);

        convertView.setTag(holder);
      } else {
        ViewHolder holder = (ViewHolder) convertView.getTag();
      }


      return convertView;
    }


    class ViewHolder {
      TextView orderView;
      TextView priceView;
      TextView volumeView;
      TextView countView;
      TextView amountView;
    }
  }

  // 更新股票价格信息
  private void updateHeaderPrice() {
    // Skips the update until both prices have arrived.
    if (preClosePrice == 0 || latestPrice == 0)
      return;
    String latestPriceStr = ChartFormat.formatPrice(latestPrice, decimalDigits);
    // Equal prices give "0.00" without calling formatChange.
    String priceChangeStr =
        latestPrice == preClosePrice ? "0.00" : ChartFormat
            .formatChange(latestPrice, preClosePrice, decimalDigits);
    String priceChangePer = ChartFormat.formatChangePercent(latestPrice, preClosePrice);
    // "--" is left as is. A non-negative, non-zero value such as "1.25" becomes "+1.25%". A
    // negative value such as "-0.40", or "0.00", only gets a "%" appended.
    if (!priceChangePer.equals("--")) {
      if (!priceChangePer.contains("-") && !priceChangePer.equals("0.00")) {
        if (!priceChangePer.equals("-")) {
          priceChangePer = "+" + priceChangePer + "%";
        }
      } else
        priceChangePer = priceChangePer + "%";
    }
    headerTitleView.setPriceInfo(latestPriceStr, priceChangePer, priceChangeStr);
  }

  @Override
  public void handleResponse(NetRequest request, NetResponse response) {
    if (response instanceof BinaryResponse2) {
      BinaryResponse2 bdrp2 = (BinaryResponse2) response;
      if (bdrp2 == null)
        return;
      ResponsePayload rp = bdrp2.getPayload();
      if (rp == null || rp.data == null)
        return;
      final byte[] bytes = rp.data;
      if (bytes != null && bytes.length > 0) {
        // Replies are matched to requests by identity, not by tag.
        if (request == staticRequest) {
          PacketReader packetReader = new PacketReader(bytes);
          // The reads must follow the packet's field order exactly: two strings are skipped, then
          // two bytes, a short and five ints are collected in order.
          packetReader.readString();
          packetReader.readString();
          int[] datas = {packetReader.readByte(), packetReader.readByte(),
              packetReader.readShort(), packetReader.readInt(), packetReader.readInt(),
              packetReader.readInt(), packetReader.readInt(), packetReader.readInt()};
          decimalDigits = datas[1];
          packetReader.readByte();
          packetReader.readInt();
          packetReader.readByte();
          packetReader.readShort();
          // datas[3] is the default previous close.
          preClosePrice = datas[3];
          // When the first byte is 7, 8, 17 or 5 and datas[7] is non-zero, datas[7] replaces it.
          if ((datas[0] == 7 || datas[0] == 8 || datas[0] == 17 || datas[0] == 5)
              && datas[7] != 0) {
            preClosePrice = datas[7];
          }
          packetReader.close();
          // Chaining here ensures the dynamic request always follows a parsed static reply.
          requestDynamicData();
        } else if (request == dynamicRequest) {
          PacketReader packetReader = new PacketReader(bytes);
          // When this first byte equals 1, three extra ints follow the nine fixed ints and are
          // skipped.
          int marketStatus = packetReader.readByte();
          latestPrice = packetReader.readInt();
          packetReader.readInt();
          packetReader.readInt();
          packetReader.readInt();
          packetReader.readInt();
          packetReader.readInt();
          packetReader.readInt();
          packetReader.readInt();
          packetReader.readInt();
          if (marketStatus == 1) {
            packetReader.readInt();
            packetReader.readInt();
            packetReader.readInt();
          }
          packetReader.readShort();
          // A short count, then that many pairs of ints, stored side by side. For example, with
          // len 2, the entries fill orderData[0]..orderData[3].
          int len = packetReader.readShort();
          int[] orderData = new int[len * 2];
          for (int i = 0; i < len; i++) {
            orderData[i * 2] = packetReader.readInt();
            orderData[i * 2 + 1] = packetReader.readInt();
          }
          packetReader.close();
          // Runs after each dynamic reply, using the price just read.
          updateHeaderPrice();



        }
      }
    }
  }

  @Override
  public void netException(NetRequest request, Exception exception) {
    // Only the static request is retried here; the dynamic request is left to its auto-repeat.
    if (staticRequest == request) {
      requestStaticData();
    }

  }

  @Override
  public void handleTimeout(NetRequest request) {
    // Same retry rule as for exceptions.
    if (staticRequest == request) {
      requestStaticData();
    }

  }
}
