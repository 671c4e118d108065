package com.android.dazhihui.ui.model.stock;

import java.util.Calendar;
import java.util.List;

/**
 * The market (or fund) tab menu as the server sends it:
 * {"header":{"error":"0","vs":".."},"data":{"indexdb":[{name,type,id,countid,menuflag,urlPath,urlSpecificPath}]}}.
 * type "1" is a market page chosen by id, "2" a web page in the tab, "3" a link that leaves the pager.
 */
public class MarketMenuVo {
    public Header header;
    public Data data;
    /**
     * When the menu was received, in milliseconds.
     */
    public long time;

    public boolean isSameDay() {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    public static class Header {
        public String error;
        public String vs;
    }

    public static class Data {
        public List<MenuItem> indexdb;
    }

    public static class MenuItem {
        private String name;
        private String type;
        private int id;
        private int countid;
        private String menuflag;
        private String urlPath;
        private String urlSpecificPath;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public int getCountid() {
            return countid;
        }

        public String getMenuflag() {
            return menuflag;
        }

        public String getUrlPath() {
            return urlPath;
        }

        public String getUrlSpecificPath() {
            return urlSpecificPath;
        }
    }
}
