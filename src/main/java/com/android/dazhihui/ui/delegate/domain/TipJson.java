/*
 * Mirrors the agreement tip file. Nothing in the class sets the private fields, so they are filled
 * by field name through reflection, and names such as vs, yshy1 and flag_id must match the file's
 * keys exactly; any key missing from the file leaves its field null.
 */
package com.android.dazhihui.ui.delegate.domain;

import java.util.List;

/**
 * One entry of the agreement tip file: its header (version) and the agreement texts.
 */
public class TipJson {
    private Header header;
    private Data data;

    public Header getHeader() {
        return header;
    }

    public Data getData() {
        return data;
    }

    public static class Header {
        private String vs;

        public String getVs() {
            return vs;
        }
    }

    public static class Data {
        private List<Content> yshy1;
        private List<Content> mzsm1;
        private List<Content> ysfwxy;

        public List<Content> getYshy1() {
            return yshy1;
        }

        public List<Content> getMzsm1() {
            return mzsm1;
        }

        public List<Content> getYsfwxy() {
            return ysfwxy;
        }
    }

    /**
     * One text of an agreement list; flag_id keeps the file's underscore spelling.
     */
    public static class Content {
        private String flag_id;
        private String info;

        public String getFlag_id() {
            return flag_id;
        }

        public String getInfo() {
            return info;
        }
    }
}
