/*
 * Holds a group-list reply: a numeric code, a message and a list of group items. Each item carries
 * an id, name, position, type, update time, a codes string and a list of stock codes. The item
 * also offers a membership test over its stock codes and a comma-joined rendering of them.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.model;

import java.util.List;

public class GroupListResponse {

    private int code;
    private String message;
    private List<GroupItem> groups;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<GroupItem> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupItem> groups) {
        this.groups = groups;
    }

    public static class GroupItem {

        private long groupId;
        private String name;
        private int position;
        private int type;
        private long updateTime;
        /**
         * Kept apart from stockCodes: joinCodes reads only stockCodes and never writes this field.
         */
        private String codes;
        private List<String> stockCodes;

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getCodes() {
            return codes;
        }

        public void setCodes(String codes) {
            this.codes = codes;
        }

        public List<String> getStockCodes() {
            return stockCodes;
        }

        public void setStockCodes(List<String> stockCodes) {
            this.stockCodes = stockCodes;
        }

        /**
         * Returns false for a null or empty list without calling contains. Otherwise it relies on
         * List.contains, which matches with equals, so codes must match exactly.
         */
        public boolean containsStock(String stockCode) {

            if (stockCodes == null || stockCodes.isEmpty()) {
                return false;
            }

            return stockCodes.contains(stockCode);
        }

        /**
         * Builds the string from stockCodes in list order; for example ["600000", "000001"] gives
         * "600000,000001". A null or empty list gives an empty string.
         */
        public String joinCodes() {
            StringBuilder sb = new StringBuilder();
            if (stockCodes != null) {
                for (int i = 0; i < stockCodes.size(); i++) {
                    sb.append(stockCodes.get(i));
                    // The separator is skipped after the last element, so there is no trailing
                    // comma.
                    if (i != stockCodes.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            return sb.toString();
        }
    }
}
