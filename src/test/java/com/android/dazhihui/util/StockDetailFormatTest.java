/*
 * Checks how StockDetailFormat turns detail labels into value texts and colours for a StockVo. It
 * also checks how the ChartFormat, Functions, VolumeFormat and DisplayUtils helpers format
 * numbers. Prices are integers in hundredths, so the close of 1000 reads 10.00.
 */
package com.android.dazhihui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.ChartFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockDetailFormatTest {

    private static StockVo stock(String code, int type) {
        StockVo stock = new StockVo("名称", code, type, false);
        stock.setCp(1000);
        stock.setZxj(1050);
        stock.setDayPrices(1001, 1080, 990, 1030);
        stock.setVolumes(123456, 60000, 5678);
        stock.setmData2939(new int[]{0, 0, 1, 0, 1100, 900, 10000000, 19000000});
        stock.setMarketValues("2100亿", "2000亿");
        return stock;
    }

    @Test
    public void labelsGetTheirValuesAndColours() {
        StockVo stock = stock("SZ000001", 1);
        String[] values = new String[5];
        // A trailing colon on a label still matches, and a label the formatter does not know
        // yields --. Open 1001 and close 1000 read 10.01 and 10.00.
        StockDetailFormat.fillValues(stock, new String[]{"今开:", "昨收", "换手", "市值", "不认识"}, values);
        assertArrayEquals(new String[]{"10.01", "10.00", "1.23%", "2100亿", "--"}, values);
        int[] colors = new int[4];
        // The values array is reused, so only its first four slots are compared. The inner figure
        // is 60000 × 100 = 6000000 and the outer is (123456 − 60000) × 100 = 6345600. Each has its
        // own fixed colour rather than ColorUtil.RISE.
        StockDetailFormat.fillValuesAndColors(stock, new String[]{"最新", "涨幅", "内盘", "外盘"}, values, colors);
        assertArrayEquals(new String[]{"10.50", "5.00%", "6000000", "6345600"}, java.util.Arrays.copyOf(values, 4));
        assertArrayEquals(new int[]{ColorUtil.RISE, ColorUtil.RISE, 0xff4ca92a, 0xffff0000}, colors);
    }

    @Test
    public void starBoardBuyCancelCountAndIndexValuesInWanYi() {
        StockVo star = stock("SH688001", 1);
        // With extended status 1 on this code, the buy cancel count is shown exactly as stored.
        star.setStockExtendedStatus(1);
        star.getStock3302Vo().buyCancelVolume = "12";
        String[] values = new String[1];
        StockDetailFormat.fillValuesAndColors(star, new String[]{"买撤单笔数"}, values, new int[1]);
        assertEquals("12", values[0]);

        StockVo index = stock("SH000001", 0);
        index.getApi2206Data().sumValue = 123456789;
        assertEquals("1.23万亿", StockDetailFormat.getTopValue(index, "总市值"));
        index.getApi2206Data().sumCirculationValue = 999999999;
        // Two decimals are kept, so 999999999 rounds up to 10.00.
        assertEquals("10.00万亿", StockDetailFormat.getTopValue(index, "流通值"));
        index.getApi2206Data().sumValue = 123456;
        assertEquals("12.35万亿", StockDetailFormat.getTopValue(index, "总市值"));
    }

    @Test
    public void numberTexts() {
        // −5 at two decimals is −0.05. formatChangePercent has no percent sign, while formatRatio
        // adds one and gives -- for a zero base. 90 over 1000 is 9.00%. With 2 in the top two
        // bits, decodeLong is expected to give the low value 5 times 256.
        assertEquals("-0.05", ChartFormat.formatPrice(-5, 2));
        assertEquals("-2.00", ChartFormat.formatChangePercent(980, 1000));
        assertEquals("5.00%", ChartFormat.formatRatio(1050, 1000));
        assertEquals("--", ChartFormat.formatRatio(5, 0));
        assertEquals("9.00%", ChartFormat.formatAmplitude(90, 1000));
        assertEquals(5L << 8, ChartFormat.decodeLong((2 << 30) | 5));
        assertEquals("12.35万", Functions.formatNumber("123456"));
        assertEquals("-1.20亿", Functions.formatNumber(-120000000L));
        assertEquals("--", Functions.formatNumber("--"));
        assertEquals("1.23万股", VolumeFormat.format(12345, true));
        assertEquals("2.5", DisplayUtils.convertVolume("250"));
    }
}
