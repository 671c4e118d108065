// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineFrameView extends TextView {

	public LineFrameView(Context context) {
		super(context);
	}

	public LineFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(String value) {
		setText(value);
	}
}
