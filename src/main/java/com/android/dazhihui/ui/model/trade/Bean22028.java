/*
 * Holds one parsed reply as a list of Item rows. Each row has eight string fields, and each field
 * is tagged by @ParamField with the reply key it stands for. The list field carries no tag, so how
 * it gets filled rests with the ParsedResult side, not with this class. getList returns null until
 * setList has been called.
 */
package com.android.dazhihui.ui.model.trade;

import com.android.dazhihui.b.convert.reflect.ParamField;
import com.android.dazhihui.b.convert.reflect.ParsedResult;

import java.util.List;

/**
 * Answer to 22028, today's orders: one item per order.
 */
public class Bean22028 extends ParsedResult {
    /**
     * setList stores the given reference and getList returns that same object, so a change made
     * through either one shows in the other.
     */
    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    /**
     * One row of the reply. It is static, so a row can be built without an outer Bean22028. Each
     * field is a plain String left null until set, so callers convert numbers themselves and check
     * for null first.
     */
    public static class Item {
        @ParamField("1026")
        private String str1026;
        @ParamField("1036")
        private String str1036;
        @ParamField("1037")
        private String str1037;
        @ParamField("1040")
        private String str1040;
        @ParamField("1041")
        private String str1041;
        @ParamField("1042")
        private String str1042;
        @ParamField("1043")
        private String str1043;
        @ParamField("1047")
        private String str1047;

        public String getStr1026() {
            return str1026;
        }

        public void setStr1026(String str1026) {
            this.str1026 = str1026;
        }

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

        public String getStr1040() {
            return str1040;
        }

        public void setStr1040(String str1040) {
            this.str1040 = str1040;
        }

        public String getStr1041() {
            return str1041;
        }

        public void setStr1041(String str1041) {
            this.str1041 = str1041;
        }

        public String getStr1042() {
            return str1042;
        }

        public void setStr1042(String str1042) {
            this.str1042 = str1042;
        }

        public String getStr1043() {
            return str1043;
        }

        public void setStr1043(String str1043) {
            this.str1043 = str1043;
        }

        public String getStr1047() {
            return str1047;
        }

        public void setStr1047(String str1047) {
            this.str1047 = str1047;
        }
    }
}
