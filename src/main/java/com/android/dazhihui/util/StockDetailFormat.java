/*
 * Turns a StockVo into display strings for labels picked from a fixed set of Chinese field names,
 * and for the detail grid also into text colors. fillValues runs each label through getTopValue,
 * which yields text only. fillValuesAndColors reuses one DetailCell per call and runs each label
 * through fillCell, which writes both value and color into that cell. Both switches hand the
 * numeric work to shared private helpers (market cap, volume, amount, shares, turnover, daily
 * increase), so the two paths format common fields the same way. Color choice lives only in
 * fillCell and the fill* helpers, and unmatched labels or absent data come out as "--" and are
 * logged with the stock code.
 */
package com.android.dazhihui.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.ChartFormat;

import java.util.List;

/**
 * 股票因子格式化帮助类
 */

public class StockDetailFormat {

    /**
     * 把股票数据填充到对应因子数组中
     *
     * @param stockVo   股票数据
     * @param lableArry 因子数组
     */
    public static void fillValues(@NonNull StockVo stockVo, @NonNull String lableArry[], @NonNull String[] valueArray) {
        // Values are written by index, so valueArray must be at least as long as lableArry. A
        // shorter array throws ArrayIndexOutOfBoundsException partway through, and entries past
        // the label count are left untouched.
        int len = lableArry.length;
        for (int i = 0; i < len; i++) {
            valueArray[i] = getTopValue(stockVo, lableArry[i]);
        }
    }

    /**
     * Same index rule as fillValues, extended to colorArray: both output arrays need at least
     * lableArry.length slots. The theme is read once when the cell is built, so every color
     * produced in one call uses the same theme.
     */
    public static void fillValuesAndColors(@NonNull StockVo stockVo, @NonNull String lableArry[], @NonNull
            String[] valueArray, @NonNull int[] colorArray) {
        int len = lableArry.length;
        DetailCell cell = new DetailCell(stockVo);
        for (int i = 0; i < len; i++) {
            // The single cell is mutated for each label. fillCell resets value and color before
            // filling, so nothing from the previous label carries over into this one.
            cell.label = lableArry[i];
            fillCell(cell);
            valueArray[i] = cell.value;
            colorArray[i] = cell.color;
        }
    }

    /**
     * 获取详情页主界面因子第一行数据
     */
    public static String getTopValue(@NonNull StockVo stockVo, @Nullable String label) {
        // "--" is the result for a null label, an unknown label, or a known label whose helper
        // finds no data.
        String value = "--";
        if (label != null) {
            // Stripping every colon lets a header such as "今开:" match the "今开" case. The stripped
            // form is also what the later log lines print.
            if (label.contains(":")) {
                label = label.replace(":", "");
            }
            switch (label) {
                case "今开":
                case "开盘":
                    // Prices are held as scaled integers; getmDecimalLen gives the number of
                    // decimals formatPrice uses to place the point.
                    value = ChartFormat.formatPrice(stockVo.getmOp(), stockVo.getmDecimalLen());
                    break;
                case "昨收":
                case "昨结":
                    // Both previous-close labels go through getPrevClose, so fund types see
                    // hideProfit text here rather than a price.
                    value = getPrevClose(stockVo);
                    break;
                case "最高":
                    value = ChartFormat.formatPrice(stockVo.getmUp(), stockVo.getmDecimalLen());
                    break;
                case "最低":
                    value = ChartFormat.formatPrice(stockVo.getmDp(), stockVo.getmDecimalLen());
                    break;
                case "总手":
                    // For STAR and GEM stocks this returns the same text as the total-volume
                    // labels; see getTotalHands.
                    value = getTotalHands(stockVo);
                    break;
                case "金额":
                    value = getTotalAmount(stockVo);
                    break;
                case "总量(股)":
                case "总量(份)":
                    value = getTotalVolume(stockVo);
                    break;
                case "流通值":
                    value = getCirculationCap(stockVo);
                    break;
                case "市值":
                case "总市值":
                    value = getMarketCap(stockVo);
                    break;
                case "市盈率(静)":
                    // Static and TTM P/E are ready-made strings on StockVo and are returned
                    // without further formatting.
                    value = stockVo.getJtsyl();
                    break;
                case "市盈率(动)":
                case "市盈":
                case "市盈率":
                    // The dynamic P/E helper is shared with fillCell, so both paths show the same
                    // two-decimal value or "--".
                    value = getDynamicPe(stockVo);
                    break;
                case "市盈率(TTM)":
                    value = stockVo.getTtmsyl();
                    break;
                case "市净率":
                    // Price-to-book uses the sjl field with two decimals once the Api2955_4416
                    // block is present; before that the label shows "--".
                    value = stockVo.getApi2955_4416Data() != null ? ChartFormat.formatPrice(stockVo.getApi2955_4416Data().sjl, 2) : "--";
                    break;
                case "换手":
                    // Only text is produced on this path, so the turnover color rule in
                    // fillTurnoverRate does not apply here.
                    value = getTurnoverRate(stockVo);
                    Functions.d("StockChartDetails", "unimplement case in getTopValue label=" + label);
                    break;
                case "日增":
                    value = getDailyIncrease(stockVo);//日增
                    break;
                case "量比":
                    // The volume ratio always uses two decimals, not the stock's own decimal
                    // length.
                    value = ChartFormat.formatPrice(stockVo.getmLb(), 2);
                    break;
                case "总股本":
                case "总份额":
                    value = getTotalShares(stockVo);
                    break;
                case "流通份额":
                case "流通股本":
                case "流通股":
                    // Float shares come from data2939[6]; see getFloatShares for the arithmetic.
                    value = getFloatShares(stockVo);
                    break;
                default:
                    Functions.d("StockChartDetails", "unimplement case in getTopValue label=" + label);
                    break;
            }
        }
        // This check catches both kinds of empty result: unknown labels, which the default branch
        // also logs, and known labels whose data was missing.
        if ("--".equals(value)) {
            Functions.d("StockChartDetails", "empty value: code:" + stockVo.getCode() + ",lable:" + label);
        }
        return value;
    }

    /**
     * Mutable holder passed through fillCell and the fill* helpers. stock and theme are set at
     * construction, label is set by the caller before each fill, and value and color are the
     * outputs read back afterwards.
     */
    private static class DetailCell {
        StockVo stock;
        LookFace theme;
        String label;
        String value;
        int color;

        public DetailCell(@NonNull StockVo stock) {
            this.stock = stock;
            // The theme is taken from the app-wide config at construction, so a cell built before
            // a theme switch keeps the earlier theme for all its fills.
            theme = com.android.dazhihui.AppConfig.getInstance().getLookFace();
        }
    }

    /**
     * Dispatches on cell.label. Simple fields are set inline, and fields needing more logic go to
     * fill* helpers that write into the same cell and rely on the reset done first.
     */
    private static void fillCell(@NonNull DetailCell cell) {
        // Resetting first gives every case a fallback. A branch that finds no data leaves "--" and
        // the theme's default text color (0xff222222 on LookFace.WHITE, 0xffd7e3ec otherwise), and
        // nothing leaks from the previous label on the reused cell.
        cell.value = "--";
        cell.color = cell.theme == LookFace.WHITE ? 0xff222222 : 0xffd7e3ec;
        if (cell.label == null)
            return;
        StockVo stockVo = cell.stock;
        switch (cell.label) {
            case "最新":
                cell.value = ChartFormat.formatPrice(stockVo.getZxj(), stockVo.getmDecimalLen());
                // getCompareColor compares a price with the previous close getCp, so quote-derived
                // labels are colored by their direction against that close.
                cell.color = ColorUtil.getCompareColor(stockVo.getZxj(), stockVo.getCp());
                break;
            case "今开":
            case "开盘":
                cell.value = ChartFormat.formatPrice(stockVo.getmOp(), stockVo.getmDecimalLen());
                cell.color = ColorUtil.getCompareColor(stockVo.getmOp(), stockVo.getCp());
                break;
            case "均价":
                cell.value = ChartFormat.formatPrice(cell.stock.getmJj(), cell.stock.getmDecimalLen());
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "昨结":
                // This uses the same helper as getTopValue's previous-close labels. fillCell has
                // no "昨收" case, so that label falls to the default branch here.
                cell.value = getPrevClose(stockVo);//昨收
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "涨停":
                // Limit prices come from data2939 and stay "--" with the default color until that
                // array is present.
                fillLimitUp(cell);
                break;
            case "跌停":
                fillLimitDown(cell);
                break;
            case "涨跌":
                // A zero latest price leaves the change as "--" instead of showing minus the
                // previous close. Example: latest 1050 and close 1000 as scaled integers give 50,
                // which formatPrice renders with the stock's decimal length.
                if (stockVo.getZxj() != 0) {
                    cell.value = ChartFormat.formatPrice(stockVo.getZxj() - stockVo.getCp(), stockVo.getmDecimalLen());//涨跌
                }
                cell.color = ColorUtil.getCompareColor(stockVo.getZxj(), stockVo.getCp());
                break;
            case "涨幅":
                // formatRatio receives the pair (latest, previous close). getTurnoverRate reuses
                // the same argument shape.
                cell.value = ChartFormat.formatRatio(stockVo.getZxj(), stockVo.getCp());
                cell.color = ColorUtil.getCompareColor(stockVo.getZxj(), stockVo.getCp());//涨幅
                break;
            case "最高":
                cell.value = ChartFormat.formatPrice(stockVo.getmUp(), stockVo.getmDecimalLen());//最高
                cell.color = ColorUtil.getCompareColor(stockVo.getmUp(), stockVo.getCp());
                break;
            case "最低":
                cell.value = ChartFormat.formatPrice(stockVo.getmDp(), stockVo.getmDecimalLen());//最低
                cell.color = ColorUtil.getCompareColor(stockVo.getmDp(), stockVo.getCp());
                break;
            case "总手":
                cell.value = getTotalHands(cell.stock);
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "总量(股)":
            case "总量(份)":
                cell.value = getTotalVolume(cell.stock);
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            // "日增" and "日增仓" share getDailyIncrease for their text; the theme branch that follows
            // sets the color that is finally kept.
            case "日增":
                cell.value = getDailyIncrease(stockVo);
                cell.color = ColorUtil.getCompareColor(stockVo.getmJs(), stockVo.getCp());
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "日增仓":
                cell.value = getDailyIncrease(stockVo);
                cell.color = ColorUtil.getCompareColor(stockVo.getmJs(), stockVo.getCp());
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;

            case "委比":
                fillEntrustRatio(cell);
                break;
            case "内盘":
                fillInnerVolume(cell);
                break;
            case "外盘":
                fillOuterVolume(cell);
                break;
            case "结算":
                // The settlement price is colored against the previous close, like the other price
                // labels.
                cell.value = ChartFormat.formatPrice(stockVo.getmJs(), stockVo.getmDecimalLen());
                cell.color = ColorUtil.getCompareColor(stockVo.getmJs(), stockVo.getCp());
                break;
            case "持仓量":
                fillHoldingVolume(cell);
                break;
            case "换手":
                fillTurnoverRate(cell);
                break;
            case "量比":
                cell.value = ChartFormat.formatPrice(stockVo.getmLb(), 2);//量比
                // Special markets, as judged by Functions.isSpecialMarket, get 0xffd6ce23 in
                // either theme; all other stocks fall back to the theme default.
                if (Functions.isSpecialMarket(stockVo.getType(), stockVo.getMarketType())) {
                    cell.color = 0xffd6ce23;
                } else if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            // Market-value labels use 0xffd6ce23 instead of the light default when the theme is
            // not WHITE; the circulation-value case below does the same.
            case "CDR市值":
            case "总市值":
                cell.value = getMarketCap(stockVo);
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd6ce23;
                }
                break;
            case "流通值":
            case "CDR流通值":
            case "流通市值":
                cell.value = getCirculationCap(stockVo);
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd6ce23;
                }
                break;
            case "市盈率(静)":
                cell.value = stockVo.getJtsyl();
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "市盈率(动)":
            case "市盈率":
                cell.value = getDynamicPe(stockVo);
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "交易状态":
                // The STAR test here looks at the extended status bits and reads the 3302 block;
                // otherwise GEM stocks read the 3312 block. A stock matching neither keeps "--".
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3302Vo().getState();
                } else if (Functions.isGemStock(stockVo)) {
                    cell.value = stockVo.getStock3312Vo().getState();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "流通份额":
            case "流通股本":
            case "流通股":
                fillFloatShares(cell);
                break;
            case "总股本":
            case "总份额":
                fillTotalShares(cell);
                break;
            case "盘后量":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    long volume = stockVo.getStock3302Vo().getVolume();
                    // A zero volume is shown as "--" rather than formatted as 0. The same zero
                    // rule applies to the after-hours amount below.
                    cell.value = volume == 0 ? "--" : VolumeFormat.format(String.valueOf(volume), true);
                } else if (Functions.isGemStock(stockVo)) {
                    long volume = stockVo.getStock3312Vo().getVolume();
                    cell.value = volume == 0 ? "--" : VolumeFormat.format(String.valueOf(volume), true);
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "盘后额":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    long amount = stockVo.getStock3302Vo().getAmount();
                    cell.value = amount == 0 ? "--" : Functions.formatNumber(String.valueOf(amount));
                } else {
                    if (Functions.isGemStock(stockVo)) {
                        long amount = stockVo.getStock3312Vo().getAmount();
                        cell.value = amount == 0 ? "--" : Functions.formatNumber(String.valueOf(amount));
                    }
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "成交笔数":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3302Vo().getChengJiao();
                } else if (Functions.isGemStock(stockVo)) {
                    cell.value = stockVo.getStock3312Vo().getChengJiao();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "市净率":
                if (stockVo.getApi2955_4416Data() != null) {
                    cell.value = ChartFormat.formatPrice(stockVo.getApi2955_4416Data().sjl, 2);
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "市盈率(TTM)":
                cell.value = stockVo.getTtmsyl();
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "金额":
            case "成交额":
                fillAmount(cell);
                break;
            case "买撤单总量":
                // The four cancel-order labels are filled only for stocks whose extended status
                // marks the STAR board. All other stocks get "--" with the default color.
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3302Vo().getBuyCancelAmount();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "卖撤单笔数":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3302Vo().getSellCancelVolume();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "卖撤单总量":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3302Vo().getSellCancelAmount();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "买撤单笔数":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3302Vo().getBuyCancelVolume();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "+60%临停价":
                // The limit-band prices test isStarMarketStock on the stock itself, not the
                // extended-status test used by other STAR cases, and read the 3304 block; GEM
                // stocks read 3314. Each price is colored against the previous close, and a stock
                // matching neither keeps "--".
                if (Functions.isStarMarketStock(stockVo)) {
                    int val = stockVo.getStock3304Vo().getUp60Price();
                    int digit = stockVo.getmDecimalLen();
                    int preClose = stockVo.getCp();
                    cell.value = ChartFormat.formatPrice(val, digit);
                    cell.color = ColorUtil.getCompareColor(val, preClose);
                } else if (Functions.isGemStock(stockVo)) {
                    int val = stockVo.getStock3314Vo().getUp60Price();
                    int digit = stockVo.getmDecimalLen();
                    int preClose = stockVo.getCp();
                    cell.value = ChartFormat.formatPrice(val, digit);
                    cell.color = ColorUtil.getCompareColor(val, preClose);
                }
                break;
            case "+30%临停价":
                if (Functions.isStarMarketStock(stockVo)) {
                    int val = stockVo.getStock3304Vo().getUp30Price();
                    int digit = stockVo.getmDecimalLen();
                    int preClose = stockVo.getCp();
                    cell.value = ChartFormat.formatPrice(val, digit);
                    cell.color = ColorUtil.getCompareColor(val, preClose);
                } else if (Functions.isGemStock(stockVo)) {
                    int val = stockVo.getStock3314Vo().getUp30Price();
                    int digit = stockVo.getmDecimalLen();
                    int preClose = stockVo.getCp();
                    cell.value = ChartFormat.formatPrice(val, digit);
                    cell.color = ColorUtil.getCompareColor(val, preClose);
                }
                break;
            case "-30%临停价":
                if (Functions.isStarMarketStock(stockVo)) {
                    int val = stockVo.getStock3304Vo().getDown30Price();
                    int digit = stockVo.getmDecimalLen();
                    int preClose = stockVo.getCp();
                    cell.value = ChartFormat.formatPrice(val, digit);
                    cell.color = ColorUtil.getCompareColor(val, preClose);
                } else if (Functions.isGemStock(stockVo)) {
                    int val = stockVo.getStock3314Vo().getDown30Price();
                    int digit = stockVo.getmDecimalLen();
                    int preClose = stockVo.getCp();
                    cell.value = ChartFormat.formatPrice(val, digit);
                    cell.color = ColorUtil.getCompareColor(val, preClose);
                }
                break;
            case "-60%临停价":
                if (Functions.isStarMarketStock(stockVo)) {
                    int val = stockVo.getStock3304Vo().getDown60Price();
                    int digit = stockVo.getmDecimalLen();
                    int preClose = stockVo.getCp();
                    cell.value = ChartFormat.formatPrice(val, digit);
                    cell.color = ColorUtil.getCompareColor(val, preClose);
                } else if (Functions.isGemStock(stockVo)) {
                    int val = stockVo.getStock3314Vo().getDown60Price();
                    int digit = stockVo.getmDecimalLen();
                    int preClose = stockVo.getCp();
                    cell.value = ChartFormat.formatPrice(val, digit);
                    cell.color = ColorUtil.getCompareColor(val, preClose);
                }
                break;
            case "振幅":
                // Amplitude passes the day's high minus low, with the previous close as the base,
                // to formatAmplitude.
                cell.value = ChartFormat.formatAmplitude(stockVo.getmUp() - stockVo.getmDp(), stockVo
                        .getCp());
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "注册资本":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3304Vo().getZhuCeZiBenStr();
                } else if (Functions.isGemStock(stockVo)) {
                    cell.value = stockVo.getStock3314Vo().getZhuCeZiBenStr();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "发行股本":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3304Vo().getFaXingZiBenStr();
                } else if (Functions.isGemStock(stockVo)) {
                    cell.value = stockVo.getStock3314Vo().getFaXingZiBenStr();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "股东人数":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3304Vo().getGuDongRenShuStr();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "投票权":
            case "投票权差异":
                // When the product id is 8646 and StockChartFragment.hasVoteProfitInfo holds, the
                // StockVo flag decides. Otherwise bit 3 of the extended status decides: status 12
                // (binary 1100) has bit 3 set, giving "有差异".
                if (AppConfig.getProductId() == 8646 && StockChartFragment.hasVoteProfitInfo(stockVo)) {
                    cell.value = stockVo.isVoteDifference() ? "有差异" : "无差异";
                } else {
                    int c = (int) ((stockVo.getStockExtendedStatus() >>> 3) & 1);
                    cell.value = c == 1 ? "有差异" : "无差异";
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "是否盈利":
                if (AppConfig.getProductId() == 8646 && StockChartFragment.hasVoteProfitInfo(stockVo)) {
                    cell.value = stockVo.isProfit() ? "上市已盈利" : "上市未盈利";
                } else {
                    // In the bit path, bit 2 set means "上市未盈利", the opposite polarity of the
                    // isProfit flag path. Example: status 12 gives "上市未盈利" and status 8 gives
                    // "上市已盈利".
                    int c = (int) ((stockVo.getStockExtendedStatus() >>> 2) & 1);
                    cell.value = c == 1 ? "上市未盈利" : "上市已盈利";
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "是否VIE架构":
                // The VIE, early-listing and issuance-mode labels are filled only for GEM stocks.
                // Other stocks keep "--", and fillCell's reset has already given them the same
                // default color.
                if (Functions.isGemStock(stockVo)) {
                    boolean c = Functions.isVieStatus(stockVo.getStockExtendedStatus());
                    if (c) {
                        cell.value = "具有";
                    } else {
                        cell.value = "不具有";
                    }
                    if (cell.theme == LookFace.WHITE) {
                        cell.color = 0xff222222;
                    } else {
                        cell.color = 0xffd7e3ec;
                    }
                }
                break;
            case "上市初期":
                if (Functions.isGemStock(stockVo)) {
                    boolean is = Functions.isEarlyListingStock(stockVo);
                    if (is) {
                        cell.value = "是";
                    } else {
                        cell.value = "否";
                    }
                    if (cell.theme == LookFace.WHITE) {
                        cell.color = 0xff222222;
                    } else {
                        cell.color = 0xffd7e3ec;
                    }
                }
                break;
            case "发行方式":
                if (Functions.isGemStock(stockVo)) {
                    boolean is = Functions.isRegistrationStock(stockVo);
                    if (is) {
                        cell.value = "注册制";
                    } else {
                        cell.value = "核准制";
                    }
                    if (cell.theme == LookFace.WHITE) {
                        cell.color = 0xff222222;
                    } else {
                        cell.color = 0xffd7e3ec;
                    }
                }
                break;
            // Only the STAR board is named here; any other stock shows "--".
            case "证券类别":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = "科创板";
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "有效申报范围":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3304Vo().getShenBaoFanWeiStr();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "120日交易量":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3304Vo().getJiaoYiLiangStr();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "价格触及天数":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3304Vo().getJiaGeTianShuStr();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            case "市值触及天数":
                if (Functions.isStarMarketStatus(stockVo.getStockExtendedStatus())) {
                    cell.value = stockVo.getStock3304Vo().getShiZhiTianShuStr();
                }
                if (cell.theme == LookFace.WHITE) {
                    cell.color = 0xff222222;
                } else {
                    cell.color = 0xffd7e3ec;
                }
                break;
            default:
                // Unknown labels keep the reset value and color and are only logged; nothing is
                // thrown.
                Functions.d("StockChartDetails", "unimplement case in fill label=" + cell.label);
        }
        // This log line fires for unknown labels and for known labels with absent data alike.
        if ("--".equals(cell.value)) {
            Functions.d("StockChartDetails", "empty value: code:" + cell.stock.getCode() + ",lable:" + cell.label);
        }
    }

    private static String getDynamicPe(StockVo stockVo) {
        // Dynamic P/E reads syl from the Api2955_4416 block with two decimals and is "--" while
        // that block is absent.
        StockVo.Api2955_4416 api2955_4416Data = stockVo.getApi2955_4416Data();
        return api2955_4416Data != null ? ChartFormat.formatPrice(api2955_4416Data.syl, 2) : "--";
    }

    private static String getDailyIncrease(@NonNull StockVo stockVo) {
        // The result is the current holding minus data2939[6], which the inline note calls
        // yesterday's total holding. It needs at least 7 entries in getmData2939; otherwise the
        // result is "--".
        String value = "--";
        int[] data2394 = stockVo.getmData2939();
        int cc = stockVo.getmCc();
        if (data2394 != null && data2394.length > 6) {
            if (Functions.isFuturesType(stockVo.getType())) {
                // For futures, field 7 of the newest minute-deal record replaces getmCc as the
                // current holding. With no records, getmCc is kept.
                List<int[]> dealData = stockVo.getMinDealData();
                cc = dealData != null && dealData.size() > 0 ? dealData.get(dealData.size() - 1)[7] : cc;
            }
            // Example: a holding of 15200 against 15000 gives 200; a drop gives a negative number,
            // which is passed to formatNumber as is.
            long zSum = cc - data2394[6];//减去昨日总持仓
            value = Functions.formatNumber(zSum);
        }
        return value;
    }

    private static String getTotalHands(@NonNull StockVo stockVo) {
        // STAR and GEM stocks show total hands as total volume, so "总手" and "总量(股)" read the same
        // for them.
        if (Functions.isStarMarketStock(stockVo) || Functions.isGemStock(stockVo)) {
            return getTotalVolume(stockVo);
        }
        // Other stocks format the raw volume and apply formatNumber only once the text reaches
        // five characters; shorter values are shown unchanged.
        String result = ChartFormat.formatVolume(stockVo.getmVol());
        int len = result.length();
        return len >= 5 ? Functions.formatNumber(result) : result;
    }

    private static String getTotalVolume(@NonNull StockVo stockVo) {
        String e = "--";
        // Only GEM and STAR stocks get a value; every other stock returns "--" for total volume.
        if (Functions.isGemStock(stockVo)) {
            String vol = ChartFormat.formatVolume(stockVo.getmVol());
            e = VolumeFormat.format(vol, false);
        } else if (Functions.isStarMarketStock(stockVo)) {
            // For STAR stocks, product id 8671 uses the raw volume and other products multiply by
            // StockVo.getUnit first. Both results then go through VolumeFormat with the false
            // flag, unlike the inside/outside volume labels.
            String vol = AppConfig.getProductId() == 8671 ? ChartFormat.formatVolume(stockVo.getmVol())
                    : ChartFormat.formatVolume(stockVo.getmVol() * StockVo.getUnit(stockVo));
            e = VolumeFormat.format(vol, false);
        }
        return e;
    }

    private static String getTotalAmount(@NonNull StockVo stockVo) {
        // The formatted amount is treated as a count in 万: up to four characters get "万" appended,
        // and five or more are shifted four places by toWanString and labeled "亿". Example: "1234"
        // becomes "1234万"; "123456" becomes "12.34亿", or "12.35亿" when the extended status marks
        // STAR and toWanString rounds.
        String s = ChartFormat.formatVolume(stockVo.getmTotalAmount());
        int len = s.length();
        if (len >= 5) {
            s = toWanString(s, Functions.isStarMarketStatus(stockVo.getStockExtendedStatus()));
            s += "亿";
        } else
            s += "万";
        return s;
    }

    private static String getPrevClose(@NonNull StockVo stockVo) {
        String val = "--";
        // Fund types other than type 10 show hideProfit from the Api2994 block, or "--" until that
        // block is present. Every other stock formats the previous close as a price.
        if (Functions.isFundType(stockVo.getType()) && stockVo.getType() != 10) {
            val = stockVo.getApi2994Data() != null ? stockVo.getApi2994Data().hideProfit : "--";
        } else {
            val = ChartFormat.formatPrice(stockVo.getCp(), stockVo.getmDecimalLen());
        }
        return val;
    }

    private static String getMarketCap(@NonNull StockVo stockVo) {
        // The default is StockVo's own total market value string; only index types replace it with
        // text built from the Api2206 sumValue.
        String str = ColorUtil.longToString(stockVo.getApi2206Data().sumValue);
        String value = stockVo.getTotalMarketValue();
        if (Functions.isIndexType(stockVo.getType(), stockVo.getMarketType())) {
            // Nine or more digits are shown in 万亿 through toYiString; for example "123456789"
            // becomes "1.23万亿".
            if (str.length() >= 9) {
                value = toYiString(str) + "万亿";
            } else if (str.length() >= 5) {
                // Five to eight digits go through formatTenThousand and are labeled "亿", unless
                // the type is 0, which is labeled "万亿".
                value = stockVo.getType() != 0 ? Functions.formatTenThousand(str) + "亿" : Functions.formatTenThousand(str) + "万亿";
            } else {
                // Under five digits the number is shown with "万" appended as is, and a zero sum
                // becomes "--".
                value = str.equals("0") ? "--" : str + "万";
            }
        }
        return value;
    }

    private static String getCirculationCap(@NonNull StockVo stockVo) {
        // Follows the same index rules as getMarketCap, using sumCirculationValue, with StockVo's
        // circulation value as the default for non-index stocks.
        String value = ColorUtil.longToString(stockVo.getApi2206Data().sumCirculationValue);
        String value2 = stockVo.getCirculationValue();
        if (Functions.isIndexType(stockVo.getType(), stockVo.getMarketType())) {
            if (value.length() >= 9) {
                value2 = toYiString(value) + "万亿";
            } else if (value.length() >= 5) {
                value2 = stockVo.getType() != 0 ? Functions.formatTenThousand(value) + "亿" : Functions.formatTenThousand(value) + "万亿";
            } else {
                value2 = value.equals("0") ? "--" : value + "万";
            }
        }
        return value2;
    }

    /***
     * 将纯数字的字符串,转换成大单位的显示
     * @param s 无前缀和后缀的数字字符串
     * @return [number].[decimals]
     */
    private static String toYiString(String s) {
        // Adding 500000 rounds at the third decimal once eight digits are dropped. Trace
        // "123456789": it becomes "123956789", deleting the last eight digits leaves "1", and the
        // next two characters "23" give "1.23". Callers pass only strings of nine or more digits,
        // and a non-numeric string throws NumberFormatException.
        s = String.valueOf(Long.valueOf(s) + 500000L);
        int len = s.length();
        StringBuilder sb = new StringBuilder(s);
        sb.delete(len - 8, len);
        len = sb.length();
        sb.append(".");
        sb.append(s.substring(len, len + 2));
        return sb.toString();
    }

    /***
     * 将纯数字的字符串,转换成大单位的显示
     * @param s 无前缀和后缀的数字字符串
     * @param x 是否要对原数在小数点后两位有进位,四舍五入最多保留两位
     * @return [number].[decimals] 亿。
     */
    private static String toWanString(String s, boolean x) {
        // With x false the digits are cut off without rounding. With x true, 50 is added first so
        // the second decimal is rounded. If parsing fails, the string is kept unchanged and only
        // the stack trace is printed.
        int len = s.length();
        if (x) {
            try {
                s = String.valueOf(Long.parseLong(s) + 50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            len = s.length();
        }
        StringBuilder sb = new StringBuilder(s);
        //长度不足四位时无法换算
        int st = len - 4;
        // Fewer than four characters cannot be split, so "--" is returned. getTotalAmount calls
        // this only with five or more characters.
        if (st < 0)
            return "--";
        // Example: "123456" loses its last four digits to leave "12", and ".34" from the full
        // string gives "12.34". With rounding, "123506" gives "12.35".
        sb.delete(st, len);
        len = sb.length();
        sb.append(".");
        sb.append(s.substring(len, len + 2));
        return sb.toString();
    }

    private static String getTotalShares(StockVo stockVo) {
        int[] data2939 = stockVo.getmData2939();
        String value = "--";
        if (data2939 != null) {
            // Total shares are the decoded data2939[7] times data2939[2], run through formatNumber
            // from five characters. fillTotalShares repeats this arithmetic, so the two must
            // change together to keep both paths in agreement.
            value = ColorUtil.longToString(ChartFormat.decodeLong(data2939[7]) * data2939[2]);
            value = value.length() >= 5 ? Functions.formatNumber(value) : value;
        }
        return value;
    }

    private static void fillTotalShares(DetailCell cell) {
        int[] data2939 = cell.stock.getmData2939();
        if (data2939 != null) {
            // Same computation as getTotalShares. A missing data2939 keeps "--" but still receives
            // the color set below.
            String value = ColorUtil.longToString(ChartFormat.decodeLong(data2939[7]) * data2939[2]);
            cell.value = value.length() >= 5 ? Functions.formatNumber(value) : value;
        }
        if (cell.theme == LookFace.WHITE) {
            cell.color = 0xff222222;
        } else {
            cell.color = 0xffd6ce23;
        }
    }

    private static String getFloatShares(StockVo stockVo) {
        int[] data2939 = stockVo.getmData2939();
        String value = "--";
        if (data2939 != null) {
            // Float shares use the decoded data2939[6] with the same multiplier and length rule as
            // total shares; fillFloatShares mirrors this.
            value = ColorUtil.longToString(ChartFormat.decodeLong(data2939[6]) * data2939[2]);
            value = value.length() >= 5 ? Functions.formatNumber(value) : value;
        }
        return value;
    }

    private static void fillFloatShares(DetailCell cell) {
        int[] data2939 = cell.stock.getmData2939();
        if (data2939 != null) {
            String value = ColorUtil.longToString(ChartFormat.decodeLong(data2939[6]) * data2939[2]);
            cell.value = value.length() >= 5 ? Functions.formatNumber(value) : value;
        }
        if (cell.theme == LookFace.WHITE) {
            cell.color = 0xff222222;
        } else {
            cell.color = 0xffd6ce23;
        }
    }

    //换手
    private static String getTurnoverRate(StockVo stockVo) {
        int[] data2939 = stockVo.getmData2939();
        String value = "--";
        if (data2939 != null) {
            // The pair (volume + float, float) is passed to formatRatio in the same shape as the
            // 涨幅 case (latest, previous close). The difference of the pair is therefore the day's
            // volume, measured against the float share base.
            long floatShares = ChartFormat.decodeLong(data2939[6]);
            value = ChartFormat.formatRatio(stockVo.getmVol() + floatShares, floatShares);
        }
        return value;
    }

    private static void fillTurnoverRate(DetailCell cell) {
        StockVo stockVo = cell.stock;
        cell.value = getTurnoverRate(stockVo);
        // Non-special markets in the WHITE theme get the dark default. Every other case, including
        // special markets under WHITE, gets 0xffd6ce23.
        if (cell.theme == LookFace.WHITE && !Functions.isSpecialMarket(stockVo.getType(), stockVo.getMarketType())) {
            cell.color = 0xff222222;
        } else {
            cell.color = 0xffd6ce23;
        }
    }

    //持仓量
    private static void fillHoldingVolume(DetailCell cell) {
        // Holding volume is field 7 of the newest minute-deal record. With no records, both value
        // and color keep fillCell's reset defaults.
        List<int[]> minDealData = cell.stock.getMinDealData();
        if (minDealData != null && minDealData.size() > 0) {
            cell.value = Functions.formatNumber(minDealData.get(minDealData.size() - 1)[7]);
            if (cell.theme == LookFace.WHITE) {
                cell.color = 0xff222222;
            } else {
                cell.color = 0xffd7e3ec;
            }
        }
    }

    //委比
    private static void fillEntrustRatio(DetailCell cell) {
        StockVo.Api2955_4416 api2955_4416Data = cell.stock.getApi2955_4416Data();
        if (api2955_4416Data != null) {
            // The commission ratio wb from Api2955_4416 is shown with two decimals and colored by
            // its own sign through getRiseFallColor, not against the previous close.
            cell.value = ChartFormat.formatPrice(api2955_4416Data.wb, 2);
            cell.color = ColorUtil.getRiseFallColor(api2955_4416Data.wb);
        }
    }

    //内盘
    private static void fillInnerVolume(DetailCell cell) {
        StockVo stockVo = cell.stock;
        // The default inside volume is npVol times the unit. GEM stocks use the raw npVol, and
        // STAR stocks use it only for product id 8671; both then go through VolumeFormat with the
        // true flag. Futures and market type 8 apply formatNumber, and other stocks show the plain
        // digits.
        String s = ColorUtil.longToString(stockVo.getmNpVol() * stockVo.getUnit());
        if (Functions.isGemStock(stockVo))
            s = VolumeFormat.format(ColorUtil.longToString(stockVo.getmNpVol()), true);
        else if (Functions.isStarMarketStock(stockVo)) {
            if (AppConfig.getProductId() == 8671) {
                s = ColorUtil.longToString(stockVo.getmNpVol());
            }
            s = VolumeFormat.format(s, true);
        } else if (Functions.isFuturesType(stockVo.getType())) {
            s = Functions.formatNumber(s);
        } else if (stockVo.getMarketType() == 8) {
            s = Functions.formatNumber(s);
        }
        cell.value = s;
        // Inside volume always gets this fixed color, whatever the theme.
        cell.color = 0xff4ca92a;
    }

    //外盘
    private static void fillOuterVolume(DetailCell cell) {
        StockVo stockVo = cell.stock;
        // Outside volume is total volume minus inside volume, scaled by the unit, with the same
        // GEM and STAR handling as fillInnerVolume.
        String vol = ChartFormat.formatVolume((stockVo.getmVol() - stockVo.getmNpVol()) * stockVo.getUnit());
        if (Functions.isGemStock(stockVo)) {
            vol = VolumeFormat.format(ChartFormat.formatVolume(stockVo.getmVol() - stockVo.getmNpVol()), true);
        } else if (Functions.isStarMarketStock(stockVo)) {
            if (AppConfig.getProductId() == 8671) {
                vol = ChartFormat.formatVolume(stockVo.getmVol() - stockVo.getmNpVol());
            }
            vol = VolumeFormat.format(vol, true);
        } else if (Functions.isFuturesType(stockVo.getType()) || stockVo.getMarketType() == 8 || Functions.isStarMarketStatus(stockVo
                .getStockExtendedStatus())) {
            // The last branch also catches stocks marked STAR by extended status but not by
            // isStarMarketStock. Unlike inside volume, formatNumber applies here only from five
            // characters.
            if (vol.length() >= 5) {
                vol = Functions.formatNumber(vol);
            }
        }
        cell.value = vol;
        // Outside volume always gets this fixed color, whatever the theme.
        cell.color = 0xffff0000;
    }

    //跌停
    private static void fillLimitDown(DetailCell cell) {
        StockVo stockVo = cell.stock;
        int[] data2939 = stockVo.getmData2939();
        if (data2939 != null) {
            // The lower limit comes from data2939[5] and is colored against the previous close.
            cell.value = ChartFormat.formatPrice(data2939[5], stockVo.getmDecimalLen());
            cell.color = ColorUtil.getCompareColor(data2939[5], stockVo.getCp());
            // For market type 0, the texts "0.01" and "0.001" are replaced by "--", while the
            // compare color already set is kept.
            if (("0.01".equals(cell.value) || "0.001".equals(cell.value)) && stockVo.getMarketType() == 0) {
                cell.value = "--";
            }
        }
    }

    //涨停
    private static void fillLimitUp(DetailCell cell) {
        StockVo stockVo = cell.stock;
        int[] data2939 = stockVo.getmData2939();
        if (data2939 != null) {
            // The upper limit comes from data2939[4]. For market type 0, "99999.99" and "9999.999"
            // are shown as "--" with the compare color kept.
            cell.value = ChartFormat.formatPrice(data2939[4], stockVo.getmDecimalLen());
            cell.color = ColorUtil.getCompareColor(data2939[4], stockVo.getCp());
            if (("99999.99".equals(cell.value) || "9999.999".equals(cell.value)) && stockVo.getMarketType() == 0) {
                cell.value = "--";
            }
        }
    }

    //成交额
    private static void fillAmount(DetailCell cell) {
        StockVo stockVo = cell.stock;
        // The text matches getTopValue's "金额", so both paths show the same amount.
        cell.value = getTotalAmount(stockVo);
        // The WHITE theme always gets the dark color. Otherwise futures and funds keep the light
        // default, and every other type gets 0xffd6ce23.
        if (cell.theme == LookFace.WHITE) {
            cell.color = 0xff222222;
        } else if (!Functions.isFuturesType(stockVo.getType()) && !Functions.isFundType(stockVo.getType())) {
            cell.color = 0xffd6ce23;
        } else {
            cell.color = 0xffd7e3ec;
        }
    }

}
