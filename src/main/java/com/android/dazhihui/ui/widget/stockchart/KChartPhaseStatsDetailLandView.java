/*
 * Summarizes a chosen range of K-line bars as text in a landscape strip. updateStats turns the
 * first and last visible bar indexes into twelve formatted strings with matching colors, read from
 * the StockVo held by the fragment's chart container, then calls invalidate. onDraw places these
 * strings. The left half shows the start and end dates with a reference and a final price, above
 * an auto-shrinking change amount and change percent. The right half shows a grid of three columns
 * by two rows of label/value pairs. setHolder must be called first; until then updateStats and
 * onDraw do nothing. setTheme swaps the palette.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.ColorUtil;
import com.android.dazhihui.util.DisplayUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.VolumeFormat;

/**
 * values and colors are parallel arrays of twelve entries filled by updateStats; labels holds six
 * entries that pair with values 6 to 11 in the right-hand grid.
 */
public class KChartPhaseStatsDetailLandView extends View {
    private Rect bounds;
    private int[] colors;
    private StockChartFragment chartFragment;
    private String[] labelNames;
    private String[] labels;
    private int labelTextSize;
    /**
     * Starting colors; the constructor calls setTheme, which overwrites all three straight away.
     */
    private int labelColor = -4932146;
    private int valueColor = -14540254;
    private int upColor = -409087;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. This one paint is reused for every string, so each draw
     * sets the size and color it needs first.
     */
    private Paint paint = new Paint(1);
    /**
     * Holds right-grid label measurements, kept apart from bounds, which serves the left half and
     * the bottom row.
     */
    private Rect textBounds = new Rect();
    private int margin;
    private int spacing;
    private int valueTextSize;
    private int headerTextSize;
    private int gap;
    private String[] values;
    private StockVo stockData;

    public KChartPhaseStatsDetailLandView(Context context) {
        this(context, null, 0);
    }

    public KChartPhaseStatsDetailLandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the spacing, margin, gap and text sizes once from dimension resources. The label names
     * come from a string array that must hold at least six entries, because onDraw reads labels[0]
     * to labels[5].
     */
    public KChartPhaseStatsDetailLandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.bounds = new Rect();
        Resources res = context.getResources();
        this.spacing = res.getDimensionPixelOffset(R.dimen.dip4);
        this.margin = res.getDimensionPixelOffset(R.dimen.dip5);
        this.labelNames = getResources().getStringArray(R.array.klinephasestats_label);
        this.valueTextSize = getResources().getDimensionPixelSize(R.dimen.font12);
        this.gap = res.getDimensionPixelSize(R.dimen.dip5);
        this.labelTextSize = getResources().getDimensionPixelSize(R.dimen.font10);
        this.headerTextSize = getResources().getDimensionPixelSize(R.dimen.font12);
        setTheme(AppConfig.getInstance().getLookFace());
    }

    /**
     * minIndex and maxIndex are relative to the visible window. Adding the K-line offset turns
     * them into indexes into the full data arrays. Nothing happens when there is no holder, no
     * container or no data model.
     */
    public void updateStats(int minIndex, int maxIndex) {
        int startIndex;
        int dayClose;
        if (this.chartFragment != null && this.chartFragment.getStockChartContainer() != null) {
            StockVo s = this.chartFragment.getStockChartContainer().getDataModel();
            if (s != null) {
                s.getCCTag();
                int kLineOffset = s.getKLineOffset();
                int[][] kdata = s.getKData();
                long[] volData = s.getKVolData();
                long[] amountData = s.getKAmountData();
                int reserveDecimal = s.getmDecimalLen();
                // labels is set before values, so once values is non-null, onDraw can count on
                // labels too.
                this.labels = this.labelNames;
                long[][] avagPrices = this.chartFragment.getStockChartContainer().getKChartContainer().getAvgPrice();
                if (!(avagPrices == null || kdata == null)) {
                    this.values = new String[12];
                    this.colors = new int[12];
                    // Example: minIndex 3, maxIndex 10, offset 100 and avgPrices of length 105
                    // give a start of 103 and an end clamped to 104. The clamps use avgPrices
                    // only, so the next check also guards against indexing past kdata.
                    int offsetMinIndex = minIndex + kLineOffset;
                    int endIndex = maxIndex + kLineOffset;
                    if (offsetMinIndex > avagPrices.length - 1) {
                        startIndex = avagPrices.length - 1;
                    } else {
                        startIndex = offsetMinIndex;
                    }
                    if (endIndex > avagPrices.length - 1) {
                        endIndex = avagPrices.length - 1;
                    }
                    // A negative index or one past kdata stops the update here, before invalidate
                    // is called.
                    if (startIndex < 0 || endIndex < 0 || startIndex >= kdata.length || endIndex >= kdata.length) {
                        return;
                    }
                    String date = String.valueOf(kdata[startIndex][0]);
                    if (date.length() <= 2) {
                        return;
                    }
                    // An 8-digit value is split into 4-2-2 groups, so 12345678 becomes
                    // "1234-56-78". Values of 2 characters or fewer stop the update.
                    if (date.length() == 8) {
                        date = new StringBuffer().append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, date.length())).toString();
                    }
                    // For period values of 5 or below, the plain date is replaced by
                    // Functions.formatKLineTime. A result of 9 characters or fewer stops the
                    // update.
                    if (this.chartFragment.getStockChartContainer().getKChartContainer().getKLinePeriodValue() <= 5) {
                        date = Functions.formatKLineTime(kdata[startIndex][0]);
                        if (date.length() <= 9) {
                            return;
                        }
                    }
                    String minDay = date;
                    this.values[0] = minDay;
                    this.colors[0] = this.upColor;
                    String endDate = String.valueOf(kdata[endIndex][0]);
                    if (endDate.length() <= 2) {
                        return;
                    }
                    if (endDate.length() == 8) {
                        endDate = new StringBuffer().append(endDate.substring(0, 4)).append("-").append(endDate.substring(4, 6)).append("-").append(endDate.substring(6, endDate.length())).toString();
                    }
                    // The end date gets the same checks and formatting as the start date.
                    if (this.chartFragment.getStockChartContainer().getKChartContainer().getKLinePeriodValue() <= 5) {
                        endDate = Functions.formatKLineTime(kdata[endIndex][0]);
                        if (endDate.length() <= 9) {
                            return;
                        }
                    }
                    String maxDay = endDate;
                    // Reference price: previous close, or the open of the first bar
                    if (startIndex > 0) {
                        dayClose = kdata[startIndex - 1][4];
                    } else {
                        dayClose = kdata[startIndex][1];
                    }
                    this.values[1] = maxDay;
                    this.colors[1] = this.upColor;
                    // Slot 2 is the reference price and slot 3 is the end bar's close. Slot 4 is
                    // their difference and slot 5 the percent change, both colored by
                    // ColorUtil.getCompareColor from the same two prices.
                    this.values[2] = ChartFormat.formatPrice(dayClose, reserveDecimal);
                    this.colors[2] = this.valueColor;
                    this.values[3] = ChartFormat.formatPrice(kdata[endIndex][4], reserveDecimal);
                    this.colors[3] = this.valueColor;
                    this.values[4] = ChartFormat.formatPrice(kdata[endIndex][4] - dayClose, reserveDecimal);
                    this.colors[4] = ColorUtil.getCompareColor(kdata[endIndex][4], dayClose);
                    this.values[5] = ChartFormat.formatChangePercent(kdata[endIndex][4], dayClose);
                    this.colors[5] = this.colors[4];
                    // The scan covers start to end inclusive. It keeps the largest of column 2 and
                    // the smallest of column 3, sums both volume arrays as longs, and sums column
                    // 4.
                    int maxHighPrice = Integer.MIN_VALUE;
                    int minLowPrice = Integer.MAX_VALUE;
                    long totalCount = 0;
                    long totalAmout = 0;
                    long sum = 0;
                    for (int i = startIndex; i <= endIndex; i++) {
                        if (kdata[i][2] > maxHighPrice) {
                            maxHighPrice = kdata[i][2];
                        }
                        if (kdata[i][3] < minLowPrice) {
                            minLowPrice = kdata[i][3];
                        }
                        totalCount += volData[i];
                        totalAmout += amountData[i];
                        sum += kdata[i][4];
                    }
                    // Integer division truncates. Two bars with closes 1001 and 1002 give a sum of
                    // 2003 and an average of 1001.
                    int avg = (int) (sum / ((endIndex - startIndex) + 1));
                    this.values[6] = ChartFormat.formatPrice(maxHighPrice, reserveDecimal);
                    this.colors[6] = this.valueColor;
                    this.values[7] = ChartFormat.formatPrice(minLowPrice, reserveDecimal);
                    this.colors[7] = this.valueColor;
                    this.values[8] = ChartFormat.formatPrice(avg, reserveDecimal);
                    this.colors[8] = this.valueColor;
                    // Slot 9 shows "--" when getmData2939 is null or its decoded entry 6 is zero.
                    // Otherwise formatRatio gets the period volume plus that count, and the count.
                    long stkCount = s.getmData2939() == null ? 0L : ChartFormat.decodeLong(s.getmData2939()[6]);
                    if (stkCount != 0) {
                        this.values[9] = ChartFormat.formatRatio(totalCount + stkCount, stkCount);
                        this.colors[9] = this.valueColor;
                    } else {
                        this.values[9] = "--";
                        this.colors[9] = this.valueColor;
                    }
                    // Starts from Functions.formatNumber, and is replaced by VolumeFormat.format
                    // when either predicate matches the stock; both branches make the same call.
                    this.values[10] = Functions.formatNumber(String.valueOf(totalCount));
                    if (Functions.usesVolumeFormat(s)) {
                        this.values[10] = VolumeFormat.format(String.valueOf(totalCount), true);
                    } else if (Functions.usesDisplayFormat(s)) {
                        this.values[10] = VolumeFormat.format(String.valueOf(totalCount), true);
                    }
                    this.colors[10] = this.valueColor;
                    if (totalAmout != 0) {
                        // Appending "0000" to the digits scales the total by 10,000 before
                        // formatting, so 35 becomes "350000". A zero total shows "--".
                        this.values[11] = Functions.formatNumber(String.valueOf(totalAmout) + "0000");
                    } else {
                        this.values[11] = "--";
                    }
                    this.colors[11] = this.valueColor;
                }
                // Runs even when avgPrices or kdata was null, so the view redraws with whatever
                // values it already held.
                invalidate();
            }
        } else {
            return;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing until updateStats has filled values and a holder with a data model is
        // present.
        if (this.chartFragment != null && this.values != null && this.chartFragment.getStockChartContainer() != null) {
            this.stockData = this.chartFragment.getStockChartContainer().getDataModel();
            if (this.stockData != null) {
                int x = getWidth();
                int tHeight = getHeight();
                // mx splits the width into halves, and sectionWidth splits the left half into two
                // columns. Width 800 with margin 5 gives mx 400 and sectionWidth 197.
                int mx = x / 2;
                int sectionWidth = (mx - this.margin) / 2;
                int maxHeight = (tHeight - (this.spacing * 3)) / 2;
                canvas.save();
                this.paint.setTextSize(this.valueTextSize);
                this.paint.getTextBounds(this.values[0], 0, this.values[0].length(), this.bounds);
                this.paint.setColor(this.colors[0]);
                int leftStart = this.margin;
                // Subtracting the negative ascent puts the baseline one ascent below paddingTop
                // plus spacing, so the top of the text sits at that offset.
                canvas.drawText(this.values[0], (float) leftStart, ((float) (getPaddingTop() + this.spacing)) - this.paint.getFontMetrics().ascent, this.paint);
                // Each price is placed just after its date's measured width plus gap, so bounds
                // must be remeasured for values[1] before the right column is placed.
                int leftCloseX = leftStart + this.bounds.width() + this.gap;
                this.paint.setColor(this.colors[2]);
                canvas.drawText(this.values[2], (float) leftCloseX, ((float) (getPaddingTop() + this.spacing)) - this.paint.getFontMetrics().ascent, this.paint);
                this.paint.getTextBounds(this.values[1], 0, this.values[1].length(), this.bounds);
                this.paint.setColor(this.colors[1]);
                int rightStart = sectionWidth + this.margin;
                canvas.drawText(this.values[1], (float) rightStart, ((float) (getPaddingTop() + this.spacing)) - this.paint.getFontMetrics().ascent, this.paint);
                int rightCloseX = rightStart + this.bounds.width() + this.gap;
                this.paint.setColor(this.colors[3]);
                canvas.drawText(this.values[3], (float) rightCloseX, ((float) (getPaddingTop() + this.spacing)) - this.paint.getFontMetrics().ascent, this.paint);
                this.paint.setTextSize(this.labelTextSize);
                this.paint.getTextBounds("涨跌额：", 0, 4, this.bounds);
                this.paint.setColor(this.labelColor);
                int changeLabelX = this.margin;
                // The bottom-row baseline lifts the text off the bottom edge by spacing plus the
                // measured label height and the font's descent.
                canvas.drawText("涨跌额：", (float) changeLabelX, (((((float) tHeight) - ((float) this.spacing)) - ((float) this.bounds.height())) - this.paint.getFontMetrics().ascent) - this.paint.getFontMetrics().descent, this.paint);
                int changeX = changeLabelX + this.bounds.width() + (this.labelTextSize / 2);
                // The value starts at twice the label size and shrinks in 2 px steps until it fits
                // beside its label and within maxHeight, or until it reaches 2 px.
                int valueSize = this.labelTextSize * 2;
                this.paint.setTextSize(valueSize);
                this.paint.getTextBounds(this.values[4], 0, this.values[4].length(), this.bounds);
                // Shrink the text until it fits the left section
                while (valueSize > 2 && (this.bounds.width() + changeX > sectionWidth || this.bounds.height() > maxHeight)) {
                    valueSize -= 2;
                    this.paint.setTextSize(valueSize);
                    this.paint.getTextBounds(this.values[4], 0, this.values[4].length(), this.bounds);
                }
                this.paint.setColor(this.colors[4]);
                canvas.drawText(this.values[4], (float) changeX, (((((float) tHeight) - ((float) this.spacing)) - ((float) this.bounds.height())) - this.paint.getFontMetrics().ascent) - this.paint.getFontMetrics().descent, this.paint);
                this.paint.setTextSize(this.labelTextSize);
                this.paint.getTextBounds("涨跌幅：", 0, 4, this.bounds);
                this.paint.setColor(this.labelColor);
                int percentLabelX = sectionWidth + this.margin;
                canvas.drawText("涨跌幅：", (float) percentLabelX, (((((float) tHeight) - ((float) this.spacing)) - ((float) this.bounds.height())) - this.paint.getFontMetrics().ascent) - this.paint.getFontMetrics().descent, this.paint);
                int percentX = percentLabelX + this.bounds.width() + (this.labelTextSize / 2);
                int percentSize = this.labelTextSize * 2;
                this.paint.setTextSize(percentSize);
                this.paint.getTextBounds(this.values[5], 0, this.values[5].length(), this.bounds);
                // Shrink the text until it fits the right section
                while (percentSize > 2 && (this.bounds.width() + percentX > sectionWidth * 2 || this.bounds.height() > maxHeight)) {
                    percentSize -= 2;
                    this.paint.setTextSize(percentSize);
                    this.paint.getTextBounds(this.values[5], 0, this.values[5].length(), this.bounds);
                }
                this.paint.setColor(this.colors[5]);
                canvas.drawText(this.values[5], (float) percentX, (((((float) tHeight) - ((float) this.spacing)) - ((float) this.bounds.height())) - this.paint.getFontMetrics().ascent) - this.paint.getFontMetrics().descent, this.paint);
                this.paint.setTextSize(this.headerTextSize);
                this.paint.getTextBounds("最高", 0, 2, this.textBounds);
                this.textBounds.height();
                // rowSpace is a third of the height left after two header-sized lines. offset is
                // one third of the right half less two margins, and serves as the column width.
                int rowSpace = (tHeight - (this.headerTextSize * 2)) / 3;
                int rightX = mx + this.margin;
                int offset = (mx - (this.margin * 2)) / 3;
                this.paint.setColor(this.labelColor);
                // Sets the top-row baseline; the bottom row sits rowSpace plus one label height
                // lower.
                float itemY = (float) (rowSpace - (int) this.paint.getFontMetrics().ascent);
                canvas.drawText(this.labels[0], (float) rightX, itemY, this.paint);
                // The label is measured after it is drawn, and textBounds then does two jobs:
                // placing the value to its right and setting that column's lower-row baseline.
                // That makes this order required.
                this.paint.getTextBounds(this.labels[0], 0, this.labels[0].length(), this.textBounds);
                this.paint.setColor(this.colors[6]);
                canvas.drawText(this.values[6], (float) (this.textBounds.width() + rightX + this.gap), itemY, this.paint);
                float rowBase = rowSpace + itemY;
                float lowLeftY = this.textBounds.height() + rowBase;
                this.paint.setColor(this.labelColor);
                canvas.drawText(this.labels[1], (float) rightX, lowLeftY, this.paint);
                this.paint.getTextBounds(this.labels[1], 0, this.labels[1].length(), this.textBounds);
                this.paint.setColor(this.colors[7]);
                canvas.drawText(this.values[7], (float) (this.textBounds.width() + rightX + this.gap), lowLeftY, this.paint);
                // The middle column starts one offset to the right and pairs labels 2 and 3 with
                // the average and slot 9.
                int middleX = offset + rightX;
                this.paint.setColor(this.labelColor);
                canvas.drawText(this.labels[2], (float) middleX, itemY, this.paint);
                this.paint.getTextBounds(this.labels[2], 0, this.labels[2].length(), this.textBounds);
                this.paint.setColor(this.colors[8]);
                canvas.drawText(this.values[8], (float) (this.textBounds.width() + middleX + this.gap), itemY, this.paint);
                float lowMiddleY = this.textBounds.height() + rowBase;
                this.paint.setColor(this.labelColor);
                canvas.drawText(this.labels[3], (float) middleX, lowMiddleY, this.paint);
                this.paint.getTextBounds(this.labels[3], 0, this.labels[3].length(), this.textBounds);
                this.paint.setColor(this.colors[9]);
                canvas.drawText(this.values[9], (float) (this.textBounds.width() + middleX + this.gap), lowMiddleY, this.paint);
                // The last column pairs labels 4 and 5 with the summed volume and the scaled
                // amount.
                int farX = middleX + offset;
                this.paint.setColor(this.labelColor);
                canvas.drawText(this.labels[4], (float) farX, itemY, this.paint);
                this.paint.getTextBounds(this.labels[4], 0, this.labels[4].length(), this.textBounds);
                this.paint.setColor(this.colors[10]);
                canvas.drawText(this.values[10], (float) (this.textBounds.width() + farX + this.gap), itemY, this.paint);
                float lowRightY = rowBase + this.textBounds.height();
                this.paint.setColor(this.labelColor);
                canvas.drawText(this.labels[5], (float) farX, lowRightY, this.paint);
                this.paint.getTextBounds(this.labels[5], 0, this.labels[5].length(), this.textBounds);
                this.paint.setColor(this.colors[11]);
                canvas.drawText(this.values[11], (float) (farX + this.textBounds.width() + this.gap), lowRightY, this.paint);
                canvas.restore();
            }
        }
    }

    /**
     * Supplies the fragment whose chart container provides the data model and the K-line container
     * for updateStats and onDraw.
     */
    public void setHolder(StockChartFragment stockChartFragment) {
        this.chartFragment = stockChartFragment;
    }

    /**
     * Any value other than LookFace.WHITE gets the second palette. postInvalidate lets the redraw
     * be requested from any thread.
     */
    public void setTheme(LookFace themeId) {
        if (themeId == LookFace.WHITE) {
            this.labelColor = -10066330;
            this.upColor = -12686651;
            this.valueColor = -14540254;
        } else {
            this.labelColor = -4932146;
            this.upColor = -409087;
            this.valueColor = -1182986;
        }
        postInvalidate();
    }
}
