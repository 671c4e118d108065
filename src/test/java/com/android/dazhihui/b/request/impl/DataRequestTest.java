/*
 * Robolectric tests of DataRequest after a trade login. A good answer row becomes the result bean.
 * A server error, an empty answer and a bean that can't be filled each give their own error type.
 * With no trade login the request only finishes. The request helper builds each call with a
 * recording view, the dialog on, and listeners that collect results, errors and finish counts.
 */
package com.android.dazhihui.b.request.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.b.convert.reflect.ParamField;
import com.android.dazhihui.b.convert.reflect.ParsedResult;
import com.android.dazhihui.core.view.RequestView;
import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.testing.Recorder;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.TradeController;
import com.android.dazhihui.ui.model.trade.Bean11102;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRequestTest {
    private final Recorder view = new Recorder();
    private final List<Object> results = new ArrayList<>();
    private final List<RequestError> errors = new ArrayList<>();
    /**
     * A one-element array, so the finish lambda can count calls.
     */
    private final int[] finished = new int[1];

    /** A bean whose field has no setter: its answers cannot be converted. */
    public static class Unconvertible extends ParsedResult {
        @ParamField("1037")
        private String name;
    }

    @Before
    public void login() {
        Trade.login(0);
    }

    private DataRequest.DataRequestBuilder<Object> request(Class<?> bean, int id, String... params) {
        DataRequest.DataRequestBuilder<Object> builder = new DataRequest.DataRequestBuilder<>();
        builder.setView(view.as(RequestView.class)).setShowDialog(true).setResultClass(bean).setRequestId(id);
        // params holds key and value pairs in turn; an odd count throws on the missing last value.
        for (int i = 0; i < params.length; i += 2) {
            builder.putParam(params[i], params[i + 1]);
        }
        // Both error listeners add to the same list, so tests tell failures apart by getErrorType,
        // not by which listener fired.
        return builder.configure(results::add, errors::add, errors::add, () -> finished[0]++);
    }

    @Test
    public void theAnswerRowBecomesTheBeanOnTheMainThread() {
        request(Bean11102.class, 11102, "1003", "0", "1036", "600519").execute2();
        Ui.waitUntil(() -> results.size() == 1);
        Bean11102 bean = (Bean11102) results.get(0);
        assertEquals("贵州茅台", bean.getStr1037());
        assertEquals("11103", bean.getDataHolder().getFunctionId());
        assertEquals(1, finished[0]);
    }

    @Test
    public void serverFailureNoRowsAndUnconvertibleAnswersGiveCodes3To5() {
        // Each failure is awaited by the error count before the next request, so errors.get(n)
        // lines up with the nth request.
        request(Bean11102.class, 11102, "1036", "999999").execute2();
        Ui.waitUntil(() -> errors.size() == 1);
        assertEquals(3, errors.get(0).getErrorType());
        assertEquals("证券代码不存在", view.await("displayDialog"));
        request(Bean11102.class, 12882, "6075", "404").execute2();
        Ui.waitUntil(() -> errors.size() == 2);
        assertEquals(4, errors.get(1).getErrorType());
        request(Unconvertible.class, 11102, "1036", "600000").execute2();
        Ui.waitUntil(() -> errors.size() == 3);
        assertEquals(5, errors.get(2).getErrorType());
        assertTrue(results.isEmpty());
    }

    @Test
    public void withoutATradeLoginNothingIsSentAndTheRequestJustFinishes() {
        TradeController.getInstance().reset();
        request(Bean11102.class, 11102, "1036", "600000").execute2();
        // finished is read right after execute2 with no wait, so the request must end at once
        // without a trade login, and the view must get no calls such as a dialog.
        assertEquals(1, finished[0]);
        assertTrue(view.calls.isEmpty());
    }
}
