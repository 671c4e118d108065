/*
 * Holds the holdings answer as a list of Item rows, one per stock held, each with seven raw
 * strings tagged by @ParamField key. Callers read rows through getList and the Item getters;
 * nothing here parses or checks the values.
 */
package com.android.dazhihui.ui.model.trade;

import com.android.dazhihui.b.convert.reflect.ParamField;
import com.android.dazhihui.b.convert.reflect.ParsedResult;

import java.util.List;

/**
 * Answer to 12764, the holdings: one item per stock held.
 */
public class Bean12764 extends ParsedResult {
    /**
     * Null until setList runs, so a reader must handle a missing list; both accessors share the
     * list rather than copy it.
     */
    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    /**
     * One holding row; every string starts null until its setter runs.
     */
    public static class Item {
        /**
         * Keys run in ascending order and each appears once in the row; values stay as text, so
         * sums or numeric comparisons need parsing by the caller.
         */
        @ParamField("1036")
        private String str1036;
        @ParamField("1037")
        private String str1037;
        @ParamField("1060")
        private String str1060;
        @ParamField("1061")
        private String str1061;
        @ParamField("1062")
        private String str1062;
        @ParamField("1064")
        private String str1064;
        @ParamField("1065")
        private String str1065;

        public String getStr1036() {
            return str1036;
        }

        public void setStr1036(String str1036) {
            this.str1036 = str1036;
        }

        public String getStr1037() {
            return str1037;
        }

        public void setStr1037(String str1037) {
            this.str1037 = str1037;
        }

        public String getStr1060() {
            return str1060;
        }

        public void setStr1060(String str1060) {
            this.str1060 = str1060;
        }

        public String getStr1061() {
            return str1061;
        }

        public void setStr1061(String str1061) {
            this.str1061 = str1061;
        }

        public String getStr1062() {
            return str1062;
        }

        public void setStr1062(String str1062) {
            this.str1062 = str1062;
        }

        public String getStr1064() {
            return str1064;
        }

        public void setStr1064(String str1064) {
            this.str1064 = str1064;
        }

        public String getStr1065() {
            return str1065;
        }

        public void setStr1065(String str1065) {
            this.str1065 = str1065;
        }
    }
}
