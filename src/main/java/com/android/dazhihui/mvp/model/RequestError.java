package com.android.dazhihui.mvp.model;

import com.android.dazhihui.ui.delegate.model.AccountRecord;

/**
 * Why a trade request gave no result: 1 exception, 2 timeout, 3 server failure, 4 no rows, 5 answer
 * not convertible. The data is the exception or the answer record.
 */
public class RequestError {
    private final int errorType;
    private final Object data;
    private final Object extra;

    public RequestError(int errorType, Object data, Object extra) {
        this.errorType = errorType;
        this.data = data;
        this.extra = extra;
    }

    public RequestError(int errorType, Object extra) {
        this(errorType, null, extra);
    }

    public int getErrorType() {
        return errorType;
    }

    public Object getExtra() {
        return extra;
    }

    public String getErrorMessage() {
        if (data instanceof AccountRecord) {
            return ((AccountRecord) data).getMessage();
        }
        if (data instanceof Exception) {
            return ((Exception) data).getMessage();
        }
        return "";
    }
}
