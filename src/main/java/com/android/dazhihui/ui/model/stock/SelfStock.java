package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.net.request.PacketReader;

import java.util.Locale;

/**
 * One self-selected stock with its latest quote (prices as integers with decimalLen decimals).
 */
public class SelfStock {
    public String code;
    public String name;
    public int type;
    public int decimalLen;
    public int latestPrice;
    public int closePrice;
    public int up;
    public int down;

    public SelfStock() {
    }

    public SelfStock(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    /**
     * Reads one row of a 2955 reply: string code, string name, byte decimals, byte type, then int
     * latest, previous close, high and low. The market and type of the list are not needed here.
     */
    public boolean decode(PacketReader reader, int market, int listType) {
        code = reader.readString();
        name = reader.readString();
        decimalLen = reader.readByte();
        type = reader.readByte();
        latestPrice = reader.readInt();
        closePrice = reader.readInt();
        up = reader.readInt();
        down = reader.readInt();
        return code.length() > 0;
    }

    private String format(int price) {
        StringBuilder sb = new StringBuilder(String.valueOf(Math.abs(price)));
        while (sb.length() <= decimalLen) {
            sb.insert(0, '0');
        }
        if (decimalLen > 0) {
            sb.insert(sb.length() - decimalLen, '.');
        }
        return (price < 0 ? "-" : "") + sb;
    }

    private String price(int price) {
        return price == 0 ? "--" : format(price);
    }

    public String getSelfLatestPrice() {
        return price(latestPrice);
    }

    public String getSelfUpDown() {
        if (latestPrice == 0 || closePrice == 0) {
            return "--";
        }
        int change = latestPrice - closePrice;
        return (change > 0 ? "+" : "") + format(change);
    }

    public String getSelfGrowthRate() {
        if (latestPrice == 0 || closePrice == 0) {
            return "--";
        }
        double rate = (latestPrice - closePrice) * 100.0 / closePrice;
        return (rate > 0 ? "+" : "") + String.format(Locale.US, "%.2f%%", rate);
    }

    public String getUp() {
        return price(up);
    }

    public String getDown() {
        return price(down);
    }
}
