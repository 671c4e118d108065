/*
 * Pairs a numeric code field with a name label and reports each edit to the listener. Every change
 * is passed to onInputChanged. A six-character code is passed to onCodeChanged. When the code is
 * shortened while a name is shown, the name is blanked and onStockCleared fires. The owner fills
 * the name back in through setStockName.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.trade.StockItem;

/**
 * A code field with the security's name beside it. Each change is reported; a full six-character
 * code is reported as typed, and shortening a code that had a name clears it.
 */
public class TradeStockFuzzyQueryView extends LinearLayout {

    public interface TradeStockFuzzyQueryListener {
        /**
         * The watcher in this view calls only the other three methods.
         */
        void onStockSelected(StockItem stock, boolean show);

        void onCodeChanged(String code);

        void onStockCleared();

        void onInputChanged(CharSequence content);
    }

    private final EditText codeEdit;
    private final TextView nameView;
    private TradeStockFuzzyQueryListener listener;

    public TradeStockFuzzyQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeEdit = new EditText(context);
        codeEdit.setHint("请输入代码");
        codeEdit.setSingleLine(true);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(codeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        nameView = new TextView(context);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener nothing is reported and the name is left as it is.
                if (listener == null) {
                    return;
                }
                listener.onInputChanged(s);
                // The name is not cleared here; the owner replaces it through setStockName.
                if (s.length() == 6) {
                    listener.onCodeChanged(s.toString());
                } else if (nameView.length() > 0) {
                    nameView.setText("");
                    listener.onStockCleared();
                }
            }
        });
    }

    public EditText getmEtCode() {
        return codeEdit;
    }

    public void setTradeStockFuzzyQueryListener(TradeStockFuzzyQueryListener listener) {
        this.listener = listener;
    }

    public String getStockName() {
        return nameView.getText().toString();
    }

    /**
     * Once a name is set, the next edit that leaves anything other than six characters blanks it
     * again.
     */
    public void setStockName(String name) {
        nameView.setText(name);
    }
}
