package com.android.dazhihui.ui.delegate.config;

import java.util.List;

/**
 * The column names and field ids the trade dictionary gives for an answer id.
 */
public class FieldConfig {

    /**
     * {names, field ids} of the answer's section; both null when the dictionary has no such section.
     */
    public static String[][] getFields(String answerId) {
        JsonDictionary dictionary = JsonDictionary.getInstance();
        dictionary.load();
        List<String[]> section = dictionary.parseSection(answerId);
        if (section == null) {
            return new String[][]{null, null};
        }
        return new String[][]{section.get(1), section.get(0)};
    }
}
