/*
 * Draws the table shown under a minute chart, choosing one section by stockType: a plate or index
 * member list, the TYPE_US_INDEX_MEMBERS list, the sanban index list, the linked securities of a
 * CDR or GDR, or a funds page that stacks plate funds, stock funds and index contribution. Callers
 * feed data through the setters and then trigger a redraw. onDraw sends the canvas to one draw
 * method, which paints bands top-down and returns the Y it reached; when that Y changes, onDraw
 * writes it into the LinearLayout params and requests layout. onTouchEvent turns a tap's Y back
 * into a band number using the same heights, so drawing and hit-testing must change together.
 * viewWidth comes only from onSizeChanged, and setHolder must come before CDR/GDR drawing and
 * title taps, which read the container directly.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.ContributeItem;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3214Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.CanvasTextUtil;
import com.android.dazhihui.util.ColorUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PageNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One instance keeps a single Paint, Rect and FontMetrics and resets size, color and alignment
 * before each piece of text. Every drawing step therefore depends on the paint state left by the
 * steps just before it, so moving a block means moving its setTextSize, setColor and setTextAlign
 * calls with it.
 */
public class MinChartListView extends View {
  /**
   * Source of the current StockVo, through getHolder().getDataModel(), and of the hosting
   * activity. It is assigned only by setHolder and must be set before CDR/GDR drawing or title
   * taps, which call it directly.
   */
  private MinChartContainer container;
  private Paint paint;
  /**
   * Scratch bounds overwritten by every getTextBounds call. Header baselines reuse whatever was
   * measured last, so the measure-then-draw order matters.
   */
  private Rect textBounds;
  /**
   * Refreshed after the text size changes. Baseline math subtracts its ascent, which is negative,
   * to move from the top of the text box down to the baseline.
   */
  private Paint.FontMetricsInt fontMetrics;
  /**
   * Left half of the index-contribution block, drawn in the rise color and hit by taps left of the
   * middle; minContributors fills the right half in the same way.
   */
  private Vector<ContributeItem> maxContributors;
  private Vector<ContributeItem> minContributors;
  /**
   * Column titles read from string-array resources at fixed indexes. plateItemLabels,
   * usIndexItemLabels and sanbanItemLabels need at least five entries; indexItemLabels and the
   * CDR/GDR arrays need at least four.
   */
  private String[] plateItemLabels;
  private String[] contribLabels;
  private String[] indexItemLabels;
  private String[] usIndexItemLabels;
  private String[] sanbanItemLabels;
  private String[] cdrItemLabelsValues;
  private String[] gdrItemLabelsValues;

  /**
   * Rows for the single-list types, and the first (plate) table of the funds page. Rows are read
   * at fixed texts and colors indexes, up to 7 depending on the type, and taps cast extraData[0]
   * to the String stock code.
   */
  private List<TableLayoutGroup.RowData> stockData;
  /**
   * Rows of the second (stock funds) table on the funds page, drawn with the same four-column
   * layout as stockData there.
   */
  private List<TableLayoutGroup.RowData> plateData;
  private int dividerColor;
  private int headerColor;
  private int headerTextColor;
  private int headerBackgroundColor;
  private int nameColor;
  private int codeColor;
  private Drawable pointIcon;
  private Drawable arrowIcon;
  /**
   * headerHeight is used for the title and column-header bands of the CDR/GDR and sanban sections,
   * and rowHeight for every other band and row. onTouchEvent divides by the same values, so a
   * change to either in drawing needs the matching change in hit-testing.
   */
  private int headerHeight;
  private int rowHeight;
  private int margin;
  private int borderWidth;
  private int headerTextSize;
  private int contribTextSize;
  private int sectionTextSize;
  private int nameTextSize;
  private int codeTextSize;
  /**
   * Color of the last value column in the sanban and US index lists, set per theme.
   */
  private int highlightColor;
  /**
   * Offset unit for the two middle columns of the funds tables, which are centered at width/2
   * minus and plus columnSpacing*3/2.
   */
  private int columnSpacing;
  private int panelBackgroundColor;

  /**
   * Section selectors compared with == in onDraw and onTouchEvent. A stockType matching none of
   * them draws nothing and leaves the height unchanged.
   */
  public static int TYPE_PLATE_MEMBERS = 0;
  public static int TYPE_PLATE_FUNDS = 1;
  public static int TYPE_US_INDEX_MEMBERS = 3;

  public static int TYPE_INDEX_MEMBERS = 7;
  public static int TYPE_CDR = 8;
  public static int TYPE_GDR = 10;
  public static int TYPE_SANBAN_MEMBERS = 11;

  /**
   * Starts at 0, which equals TYPE_PLATE_MEMBERS, until setStockType is called.
   */
  private int stockType;

  /**
   * Set only by onSizeChanged and used for all horizontal layout. It is 0 before the first size
   * pass, which makes every column width zero or less.
   */
  private int viewWidth;
  /**
   * Height last written to the layout params. onDraw compares the drawn height with it, so
   * requestLayout runs only when the content height changes, and the draw-layout cycle ends after
   * one extra pass.
   */
  private int measuredHeight;
  /**
   * Vertical padding of contribution rows. The constructor replaces the 15 with the dip8
   * dimension.
   */
  private int rowPadding = 15;

  /**
   * Contribution row height computed during drawPlateFundsSection and read by onTouchEvent, so
   * contribution taps use the value from the last draw.
   */
  private int contribRowHeight = 0;

  /**
   * Fixed color for the last plate-member column under the white theme. It is assigned only in the
   * white branch of setTheme.
   */
  private int whiteThemeColor;

  private LookFace theme;

  public MinChartListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MinChartListView(Context context) {
    this(context, null);
  }

  /**
   * Loads labels, icons and dimensions from resources, then applies the app's current theme.
   * setTheme runs last because it replaces the dividerColor and arrowIcon set above.
   */
  public MinChartListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Contribution header labels: index 0 goes above names, 1 above the rising half's change, 2
    // above the falling half's change, and 3 above the points.
    contribLabels = new String[] { "名称", "涨幅", "跌幅", "点数" };
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textBounds = new Rect();
    dividerColor = Color.GRAY;
    plateItemLabels =
        getResources().getStringArray(R.array.minute_plate_item);
    indexItemLabels =
        getResources().getStringArray(R.array.minute_index_item);
    usIndexItemLabels =
        getResources().getStringArray(R.array.minute_us_index_item);
    sanbanItemLabels = getResources().getStringArray(R.array.minute_sanban_index_item);
    cdrItemLabelsValues = getResources().getStringArray(R.array.minute_cdr_item);
    gdrItemLabelsValues = getResources().getStringArray(R.array.minute_gdr_item);

    pointIcon =
        getResources().getDrawable(R.drawable.minute_index_point_big);
    arrowIcon = getResources().getDrawable(R.drawable.minute_index_arrow);
    // Sizes are resolved to pixels once here and not reloaded, so every layout formula below works
    // in pixels.
    rowHeight = getResources().getDimensionPixelOffset(R.dimen.dip45);
    margin = getResources().getDimensionPixelOffset(R.dimen.dip5);
    headerHeight = getResources().getDimensionPixelOffset(R.dimen.dip30);
    borderWidth = getResources().getDimensionPixelOffset(R.dimen.dip1);
    headerTextSize = getResources().getDimensionPixelSize(R.dimen.dip12);
    contribTextSize = getResources().getDimensionPixelSize(R.dimen.dip12);
    sectionTextSize = getResources().getDimensionPixelSize(R.dimen.dip15);
    nameTextSize = getResources().getDimensionPixelSize(R.dimen.dip17);
    codeTextSize = getResources().getDimensionPixelSize(R.dimen.dip14);
    columnSpacing =
        getResources().getDimensionPixelSize(R.dimen.dip35);
    rowPadding =
        getResources().getDimensionPixelSize(R.dimen.dip8);
    setTheme(AppConfig.getInstance().getLookFace());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Starts from the current height so that an unmatched stockType keeps the view's size.
    int height = measuredHeight;

    if (stockType == TYPE_CDR || stockType == TYPE_GDR) {
      height = drawGdrCdrSection(canvas);

    } else if (stockType == TYPE_PLATE_MEMBERS
        || stockType == TYPE_INDEX_MEMBERS) {
      height = drawPlateMembersSection(canvas);

    } else if (stockType == TYPE_PLATE_FUNDS) {
      // 如果条目为空，则不画
      if (plateData == null && stockData == null)
        return;

      // When at least one table is present, all three funds blocks are drawn, and a null table
      // simply contributes no rows.
      height = drawPlateFundsSection(canvas);
    } else if (stockType == TYPE_US_INDEX_MEMBERS) {
      height = drawIndexMembersSection(canvas);
    } else if (stockType == TYPE_SANBAN_MEMBERS) {
      height = drawSanbanSection(canvas);
    }

    // Example: five plate members draw a title band, a column-header band and five rows, so height
    // = 7 * rowHeight. The cast requires a LinearLayout parent. The next onDraw returns the same
    // value and stops here.
    if (height != measuredHeight) {
      measuredHeight = height;
      LinearLayout.LayoutParams params =
          (LinearLayout.LayoutParams) getLayoutParams();
      params.height = measuredHeight;
      requestLayout();
    }
  }

  /**
   * 绘制三板指数成分股列表
   */
  public int drawSanbanSection(Canvas canvas) {
    // Layout, top-down: a headerHeight title band holding the point icon, the title and the
    // more-arrow; a headerHeight column-header band on the panel background; then one rowHeight
    // row per stockData entry. Returns the Y below the last row, or below the header band when
    // there are no rows.
    int width = viewWidth;

    paint.setStrokeWidth(1);

    pointIcon.setBounds(0 + margin, (headerHeight - pointIcon.getMinimumWidth()) / 2,
        0 + margin + pointIcon.getMinimumWidth(), (headerHeight - pointIcon.getMinimumWidth()) / 2
        + pointIcon.getMinimumHeight());
    pointIcon.draw(canvas);
    paint.setTextSize(headerTextSize);
    paint.setColor(headerColor);
    paint.setTextAlign(Align.LEFT);
    paint.getTextBounds("指数成分股", 0, 5, textBounds);
    fontMetrics = paint.getFontMetricsInt();
    // The band middle minus half the text height gives the text's top. Subtracting ascent
    // (negative) moves that to the baseline, and 3 px lifts it slightly. Example: headerHeight 90,
    // text height 36 and ascent -38 give 45 - 18 + 38 - 3 = 62.
    canvas.drawText("指数成分股", 0 + margin * 2 + pointIcon.getMinimumWidth(), ((headerHeight / 2) - (textBounds
        .height() / 2))
        - fontMetrics.ascent - 3, paint);
    // The arrow sits two margins in from the right edge. The more label ends to its left, offset
    // by the point icon's width plus a margin.
    arrowIcon.setBounds((width - arrowIcon.getMinimumWidth()) - margin * 2,
        (headerHeight - arrowIcon.getMinimumHeight()) / 2, (width - margin * 2),
        (headerHeight - arrowIcon.getMinimumHeight()) / 2 + arrowIcon.getMinimumHeight());
    arrowIcon.draw(canvas);
    paint.setTextAlign(Align.LEFT);
    canvas.drawText("更多", (width - arrowIcon.getMinimumWidth()) - margin * 3
        - pointIcon.getMinimumWidth(), ((headerHeight / 2) - (textBounds.height() / 2))
        - fontMetrics.ascent - 3, paint);

    int startX = 0;
    int startY = headerHeight;

    int endX = width;
    int endY = headerHeight;
    // Grid: the name column is three half-columns wide and the rest splits into four centered
    // columns. Example: viewWidth 1080 and margin 15 give columnWidth 175, firstW 87 * 3 = 261
    // (the halving truncates first), offsetX 276, eachW (1080 - 15 - 276) / 4 = 197, and centers
    // 374, 571, 768 and 965.
    int columnWidth = (viewWidth - margin * 2) / 6;
    paint.setTextSize(sectionTextSize);
    paint.setColor(dividerColor);
    canvas.drawLine(startX, startY, endX, endY, paint);
    // 填充色底
    paint.setColor(panelBackgroundColor);
    // Fills the column-header band, inset one pixel on each side, before its titles are drawn on
    // top.
    canvas.drawRect(1, startY, getWidth() - 1, startY + headerHeight, paint);

    String[] titles = sanbanItemLabels;
    paint.setTextAlign(Align.LEFT);
    fontMetrics = paint.getFontMetricsInt();
    paint.setColor(headerColor);
    // The first title's bounds set the vertical position for all five titles, so they share one
    // baseline.
    paint.getTextBounds(titles[0], 0, titles[0].length(), textBounds);
    canvas.drawText(titles[0], margin + columnWidth / 2, startY + ((headerHeight - textBounds.height()) / 2)
        - fontMetrics.ascent - 3, paint);
    paint.setTextAlign(Align.CENTER);
    {
      // Header columns use the same offsetX and eachW as the rows below, so each title stays
      // centered over its values.
      int offsetX = margin + columnWidth / 2 * 3;
      int eachW = (viewWidth - margin - offsetX) / 4;
      int startXx = offsetX + eachW / 2;
      canvas.drawText(titles[1], startXx, startY + ((headerHeight - textBounds.height()) / 2)
          - fontMetrics.ascent - 3, paint);
      startXx += eachW;
      canvas.drawText(titles[2], startXx, startY + ((headerHeight - textBounds.height()) / 2)
          - fontMetrics.ascent - 3, paint);
      startXx += eachW;
      canvas.drawText(titles[3], startXx, startY + ((headerHeight - textBounds.height()) / 2)
          - fontMetrics.ascent - 3, paint);
      startXx += eachW ;
      canvas.drawText(titles[4], startXx, startY + ((headerHeight - textBounds.height()) / 2)
              - fontMetrics.ascent - 3, paint);
    }
    // startY now points below the column-header band, and it becomes the returned height when
    // there are no rows.
    startY += headerHeight;

    // 成分股列表
    List<TableLayoutGroup.RowData> list = stockData;
    if (list == null || list.size() == 0) {
      return startY;
    }
    for (int i = 0; i < list.size(); i++) {

      // The paint's size and alignment are reset at the top of each row because the previous row
      // leaves them at the value size and CENTER.
      paint.setTextAlign(Align.LEFT);
      fontMetrics = paint.getFontMetricsInt();

      int offsetX = margin;
      int firstW = columnWidth / 2 * 3;
      paint.setTextSize(nameTextSize);
      paint.setColor(nameColor);
      // The name is skipped when null or empty. A name wider than firstW loses one character at a
      // time until it fits, then one more is dropped to make room for the ellipsis. Example: if
      // only the first five characters of a seven-character name fit, the first four plus ... are
      // drawn.
      String text = list.get(i).texts[0];
      if (!TextUtils.isEmpty(text)) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        boolean added = false;

        while (textBounds.width() > firstW) {
          added = true;
          text = text.substring(0, text.length() - 1);
          paint.getTextBounds(text, 0, text.length(), textBounds);

        }

        if (added) {
          text = text.substring(0, text.length() - 1) + "...";
        }
        // Name and code split the free height (rowHeight minus both text sizes) into thirds.
        // Example: rowHeight 135, name 51 and code 42 leave 42, so the name baseline is startY +
        // 14 + 51 = 65 and the code baseline is startY + 28 + 93 = 121.
        canvas.drawText(text, offsetX, startY + (rowHeight - nameTextSize - codeTextSize) / 3 + nameTextSize, paint);
      }

      paint.setTextSize(codeTextSize);
      paint.setColor(codeColor);
      // displayCode is drawn without a check, so each row needs a non-null code.
      text = list.get(i).displayCode;
      canvas.drawText(text, offsetX, startY + (rowHeight - nameTextSize - codeTextSize) * 2 / 3 + nameTextSize + codeTextSize, paint);

      paint.setTextAlign(Align.CENTER);
      offsetX += firstW;
      int eachW = (viewWidth - margin - offsetX) / 4;
      int startXx = offsetX + eachW / 2;

      paint.setTextSize(nameTextSize);
      // Value columns show texts 1, 2 and 5 in their row colors and texts 7 in highlightColor, so
      // the colors array must reach index 5.
      paint.setColor(list.get(i).colors[1]);
      canvas.drawText(list.get(i).texts[1], startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
      startXx += eachW;
      paint.setColor(list.get(i).colors[2]);
      canvas.drawText(list.get(i).texts[2], startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
      startXx += eachW;
      paint.setColor(list.get(i).colors[5]);
      canvas.drawText(list.get(i).texts[5], startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
      startXx += eachW;
      paint.setColor(highlightColor);
      canvas.drawText(list.get(i).texts[7], startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);


      // The divider is drawn at the new startY, so it marks the bottom of the row just drawn.
      startY += rowHeight;
      paint.setColor(dividerColor);

      canvas.drawLine(0, startY, endX, startY, paint);
    }

    return startY;
  }

  /**
   * Draws the TYPE_US_INDEX_MEMBERS list on the same grid as the sanban section. Here the title
   * and column-header bands are each rowHeight tall with no background fill, and the fourth value
   * column shows texts 6. onTouchEvent's default index = y / rowHeight + 1 relies on these uniform
   * bands.
   */
  public int drawIndexMembersSection(Canvas canvas) {
    int width = viewWidth;

    paint.setStrokeWidth(1);

    pointIcon.setBounds(0 + margin, (rowHeight - pointIcon.getMinimumWidth()) / 2,
        0 + margin + pointIcon.getMinimumWidth(), (rowHeight - pointIcon.getMinimumWidth()) / 2
        + pointIcon.getMinimumHeight());
    pointIcon.draw(canvas);
    paint.setTextSize(headerTextSize);
    paint.setColor(headerColor);
    paint.setTextAlign(Align.LEFT);
    paint.getTextBounds("指数成分股", 0, 5, textBounds);
    fontMetrics = paint.getFontMetricsInt();
    canvas.drawText("指数成分股", 0 + margin * 2 + pointIcon.getMinimumWidth(), ((rowHeight / 2) - (textBounds
        .height() / 2))
        - fontMetrics.ascent - 3, paint);
    arrowIcon.setBounds((width - arrowIcon.getMinimumWidth()) - margin,
        (rowHeight - arrowIcon.getMinimumHeight()) / 2, (width - margin),
        (rowHeight - arrowIcon.getMinimumHeight()) / 2 + arrowIcon.getMinimumHeight());
    arrowIcon.draw(canvas);
    paint.setTextAlign(Align.LEFT);
    canvas.drawText("更多", (width - arrowIcon.getMinimumWidth()) - margin * 2
        - pointIcon.getMinimumWidth(), ((rowHeight / 2) - (textBounds.height() / 2))
        - fontMetrics.ascent - 3, paint);

    int startX = 0;
    int startY = rowHeight;

    int endX = width;
    int endY = rowHeight;
    int columnWidth = (viewWidth - margin * 2) / 6;
    paint.setTextSize(sectionTextSize);
    paint.setColor(dividerColor);
    canvas.drawLine(startX, startY, endX, endY, paint);

    String[] titles = usIndexItemLabels;
    paint.setTextAlign(Align.LEFT);
    fontMetrics = paint.getFontMetricsInt();
    paint.setColor(headerColor);
    paint.getTextBounds(titles[0], 0, titles[0].length(), textBounds);
    // Column titles here omit the 3 px lift used in the title band.
    canvas.drawText(titles[0], margin + columnWidth / 2, startY + ((rowHeight - textBounds.height()) / 2)
        - fontMetrics.ascent, paint);
    paint.setTextAlign(Align.CENTER);
    {
      int offsetX = margin + columnWidth / 2 * 3;
      int eachW = (viewWidth - margin - offsetX) / 4;
      int startXx = offsetX + eachW / 2;
      canvas.drawText(titles[1], startXx, startY + ((rowHeight - textBounds.height()) / 2)
          - fontMetrics.ascent, paint);
      startXx += eachW;
      canvas.drawText(titles[2], startXx, startY + ((rowHeight - textBounds.height()) / 2)
          - fontMetrics.ascent, paint);
      startXx += eachW;
      canvas.drawText(titles[3], startXx, startY + ((rowHeight - textBounds.height()) / 2)
          - fontMetrics.ascent, paint);
      startXx += eachW ;
      canvas.drawText(titles[4], startXx, startY + ((rowHeight - textBounds.height()) / 2)
          - fontMetrics.ascent, paint);
    }
    startY += rowHeight;

    paint.setColor(dividerColor);
    // A second divider closes the column-header band; the sanban section has no divider here and
    // uses its background fill instead.
    canvas.drawLine(startX, startY, endX, startY, paint);

    // 成分股列表
    List<TableLayoutGroup.RowData> list = stockData;
    if (list == null || list.size() == 0) {
      return startY;
    }
    if (list != null && list.size() > 0) {
      for (int i = 0; i < list.size(); i++) {

        paint.setTextAlign(Align.LEFT);
        fontMetrics = paint.getFontMetricsInt();

        int offsetX = margin;
        int firstW = columnWidth / 2 * 3;
        paint.setTextSize(nameTextSize);
        paint.setColor(nameColor);
        // There is no empty check here, so texts 0 must be non-null. Truncation follows the same
        // drop-then-ellipsis rule.
        String text = list.get(i).texts[0];
        paint.getTextBounds(text, 0, text.length(), textBounds);
        boolean added = false;

        while (textBounds.width() > firstW) {
          added = true;
          text = text.substring(0, text.length() - 1);
          paint.getTextBounds(text, 0, text.length(), textBounds);

        }

        if (added) {
          text = text.substring(0, text.length() - 1) + "...";
        }
        canvas.drawText(text, offsetX, startY + (rowHeight - nameTextSize - codeTextSize) / 3 + nameTextSize, paint);

        paint.setTextSize(codeTextSize);
        paint.setColor(codeColor);
        text = list.get(i).displayCode;
        canvas.drawText(text, offsetX, startY + (rowHeight - nameTextSize - codeTextSize) * 2 / 3 + nameTextSize + codeTextSize, paint);


        paint.setTextAlign(Align.CENTER);
        offsetX += firstW;
        int eachW = (viewWidth - margin - offsetX) / 4;
        int startXx = offsetX + eachW / 2;

        paint.setTextSize(nameTextSize);
        paint.setColor(list.get(i).colors[1]);
        canvas.drawText(list.get(i).texts[1], startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
        startXx += eachW;
        paint.setColor(list.get(i).colors[2]);
        canvas.drawText(list.get(i).texts[2], startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
        startXx += eachW;
        paint.setColor(list.get(i).colors[5]);
        canvas.drawText(list.get(i).texts[5], startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
        startXx += eachW;
        paint.setColor(highlightColor);
        canvas.drawText(list.get(i).texts[6], startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);


        startY += rowHeight;
        paint.setColor(dividerColor);

        canvas.drawLine(0, startY, endX, startY, paint);
      }
    }

    return startY;
  }
  /** 绘制CDR/GDR关联证券 */
  public int drawGdrCdrSection(Canvas canvas) {
    // Header: a small filled bar, 3 * borderWidth wide and headerTextSize tall, takes the place of
    // the point icon, and there is no more-arrow. The bands are headerHeight tall as in the sanban
    // section, but the rows come from the container's StockVo rather than from stockData.
    int width = viewWidth;

    paint.setStrokeWidth(1);
    Rect headerBg = new Rect(0 + margin, (headerHeight - headerTextSize) / 2, 0 + margin + borderWidth * 3,
        (headerHeight + headerTextSize) / 2);

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(headerBackgroundColor);
    canvas.drawRect(headerBg, paint);

    paint.setTextSize(headerTextSize);
    paint.setColor(headerTextColor);
    paint.setTextAlign(Align.LEFT);
    String text;
    String[] values;
    // Only the CDR and GDR types reach here from onDraw; any other value throws.
    if (stockType == TYPE_GDR) {
      text = "GDR关联证券";
      values = gdrItemLabelsValues;
    } else if(stockType == TYPE_CDR){
      text = "CDR关联证券";
      values = cdrItemLabelsValues;
    }else{
      throw new RuntimeException("unexpected condition");
    }
    // The title is centered in the title band with the same baseline formula as the other
    // sections' titles.
    paint.getTextBounds(text, 0, text.length(), textBounds);
    fontMetrics = paint.getFontMetricsInt();
    canvas.drawText(text, 0 + margin * 2 + borderWidth * 5, ((headerHeight / 2) - (textBounds
        .height() / 2))
        - fontMetrics.ascent - 3, paint);

    int startX = 0;
    int startY = headerHeight;

    int endX = width;
    int endY = headerHeight;
    int columnWidth = (viewWidth - margin * 2) / 6;
    paint.setTextSize(sectionTextSize);
    paint.setColor(dividerColor);
    canvas.drawLine(startX, startY, endX, endY, paint);
    // 填充色底
    paint.setColor(panelBackgroundColor);
    canvas.drawRect(1, startY, getWidth() - 1, startY + headerHeight, paint);
    {
      paint.setTextAlign(Align.LEFT);
      fontMetrics = paint.getFontMetricsInt();

      paint.setColor(headerTextColor);
      paint.setTextAlign(Align.LEFT);
      paint.getTextBounds(values[0], 0, values[0].length(), textBounds);
      canvas.drawText(values[0], margin,
          startY + ((headerHeight - textBounds.height()) / 2) - fontMetrics.ascent - 3, paint);
      paint.setTextAlign(Align.CENTER);
      // Value columns split what remains after margin + columnWidth into thirds. Example:
      // viewWidth 1080, margin 15 and columnWidth 175 leave 875, so each third is 291 and the
      // centers are 190 + 145 = 335, 626 and 917.
      int positionX = margin + columnWidth
          + (viewWidth - margin - (margin + columnWidth)) / 3 / 2;
      canvas.drawText(values[1], positionX,
          startY + ((headerHeight - textBounds.height()) / 2) - fontMetrics.ascent - 3, paint);
      positionX += (viewWidth - margin - (margin + columnWidth)) / 3;
      canvas.drawText(values[2], positionX,
          startY + ((headerHeight - textBounds.height()) / 2) - fontMetrics.ascent - 3, paint);
      positionX += (viewWidth - margin - (margin + columnWidth)) / 3;
      // 列宽放不下时按宽度左移
      paint.getTextBounds(values[3], 0, values[3].length(), textBounds);
      // When the last title is wider than its third, its center moves so that its right edge lines
      // up with the column's right edge. Example: third 291, text 320: 917 + 145 - 160 = 902, so
      // the text spans 742 to 1062.
      if ((viewWidth - margin - (margin + columnWidth)) / 3 < textBounds.width()) {
        positionX = positionX + (viewWidth - margin - (margin + columnWidth)) / 3 / 2
            - textBounds.width() / 2;
      }
      canvas.drawText(values[3], positionX,
          startY + ((headerHeight - textBounds.height()) / 2) - fontMetrics.ascent - 3, paint);
    }

    // 关联证券列表
    startY += headerHeight;

    // Rows come from the holder's data model. With no model or an empty list, the method returns
    // the Y under the column-header band.
    StockVo stock = container.getHolder().getDataModel();
    if (stock == null) { return startY; }
    ArrayList<Stock3214Vo> list = stock.getStock3214List();
    if (list == null || list.size() == 0) {
      return startY;
    }
    if (list != null && list.size() > 0) {
      for (int i = 0; i < list.size(); i++) {

        paint.setTextAlign(Align.LEFT);
        fontMetrics = paint.getFontMetricsInt();

        int positionX = margin;
        int firstW = columnWidth / 2 * 3;
        paint.setTextSize(nameTextSize);
        paint.setColor(nameColor);
        text = list.get(i).name;
        if(!TextUtils.isEmpty(text)){
          paint.getTextBounds(text, 0, text.length(), textBounds);
          boolean added = false;
          while (textBounds.width() > firstW) {
            added = true;
            text = text.substring(0, text.length() - 1);
            paint.getTextBounds(text, 0, text.length(), textBounds);

          }

          if (added) {
            text = text.substring(0, text.length() - 1) + "...";
          }
          canvas.drawText(text, positionX, startY + (rowHeight - nameTextSize - codeTextSize) / 3 + nameTextSize, paint);
        }

        paint.setTextSize(codeTextSize);
        paint.setColor(codeColor);
        // Codes are formatted through Functions.formatStockCode instead of being drawn as stored.
        text = Functions.formatStockCode(list.get(i).code);
        canvas.drawText(text, positionX, startY + (rowHeight - nameTextSize - codeTextSize) * 2 / 3 + nameTextSize + codeTextSize, paint);

        paint.setTextAlign(Align.CENTER);
        // Values start one columnWidth in, matching the header thirds. getZx and getZdf (with a %
        // appended) use the item's color, and getLdxs uses nameColor.
        positionX += columnWidth;
        int eachW = (viewWidth - margin - positionX) / 3;
        int startXx = positionX + eachW / 2;

        paint.setTextSize(nameTextSize);
        paint.setColor(list.get(i).getColor());
        canvas.drawText(list.get(i).getZx(), startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
        startXx += eachW;
        paint.setColor(list.get(i).getColor());
        canvas.drawText(list.get(i).getZdf() + "%", startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
        startXx += eachW;
        paint.setColor(nameColor);
        canvas.drawText(list.get(i).getLdxs() + "", startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);

        startY += rowHeight;
        paint.setColor(dividerColor);

        canvas.drawLine(0, startY, endX, startY, paint);
      }
    }

    return startY;
  }

  /**
   * 绘制板块成分股数据
   */
  public int drawPlateMembersSection(Canvas canvas) {
    // Draws the TYPE_PLATE_MEMBERS and TYPE_INDEX_MEMBERS lists: a title band and a column-header
    // band, each rowHeight tall, then one rowHeight row per stockData entry on the same six-part
    // grid as the sanban section. Returns the Y under the header band when there are no rows.
    int width = viewWidth;

    paint.setStrokeWidth(1);

    pointIcon.setBounds(0 + margin, (rowHeight - pointIcon.getMinimumWidth()) / 2,
        0 + margin + pointIcon.getMinimumWidth(), (rowHeight - pointIcon.getMinimumWidth()) / 2
        + pointIcon.getMinimumHeight());
    pointIcon.draw(canvas);
    paint.setTextSize(headerTextSize);
    paint.setColor(headerColor);
    paint.setTextAlign(Align.LEFT);
    paint.getTextBounds("板块成分股", 0, 5, textBounds);
    fontMetrics = paint.getFontMetricsInt();
    canvas.drawText("板块成分股", 0 + margin * 2 + pointIcon.getMinimumWidth(), ((rowHeight / 2) - (textBounds
        .height() / 2))
        - fontMetrics.ascent - 3, paint);
    arrowIcon.setBounds((width - arrowIcon.getMinimumWidth()) - margin,
        (rowHeight - arrowIcon.getMinimumHeight()) / 2, (width - margin),
        (rowHeight - arrowIcon.getMinimumHeight()) / 2 + arrowIcon.getMinimumHeight());
    arrowIcon.draw(canvas);
    paint.setTextAlign(Align.LEFT);
    canvas.drawText("更多", (width - arrowIcon.getMinimumWidth()) - margin * 2
        - pointIcon.getMinimumWidth(), ((rowHeight / 2) - (textBounds.height() / 2))
        - fontMetrics.ascent - 3, paint);

    int startX = 0;
    int startY = rowHeight;

    int endX = width;
    int endY = rowHeight;
    int columnWidth = (viewWidth - margin * 2) / 6;
    paint.setTextSize(sectionTextSize);
    paint.setColor(dividerColor);
    canvas.drawLine(startX, startY, endX, endY, paint);

    // 表头
    paint.setTextAlign(Align.LEFT);
    fontMetrics = paint.getFontMetricsInt();
    paint.setColor(headerColor);
    paint.getTextBounds(plateItemLabels[0], 0, plateItemLabels[0].length(), textBounds);
    canvas.drawText(plateItemLabels[0], margin + columnWidth / 2, startY
            + ((rowHeight - textBounds.height()) / 2) - fontMetrics.ascent, paint);
    paint.setTextAlign(Align.CENTER);
    {
      int offsetX = margin + columnWidth / 2 * 3;
      int eachW = (viewWidth - margin - offsetX) / 4;
      int startXx = offsetX + eachW / 2;
      canvas.drawText(plateItemLabels[1], startXx, startY + ((rowHeight - textBounds.height()) / 2)
          - fontMetrics.ascent, paint);
      startXx += eachW;
      canvas.drawText(plateItemLabels[2], startXx, startY + ((rowHeight - textBounds.height()) / 2)
          - fontMetrics.ascent, paint);
      startXx += eachW;
      canvas.drawText(plateItemLabels[3], startXx, startY + ((rowHeight - textBounds.height()) / 2)
          - fontMetrics.ascent, paint);
      startXx += eachW;
      canvas.drawText(plateItemLabels[4], startXx, startY + ((rowHeight - textBounds.height()) / 2)
          - fontMetrics.ascent, paint);
    }
    startY += rowHeight;

    paint.setColor(dividerColor);
    canvas.drawLine(startX, startY, endX, startY, paint);
    if (stockData == null || stockData.size() == 0) {
      return startY;
    }

    if (stockData != null && stockData.size() > 0) {
      for (int i = 0; i < stockData.size(); i++) {

        paint.setTextAlign(Align.LEFT);
        fontMetrics = paint.getFontMetricsInt();

        int offsetX = margin;
        int firstW = columnWidth / 2 * 3;
        paint.setTextSize(nameTextSize);
        paint.setColor(nameColor);
        String text = stockData.get(i).texts[0];
        // texts 0 is measured without an empty check, so every row needs a non-null name;
        // truncation works as in the other lists.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        boolean added = false;

        while (textBounds.width() > firstW) {
          added = true;
          text = text.substring(0, text.length() - 1);
          paint.getTextBounds(text, 0, text.length(), textBounds);

        }

        if (added) {
          text = text.substring(0, text.length() - 1) + "...";
        }
        canvas.drawText(text, offsetX, startY + (rowHeight - nameTextSize - codeTextSize) / 3 + nameTextSize, paint);

        paint.setTextSize(codeTextSize);
        paint.setColor(codeColor);
        text = stockData.get(i).displayCode;
        canvas.drawText(text, offsetX, startY + (rowHeight - nameTextSize - codeTextSize) * 2 / 3 + nameTextSize + codeTextSize, paint);

        paint.setTextAlign(Align.CENTER);
        offsetX += firstW;
        int eachW = (viewWidth - margin - offsetX) / 4;
        int startXx = offsetX + eachW / 2;

        paint.setTextSize(nameTextSize);
        paint.setColor(stockData.get(i).colors[1]);
        canvas.drawText(stockData.get(i).texts[1], startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
        startXx += eachW;
        paint.setColor(stockData.get(i).colors[2]);
        canvas.drawText(stockData.get(i).texts[2], startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
        startXx += eachW;
        paint.setColor(stockData.get(i).colors[5]);
        canvas.drawText(stockData.get(i).texts[5], startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
        startXx += eachW;
        // The last column uses the row's color 6, except under the white theme, where
        // whiteThemeColor replaces it.
        paint.setColor(stockData.get(i).colors[6]);
        if (theme == LookFace.WHITE){
          paint.setColor(whiteThemeColor);// 固定
        }
        canvas.drawText(stockData.get(i).texts[6], startXx, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);

        startY += rowHeight;
        paint.setColor(dividerColor);

        canvas.drawLine(0, startY, endX, startY, paint);
      }
    }

    return startY;

  }

  /**
   * 绘制板块资金流向数据
   */
  public int drawPlateFundsSection(Canvas canvas) {
    // Draws three stacked blocks: plate funds (title, column header, stockData rows), stock funds
    // (title, column header, plateData rows) and index contribution (title, then rising and
    // falling contributors side by side). Every band before the contribution rows is rowHeight
    // tall, which is what onTouchEvent's fixed indexes 1 to 17 assume when each table has six
    // rows.
    int width = viewWidth;
    pointIcon.getMinimumHeight();
    // Icon sizes are cached for the later title bands of this method.
    int pointIconWidth = pointIcon.getMinimumWidth();
    int arrowIconHeight = arrowIcon.getMinimumHeight();
    int arrowIconWidth = arrowIcon.getMinimumWidth();

    paint.setStrokeWidth(1);

    pointIcon.setBounds(0 + margin, (rowHeight - pointIcon.getMinimumHeight()) / 2,
        0 + margin + pointIcon.getMinimumWidth(), (rowHeight - pointIcon.getMinimumHeight()) / 2
        + pointIcon.getMinimumHeight());
    pointIcon.draw(canvas);
    paint.setTextSize(headerTextSize);
    paint.setColor(headerColor);
    paint.setTextAlign(Align.LEFT);
    paint.getTextBounds("板块资金", 0, 4, textBounds);
    fontMetrics = paint.getFontMetricsInt();
    canvas.drawText("板块资金", 0 + margin * 2 + pointIcon.getMinimumWidth(), ((rowHeight / 2) - (textBounds
        .height() / 2))
        - fontMetrics.ascent - 3, paint);
    arrowIcon.setBounds((width - arrowIcon.getMinimumWidth()) - margin,
        (rowHeight - arrowIcon.getMinimumHeight()) / 2, (width - margin),
        (rowHeight - arrowIcon.getMinimumHeight()) / 2 + arrowIcon.getMinimumHeight());
    arrowIcon.draw(canvas);
    paint.setTextAlign(Align.LEFT);
    canvas.drawText("更多", (width - arrowIcon.getMinimumWidth()) - margin * 2
        - pointIcon.getMinimumWidth(), ((rowHeight / 2) - (textBounds.height() / 2))
        - fontMetrics.ascent - 3, paint);

    int startX = 0;
    int startY = rowHeight;

    int endX = width;
    int endY = rowHeight;
    // Here columnWidth is a quarter of the inner width and serves only as the name truncation
    // limit; the other columns are placed by fixed anchors.
    int columnWidth = (viewWidth - margin * 2) / 4;
    paint.setTextSize(sectionTextSize);
    paint.setColor(dividerColor);
    canvas.drawLine(startX, startY, endX, endY, paint);

    // 表头
    paint.setColor(headerColor);
    paint.setTextAlign(Align.LEFT);
    fontMetrics = paint.getFontMetricsInt();
    paint.getTextBounds(indexItemLabels[0], 0, indexItemLabels[0].length(), textBounds);
    canvas.drawText(indexItemLabels[0], margin, startY + ((rowHeight - textBounds.height()) / 2)
        - fontMetrics.ascent, paint);
    paint.setTextAlign(Align.RIGHT);
    canvas.drawText(indexItemLabels[3], width - margin, startY
        + ((rowHeight - textBounds.height()) / 2) - fontMetrics.ascent, paint);
    paint.setTextAlign(Align.CENTER);
    // The middle columns are centered at width/2 minus and plus columnSpacing*3/2, and the last is
    // right-aligned at width - margin. Example: width 1080 and columnSpacing 105 give 105 * 3 / 2
    // = 157, so the centers are 383 and 697.
    canvas.drawText(indexItemLabels[2], width / 2 + columnSpacing * 3 / 2, startY
        + ((rowHeight - textBounds.height()) / 2) - fontMetrics.ascent, paint);
    canvas.drawText(indexItemLabels[1], width / 2 - columnSpacing * 3 / 2, startY
        + ((rowHeight - textBounds.height()) / 2) - fontMetrics.ascent, paint);
    startY += rowHeight;

    paint.setColor(dividerColor);
    canvas.drawLine(startX, startY, endX, startY, paint);

    // 内容
    if (stockData != null) {
      for (int i = 0; i < stockData.size(); i++) {

        paint.setTextAlign(Align.LEFT);
        fontMetrics = paint.getFontMetricsInt();
        paint.setTextSize(nameTextSize);// 名称
        paint.setColor(nameColor);
        String text = stockData.get(i).texts[0];
        paint.getTextBounds(text, 0, text.length(), textBounds);
        boolean added = false;
        while (textBounds.width() > columnWidth) {
          added = true;
          text = text.substring(0, text.length() - 1);
          paint.getTextBounds(text, 0, text.length(), textBounds);
        }
        if (added) {
          text = text.substring(0, text.length() - 1) + "...";
        }

        canvas.drawText(text, margin + 0, startY + (rowHeight - nameTextSize - codeTextSize) / 3 + nameTextSize, paint);
        paint.setTextSize(codeTextSize);// 代码
        paint.setColor(codeColor);
        canvas.drawText(stockData.get(i).displayCode, margin + 0, startY
            + (rowHeight - nameTextSize - codeTextSize) * 2 / 3 + nameTextSize + codeTextSize, paint);

        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(nameTextSize);
        paint.setColor(stockData.get(i).colors[1]);
        canvas.drawText(stockData.get(i).texts[1], width / 2 - columnSpacing * 3 / 2, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
        paint.setColor(stockData.get(i).colors[2]);
        canvas.drawText(stockData.get(i).texts[2], width / 2 + columnSpacing * 3 / 2, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);

        paint.setTextAlign(Align.RIGHT);
        paint.setColor(stockData.get(i).colors[3]);
        canvas.drawText(stockData.get(i).texts[3], width - margin, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);

        startY += rowHeight;
        paint.setColor(dividerColor);
        canvas.drawLine(startX, startY, endX, startY, paint);
      }
    }

    // 个股资金更多
    int rowH = rowHeight;
    // The stock funds title band is placed at the current startY, using the cached icon sizes.
    pointIcon.setBounds(0 + margin, (startY + (rowHeight - pointIconWidth) / 2),
        0 + margin + pointIcon.getMinimumWidth(), startY + (rowHeight - pointIcon.getMinimumHeight())
        / 2 + pointIcon.getMinimumHeight());
    pointIcon.draw(canvas);
    paint.setTextSize(headerTextSize);
    paint.setColor(headerColor);
    paint.setTextAlign(Align.LEFT);
    paint.getTextBounds("个股资金", 0, 4, textBounds);
    fontMetrics = paint.getFontMetricsInt();
    canvas.drawText("个股资金", 0 + margin * 2 + pointIcon.getMinimumWidth(), startY
        + (rowH / 2 - textBounds.height() / 2) - fontMetrics.ascent - 3, paint);

    rowH = rowHeight;
    arrowIcon.setBounds((width - arrowIconWidth) - margin, startY
        + (rowH - arrowIconHeight) / 2, (width - margin), startY
        + (rowH - arrowIconHeight) / 2 + arrowIconHeight);
    arrowIcon.draw(canvas);
    paint.setTextAlign(Align.LEFT);
    canvas.drawText("更多", (width - arrowIconWidth) - margin * 2 - pointIconWidth, startY
        + (rowH / 2 - textBounds.height() / 2) - fontMetrics.ascent - 3, paint);

    startY += rowHeight;
    paint.setTextSize(sectionTextSize);
    paint.setColor(dividerColor);
    canvas.drawLine(startX, startY, endX, startY, paint);

    // 表头
    paint.setTextAlign(Align.LEFT);
    paint.setColor(headerColor);
    fontMetrics = paint.getFontMetricsInt();
    paint.getTextBounds(indexItemLabels[0], 0, indexItemLabels[0].length(), textBounds);
    canvas.drawText(indexItemLabels[0], margin, startY + ((rowHeight - textBounds.height()) / 2)
        - fontMetrics.ascent, paint);

    paint.setTextAlign(Align.RIGHT);
    canvas.drawText(indexItemLabels[3], width - margin, startY
        + ((rowHeight - textBounds.height()) / 2) - fontMetrics.ascent, paint);

    paint.setTextAlign(Align.CENTER);
    canvas.drawText(indexItemLabels[2], width / 2 + columnSpacing * 3 / 2, startY
        + ((rowHeight - textBounds.height()) / 2) - fontMetrics.ascent, paint);
    canvas.drawText(indexItemLabels[1], width / 2 - columnSpacing * 3 / 2, startY
        + ((rowHeight - textBounds.height()) / 2) - fontMetrics.ascent, paint);

    startY += rowHeight;
    paint.setColor(dividerColor);
    canvas.drawLine(startX, startY, endX, startY, paint);

    // 内容
    if (plateData != null) {
      // Same row layout as the plate table, fed from plateData.
      for (int i = 0; i < plateData.size(); i++) {

        paint.setTextAlign(Align.LEFT);// 名称
        fontMetrics = paint.getFontMetricsInt();
        paint.setTextSize(nameTextSize);
        paint.setColor(nameColor);
        String text = plateData.get(i).texts[0];
        paint.getTextBounds(text, 0, text.length(), textBounds);
        boolean added = false;
        while (textBounds.width() > columnWidth) {
          added = true;
          text = text.substring(0, text.length() - 1);
          paint.getTextBounds(text, 0, text.length(), textBounds);
        }
        if (added) {
          text = text.substring(0, text.length() - 1) + "...";
        }

        canvas.drawText(text, margin + 0, startY + (rowHeight - nameTextSize - codeTextSize) / 3 + nameTextSize, paint);
        paint.setTextSize(codeTextSize);
        paint.setColor(codeColor);
        canvas.drawText(plateData.get(i).displayCode, margin + 0, startY
            + (rowHeight - nameTextSize - codeTextSize) * 2 / 3 + nameTextSize + codeTextSize, paint);

        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(nameTextSize);
        paint.setColor(plateData.get(i).colors[1]);
        canvas.drawText(plateData.get(i).texts[1], width / 2 - columnSpacing * 3 / 2, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);
        paint.setColor(plateData.get(i).colors[2]);
        canvas.drawText(plateData.get(i).texts[2], width / 2 + columnSpacing * 3 / 2, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);

        paint.setTextAlign(Align.RIGHT);
        paint.setColor(plateData.get(i).colors[3]);
        canvas.drawText(plateData.get(i).texts[3], width - margin, startY + (rowHeight - nameTextSize) / 2 + nameTextSize, paint);

        startY += rowHeight;
        paint.setColor(dividerColor);

        canvas.drawLine(startX, startY, endX, startY, paint);
      }
    }

    // 指数贡献
    rowH = rowHeight;
    // Index contribution title band. After it, rows are sized by contribTextSize and rowPadding
    // instead of rowHeight.
    pointIcon.setBounds(0 + margin, startY + (rowH - pointIconWidth) / 2, 0 + margin
        + pointIcon.getMinimumWidth(), startY + (rowH - pointIcon.getMinimumHeight()) / 2
        + pointIcon.getMinimumHeight());
    pointIcon.draw(canvas);
    paint.setTextSize(headerTextSize);
    paint.setColor(headerColor);
    paint.setTextAlign(Align.LEFT);
    paint.getTextBounds("指数贡献", 0, 4, textBounds);
    fontMetrics = paint.getFontMetricsInt();
    canvas.drawText("指数贡献", 0 + margin * 2 + pointIcon.getMinimumWidth(), startY
        + (rowH / 2 - textBounds.height() / 2) - fontMetrics.ascent - 3, paint);

    // 绘制指数贡献更多
    rowH = rowHeight;
    arrowIcon.setBounds((width - arrowIconWidth) - margin, startY
        + (rowH - arrowIconHeight) / 2, (width - margin), startY
        + (rowH - arrowIconHeight) / 2 + arrowIconHeight);
    arrowIcon.draw(canvas);
    paint.setTextAlign(Align.LEFT);
    canvas.drawText("更多", (width - arrowIconWidth) - margin * 2 - pointIconWidth, startY
        + (rowH / 2 - textBounds.height() / 2) - fontMetrics.ascent - 3, paint);

    startY += rowH;
    paint.setTextSize(sectionTextSize);
    paint.setColor(dividerColor);
    canvas.drawLine(startX, startY, endX, startY, paint);

    // 指数贡献详情：缩小字号直到一行放得下半屏
    int pos;
    int leftWidth, rightWidth, numWidth;
    int leftX, rightX, numX, colWidth;
    // This measures the three sample strings at the current size, then shrinks by 2. It stops once
    // name, rise and points fit into half the width less 8, or at 2 px. The size is kept in a field, so each
    // draw starts from the last fitted size and can only keep it or shrink it.
    while (true) {
      leftWidth = CanvasTextUtil.getTextWidth("浦发银行*", contribTextSize);
      rightWidth = CanvasTextUtil.getTextWidth("+00.00%", contribTextSize);
      numWidth = CanvasTextUtil.getTextWidth("+0.00", contribTextSize);
      contribTextSize -= 2;
      if ((leftWidth + rightWidth + numWidth) <= (viewWidth / 2 - 8) || contribTextSize < 2) {
        break;
      }
    }
    // The loop decrements after measuring, so adding 2 restores the size that was measured last.
    // Example: starting at 36 with no fit until 30, the loop leaves 28, and this line gives back
    // 30.
    contribTextSize += 2;
    // colWidth is half of the slack left in a half-width after the three sample widths. Example:
    // viewWidth 1080 and widths 200 + 180 + 130 give (540 - 510 - 8) / 2 = 11, so the change
    // column starts at 4 + 200 + 11 = 215.
    colWidth = (viewWidth / 2 - leftWidth - rightWidth - numWidth - 8) / 2;
    // Each contribution row advances pos + contribRowHeight, which is 2 * rowPadding +
    // contribTextSize; with rowPadding 24 and size 30 that is 78 px. onTouchEvent uses the same
    // pitch.
    contribRowHeight = rowPadding + contribTextSize;

    int baseY = startY;
    paint.setTextSize(contribTextSize);
    paint.setColor(headerColor);

    // Left half header: names at x 4, the rise label at rightX, and points right-aligned 10 px
    // left of the middle.
    leftX = 4;
    rightX = 4 + leftWidth + colWidth;
    numX = viewWidth - 10;
    pos = rowPadding;
    CanvasTextUtil.drawText(contribLabels[0], leftX, startY + pos, Align.LEFT,
        canvas, paint);
    CanvasTextUtil.drawText(contribLabels[1], rightX, startY + pos, Align.LEFT,
        canvas, paint);
    CanvasTextUtil.drawText(contribLabels[3], viewWidth / 2 - 10,
        startY + pos, Align.RIGHT, canvas, paint);

    // The right half header mirrors the left one, offset by half the width, with the fall label
    // and with points right-aligned 10 px from the right edge.
    leftX = viewWidth / 2 + 4;
    rightX = viewWidth / 2 + 4 + leftWidth + colWidth;
    numX = viewWidth - 10;
    CanvasTextUtil.drawText(contribLabels[0], leftX, startY + pos, Align.LEFT,
        canvas, paint);
    CanvasTextUtil.drawText(contribLabels[2], rightX, startY + pos, Align.LEFT,
        canvas, paint);
    CanvasTextUtil.drawText(contribLabels[3], numX, startY + pos, Align.RIGHT,
        canvas, paint);

    paint.setColor(dividerColor);

    startY += pos + contribRowHeight;
    canvas.drawLine(0, startY, viewWidth, startY, paint);

    // Rising contributors fill the left half. A name longer than four characters is cut to four
    // plus an asterisk, the same shape as the width sample. Change and points use the rise color,
    // and points are right-aligned 4 px left of the middle.
    if (maxContributors != null) {
      for (int i = 0; i < maxContributors.size(); i++) {
        ContributeItem item = maxContributors.get(i);
        String name = item.getName();
        if (item.getName().length() > 4) {
          name = item.getName().substring(0, 4) + "*";
        }
        pos = rowPadding;

        leftX = 4;
        rightX = 4 + leftWidth + colWidth;
        numX = viewWidth / 2 - 4;
        paint.setColor(nameColor);
        CanvasTextUtil.drawText(name, leftX, startY + pos, Align.LEFT,
            canvas, paint);
        paint.setColor(ColorUtil.getRiseFallColor(1));
        CanvasTextUtil.drawText(item.getRise(), rightX, startY + pos,
            Align.LEFT, canvas, paint);
        CanvasTextUtil.drawText(item.getPoint(), numX, startY + pos,
            Align.RIGHT, canvas, paint);
        startY += pos + contribRowHeight;

        paint.setColor(dividerColor);
        canvas.drawLine(0, startY, viewWidth / 2, startY, paint);
      }
    }
    // Remembers the bottom of the left column, so the right column can restart from the first data
    // row and the taller column decides the returned height.
    int leftEndY = startY;

    // Recomputes the Y under the contribution header: baseY + rowPadding + contribRowHeight, the
    // same step taken after the header.
    startY = baseY + contribRowHeight + rowPadding;

    if (minContributors != null) {
      for (int i = 0; i < minContributors.size(); i++) {
        ContributeItem item = minContributors.get(i);
        String name = item.getName();
        if (item.getName().length() > 4) {
          name = item.getName().substring(0, 4) + "*";
        }
        pos = rowPadding;

        leftX = viewWidth / 2 + 4;
        rightX = viewWidth / 2 + 4 + leftWidth + colWidth;
        numX = viewWidth - 4;
        paint.setColor(nameColor);
        CanvasTextUtil.drawText(name, leftX, startY + pos, Align.LEFT,
            canvas, paint);
        // Falling contributors use the fall color and are right-aligned 4 px from the right edge;
        // their dividers cover only the right half.
        paint.setColor(ColorUtil.getRiseFallColor(-1));
        CanvasTextUtil.drawText(item.getRise(), rightX, startY + pos,
            Align.LEFT, canvas, paint);
        CanvasTextUtil.drawText(item.getPoint(), numX, startY + pos,
            Align.RIGHT, canvas, paint);
        startY += pos + contribRowHeight;

        paint.setColor(dividerColor);
        canvas.drawLine(viewWidth / 2, startY, viewWidth, startY, paint);
      }
    }
    // Example: three rising rows and five falling rows leave the right column lower, so its Y is
    // kept; with the counts reversed, leftEndY wins.
    if (startY < leftEndY) {
      startY = leftEndY;
    }

    paint.setColor(dividerColor);
    // The vertical divider runs from the top of the contribution header to the returned bottom.
    canvas.drawLine(viewWidth / 2, baseY, viewWidth / 2, startY, paint);

    return startY;
  }

  /**
   * 设置股票绑定的容器
   */
  public void setHolder(MinChartContainer holder) {
    // Kept for data-model and activity lookups; no redraw is triggered.
    this.container = holder;
  }

  /**
   * 设置主题
   */
  public void setTheme(LookFace theme) {
    this.theme = theme;
    // Any theme other than BLACK takes the white branch. Only the white branch sets
    // whiteThemeColor, and neither branch swaps pointIcon. postInvalidate schedules the redraw and
    // may be called off the UI thread.
    if (theme == LookFace.BLACK) {
      dividerColor = 0xFF3A3A3B;
      headerColor = getResources().getColor(R.color.gray);
      nameColor = getResources().getColor(R.color.theme_black_stock_name);
      codeColor = getResources().getColor(R.color.theme_black_stock_code);
      arrowIcon = getResources().getDrawable(R.drawable.minute_index_arrow);
      highlightColor = 0xFFFFFFFF;
      panelBackgroundColor = 0xFF1E2026;
      headerTextColor = 0xFFB4BDCE;
      headerBackgroundColor = 0xFF468DEF;
    } else {
      headerColor = 0xFF222222;
      dividerColor = 0xFFD6D6D6;
      headerTextColor = 0xFF666666;
      nameColor = getResources().getColor(R.color.theme_white_stock_name);
      codeColor = getResources().getColor(R.color.theme_white_stock_code);
      arrowIcon = getResources().getDrawable(R.drawable.minute_index_arrow_white);
      whiteThemeColor = 0xFF666666;
      highlightColor = 0xFF000000;
      panelBackgroundColor = 0xFFF0F0F5;
      headerBackgroundColor = 0xFF245FB6;
    }
    postInvalidate();
  }

  /**
   * 设置股票类型
   */
  public void setStockType(int stockType) {
    // Only stores the type. Neither this setter nor the data setters below invalidate, so callers
    // must trigger a redraw after changing them.
    this.stockType = stockType;
  }

  /**
   * 设置成分股
   */
  public void setStockData(List<TableLayoutGroup.RowData> data) {
    // Keeps the caller's list object itself, so later changes to it show on the next draw and
    // clearData empties it.
    stockData = data;
  }

  /**
   * 设置板块资金流向
   */
  public void setPlateData(List<TableLayoutGroup.RowData> data) {
    plateData = data;
  }

  /**
   * 设置涨幅榜和跌幅榜
   */
  public void setMaxContrs(Vector<ContributeItem> max) {
    maxContributors = max;
  }

  public void setMinContrs(Vector<ContributeItem> min) {
    minContributors = min;
  }

  /**
   * 响应点击事件
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Hit-testing happens only on ACTION_UP, which returns false after acting; DOWN, MOVE and any
    // other action return true, so the view keeps receiving the gesture. Bands are numbered from 1
    // by index = y / rowHeight + 1. The CDR/GDR and sanban branches recompute the index because
    // their first two bands are headerHeight tall.
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        break;
      case MotionEvent.ACTION_MOVE:
        break;
      case MotionEvent.ACTION_UP:
        int y = (int) event.getY();
        // Example: rowHeight 135 and y = 300 give 300 / 135 + 1 = 3, the first data row below the
        // title (1) and the column header (2).
        int index = y / rowHeight + 1;
        int x = (int) event.getX();

        if (stockType == TYPE_PLATE_MEMBERS
            || stockType == TYPE_INDEX_MEMBERS) {// 点击板块成分股
          // With an empty list, every tap is ignored, including taps on the title band.
          if (stockData == null || stockData.size() == 0) {
            return false;
          }

          if (index == 2) {
            // 此行为表头,不予处理
            return false;
          } else if (index == 1) {
            if (stockType == TYPE_INDEX_MEMBERS) {// 如果是指数成分股
              Bundle param = new Bundle();
              StockVo vo = container.getHolder().getDataModel();
              // Picks the market id for the member list from the current index code, with 56 as
              // the default; the id goes unchanged into MarketVo.
              int mIds = 56;
              if (vo.getCode().equals("SH000016")) {
              } else if (vo.getCode().equals("SZ399300")) {
                mIds = 26;
              } else if (vo.getCode().equals("SH000300")) {
                mIds = 26;
              }
              MarketVo mv = new MarketVo(vo.getName(), false, false, mIds);
              param.putParcelable("market_vo", mv);
              Intent intent =
                  new Intent(getCurrentActivityContext(),
                      MarketListScreenActivity.class);
              intent.putExtras(param);
              getCurrentActivityContext().startActivity(intent);
            } else {
              Bundle param = new Bundle();
              StockVo vo = container.getHolder().getDataModel();
              // The funds list is looked up by market name, and the tap is dropped when none
              // exists. The board code and name are passed as extras, and Functions.recordEvent is
              // called with the board code and 20470.
              MarketVo mv = MarketManager.get().getMarketVoByName("成分股资金");
              if (mv == null) {
                return false;
              }
              param.putString("bkStockCode", vo.getCode());
              param.putString("bkStockName", vo.getName());
              param.putParcelable("market_vo", mv);

              Intent intent =
                  new Intent(getCurrentActivityContext(),
                      MarketListScreenActivity.class);
              intent.putExtras(param);
              getCurrentActivityContext().startActivity(intent);
              int entry = 20470;
              Functions.recordEvent(vo.getCode(), entry);
            }
          } else if (index >= 3) {
            // 成分股
            Vector<StockVo> vector = new Vector<StockVo>();
            // Builds the full list so the stock screen can page through all members. extraData[0]
            // must hold the code as a String.
            for (TableLayoutGroup.RowData data : stockData) {
              StockVo stock = new StockVo(data.texts[0], (String) data.extraData[0], data.type, data.marked);
              vector.add(stock);
            }
            // For plate members, a tap exactly one row below the last member (index - 3 equal to
            // the size) opens the same funds list as the title; with 10 members, for example, that
            // is index 13. Other indexes open the member at index - 3.
            if (stockType == TYPE_PLATE_MEMBERS && index - 3 == vector.size()) {
              Bundle param = new Bundle();
              StockVo vo = container.getHolder().getDataModel();
              MarketVo mv = MarketManager.get().getMarketVoByName("成分股资金");
              if (mv == null) {
                return false;
              }
              param.putString("bkStockCode", vo.getCode());
              param.putString("bkStockName", vo.getName());
              param.putParcelable("market_vo", mv);

              Intent intent =
                  new Intent(getCurrentActivityContext(),
                      MarketListScreenActivity.class);
              intent.putExtras(param);
              getCurrentActivityContext().startActivity(intent);
              int entry = 20470;
              Functions.recordEvent(vo.getCode(), entry);
            } else {
              Bundle param = new Bundle();
              param.putParcelable("stock_vo", vector.get(index - 3));
              PageNavigator.openStockWithList(getRootView().getContext(), vector, index - 3, param);
            }
          }
        } else if (stockType == TYPE_CDR || stockType == TYPE_GDR) {
          // The bands here are headerHeight, headerHeight, then rowHeight rows, so the index is
          // recomputed. Example: headerHeight 90, rowHeight 135 and y = 300 give (300 - 180) / 135
          // + 3 = 3, the first linked security. Indexes 1 and 2 do nothing.
          StockVo vo = container.getHolder().getDataModel();
          if (vo != null) {
            ArrayList<Stock3214Vo> list = vo.getStock3214List();
            if (list != null && list.size() > 0) {
              // 前两行为标题栏高度，其后为列表行高
              if (y <= headerHeight * 2) {
                index = y / headerHeight + 1;
              } else {
                index = (y - headerHeight * 2) / rowHeight + 1 + 2;
              }
              if (index >= 3) {
                Vector<StockVo> vector = new Vector<StockVo>();
                for (Stock3214Vo data : list) {
                  StockVo stock =
                      new StockVo(data.name, data.code, 1, false);
                  vector.add(stock);
                }
                Bundle param = new Bundle();
                param.putParcelable("stock_vo", vector.get(index - 3));
                PageNavigator.openStockWithList(getCurrentActivityContext(), vector, index - 3, param);
              }
            }
          }
        } else if (stockType == TYPE_US_INDEX_MEMBERS) {// 点击指数成分股
          if (stockData == null || stockData.size() == 0) {
            return false;
          }
          if (index == 2) {
            // 此行为表头,不予处理
            return false;
          } else if (index == 1) {
            Bundle param = new Bundle();
            StockVo vo = container.getHolder().getDataModel();
            // Picks the market id from the index code, with 208 for codes not listed; the id is
            // passed unchanged.
            int mIds = 208;

            if (vo.getCode().equals("IXDJIA")) {// 道琼斯
              mIds = 2300;
            } else if (vo.getCode().equals("IXSPX")) {// 标准普尔
              mIds = 208;
            } else if (vo.getCode().equals("IXNDX")) {// 纳斯达克
              mIds = 210;
            } else if (vo.getCode().equals("HKHSI")) {
              mIds = 2000;
            } else if (vo.getCode().equals("HKHSCEI")) {//国企指数
              mIds = 2001;
            }
            MarketVo mv = new MarketVo(vo.getName(), false, false, mIds);
            param.putParcelable("market_vo", mv);
            Intent intent =
                new Intent(getCurrentActivityContext(),
                    MarketListScreenActivity.class);
            intent.putExtras(param);
            getCurrentActivityContext().startActivity(intent);
          } else if (index >= 3) {
            // 成分股
            Vector<StockVo> vector = new Vector<StockVo>();
            for (TableLayoutGroup.RowData data : stockData) {
              StockVo stock = new StockVo(data.texts[0], (String) data.extraData[0], data.type, data.marked);
              vector.add(stock);
            }
            Bundle param = new Bundle();
            param.putParcelable("stock_vo", vector.get(index - 3));
            PageNavigator.openStockWithList(getRootView().getContext(), vector, index - 3, param);
          }
        }else if (stockType == TYPE_SANBAN_MEMBERS) {// 三板指数成分股
          // With an empty list, every tap is dropped, including taps on the title.
          if (stockData == null || stockData.size() == 0) {
            return false;
          }
          // 前两行为标题栏高度，其后为列表行高
          if (y <= headerHeight * 2) {
            index = y / headerHeight + 1;
          } else {
            index = (y - headerHeight * 2) / rowHeight + 1 + 2;
          }

          if (index == 2) {
            // 此行为表头,不予处理
            return false;
          } else if (index == 1) {
            Bundle param = new Bundle();
            StockVo vo = container.getHolder().getDataModel();
            int mIds;
            // Market id 139 is used for every code except SO899002, which uses 138.
            if ("SO899001".equals(vo.getCode())) {
              mIds = 139;
            } else if ("SO899002".equals(vo.getCode())) {
              mIds = 138;
            } else {
              mIds = 139;
            }

            MarketVo mv = new MarketVo(vo.getName(), false, false, mIds);
            param.putParcelable("market_vo", mv);
            Intent intent =
                new Intent(getCurrentActivityContext(),
                    MarketListScreenActivity.class);
            intent.putExtras(param);
            getCurrentActivityContext().startActivity(intent);
          } else if (index >= 3) {
            // 成分股
            Vector<StockVo> vector = new Vector<StockVo>();
            for (TableLayoutGroup.RowData data : stockData) {
              StockVo stock = new StockVo(data.texts[0], (String) data.extraData[0], data.type, data.marked);
              vector.add(stock);
            }
            Bundle param = new Bundle();
            param.putParcelable("stock_vo", vector.get(index - 3));
            PageNavigator.openStockWithList(getRootView().getContext(), vector, index - 3, param);
          }
        }
        else if (stockType == TYPE_PLATE_FUNDS) {// 点击板块资金
          // The fixed indexes below assume exactly six rows in each table: 1 is the plate title, 2
          // the header, 3 to 8 the plate rows, 9 the stock funds title, 10 its header, 11 to 16
          // the stock rows, 17 the contribution title, and higher values the contribution rows.
          // Any other row count makes the whole tap a no-op.
          if (stockData == null || stockData.size() != 6) {
            return false;
          }
          if (plateData == null || plateData.size() != 6) {
            return false;
          }
          if (index == 2 || index == 10) {
            return false;
          } else if (index == 1) {
            // Title taps open function screens by ids 38 and 34, with the activity taken from the
            // container's holder chain.
            PageNavigator.openFunctionScreen(container.getHolder().getHolder().getActivity(), null, 38);
          } else if (index == 9) {
            PageNavigator.openFunctionScreen(container.getHolder().getHolder().getActivity(), null, 34);
          } else if (index >= 11 && index <= 16) {
            // Maps 11..16 to 1..6, and then to plateData positions 0..5.
            index -= 10;
            // 个股资金
            Vector<StockVo> vector = new Vector<StockVo>();
            for (TableLayoutGroup.RowData data : plateData) {
              StockVo stock = new StockVo(data.texts[0], (String) data.extraData[0], data.type, data.marked);
              vector.add(stock);
            }
            Bundle param = new Bundle();
            param.putParcelable("stock_vo", vector.get(index - 1));
            PageNavigator.openStockWithList(getRootView().getContext(), vector, index - 1, param);
          } else if (index >= 3 && index <= 8) {
            // 板块资金
            if (stockData != null && stockData.size() > 0) {
              Vector<StockVo> vector = new Vector<StockVo>();
              for (TableLayoutGroup.RowData data : stockData) {
                StockVo stock = new StockVo(data.texts[0], (String) data.extraData[0], data.type, data.marked);
                vector.add(stock);
              }
              Bundle param = new Bundle();
              // Plate rows 3..8 map to stockData positions 0..5.
              param.putParcelable("stock_vo", vector.get(index - 3));
              PageNavigator.openStockWithList(getRootView().getContext(), vector, index - 3, param);

            } else if (plateData != null && plateData.size() > 0) {
              Vector<StockVo> vector = new Vector<StockVo>();
              for (TableLayoutGroup.RowData data : plateData) {
                StockVo stock = new StockVo(data.texts[0], (String) data.extraData[0], data.type, data.marked);
                vector.add(stock);
              }
              Bundle param = new Bundle();
              param.putParcelable("stock_vo", vector.get(index - 3));
              PageNavigator.openStockWithList(getRootView().getContext(), vector, index - 3, param);

            }
          } else if (index == 17) {
            // The contribution title opens the holder's contribution view when a holder is
            // present.
            if (container != null && container.getHolder() != null) {
              container.getHolder().openIndexContribution();
            }
          } else if (index > 17) {
            // Shifts y to the top of the contribution header, which starts after 17 rowHeight
            // bands. The half that was tapped picks the list: left for rising contributors, right
            // for falling ones.
            y -= rowHeight * 17;
            index = 0;
            if (x < viewWidth / 2) {
              index = 0;
            } else {
              index = 1;
            }
            // The pitch here must match the drawing loop, which advances rowPadding +
            // contribRowHeight per row. The first slot is the label row, so every offset is
            // stepped back by one. For example, with a pitch of 70, y = 100
            // gives 1, which becomes 0 and means the first contributor.
            int selectedIndex = y / (contribRowHeight + rowPadding);
            if (y % (contribRowHeight + rowPadding) == 0) {
              // 命中
              selectedIndex--;
            } else {
              selectedIndex--;
            }
            // A tap on the contribution header gives -1 and is ignored, and a position beyond the
            // list size is ignored as well.
            if (selectedIndex < 0) {
              return false;
            }
            if (index == 0) {
              if (maxContributors != null) {
                if (selectedIndex >= maxContributors.size())
                  return false;
                // Opens the single contributor as type 1, unmarked, and also passes its code as
                // the code extra.
                StockVo stockVo =
                    new StockVo(maxContributors.get(selectedIndex).getName(),
                        maxContributors.get(selectedIndex).getCode(), 1, false);

                Bundle extras = new Bundle();
                extras.putString("code", maxContributors.get(selectedIndex).getCode());
                PageNavigator.openStock(getRootView().getContext(), stockVo, extras);

              }
            } else {
              if (minContributors != null) {
                if (selectedIndex >= minContributors.size())
                  return false;
                StockVo stockVo =
                    new StockVo(minContributors.get(selectedIndex).getName(),
                        minContributors.get(selectedIndex).getCode(), 1, false);
                Bundle extras = new Bundle();
                extras.putString("code", minContributors.get(selectedIndex).getCode());
                PageNavigator.openStock(getRootView().getContext(), stockVo, extras);
              }
            }
          }
        }
        return false;
    }
    return true;
  }

  /**
   * Empties the lists in place, which also clears the caller's list objects, and zeroes
   * measuredHeight so the next onDraw sees a different height and applies it again. The
   * contributors and stockType are left as they are.
   */
  public void clearData() {
    if (stockData != null) {
      stockData.clear();
    }
    if (plateData != null) {
      plateData.clear();
    }
    measuredHeight = 0;
  }

  /**
   * Starts activities from the holder's activity when the whole chain is present, and otherwise
   * from the root view's context.
   */
  private Context getCurrentActivityContext() {
    if (container == null || container.getHolder() == null
        || container.getHolder().getHolder() == null
        || container.getHolder().getHolder().getActivity() == null) {
      return getRootView().getContext();
    } else {
      return container.getHolder().getHolder().getActivity();
    }
  }

  /**
   * Supplies viewWidth for every layout formula and resets measuredHeight to the real height, so
   * onDraw requests layout only when the drawn height differs from it.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    measuredHeight = h;
  }
}
