/*
 * Tests how FieldConfig maps an answer id to column titles and field ids. The cached JSON
 * dictionary is cleared so the bundled dictionary is read first. The test then waits until the
 * downloaded dictionary is stored and reads an id that comes from it. Unknown ids give two null
 * rows.
 */
package com.android.dazhihui.ui.delegate.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.util.PrefStore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeDictionaryTest {

    @Test
    public void answerColumnsComeFromTheBundledDictionaryWhichTheDownloadThenReplaces() throws Exception {
        StandIn.start();
        // Reflection clears the private json field on the singleton. Without this, a dictionary
        // left from an earlier test would be used instead of the bundled one.
        Field loaded = JsonDictionary.class.getDeclaredField("json");
        loaded.setAccessible(true);
        loaded.set(JsonDictionary.getInstance(), null);
        // The result holds two parallel rows, titles then field ids, so a column's title and id
        // share an index, for example "持仓数量" with 1060.
        String[][] holdings = FieldConfig.getFields("12131");
        assertArrayEquals(new String[]{"名称", "代码", "持仓数量", "可卖数量", "成本价", "盈亏", "市值"}, holdings[0]);
        assertArrayEquals(new String[]{"1037", "1036", "1060", "1061", "1062", "1064", "1065"}, holdings[1]);
        // The download is stored under JSON_DICTIONARY. Once that value mentions 11105, getFields
        // is expected to answer from it.
        Ui.waitUntil(() -> PrefStore.getInstance(RuntimeEnvironment.getApplication()).getString("JSON_DICTIONARY").contains("\"11105\""));
        assertArrayEquals(new String[]{"1087", "1065", "1064", "1078", "1079"}, FieldConfig.getFields("11105")[1]);
        String[][] unknown = FieldConfig.getFields("99999");
        assertNull(unknown[0]);
        assertNull(unknown[1]);
    }
}
