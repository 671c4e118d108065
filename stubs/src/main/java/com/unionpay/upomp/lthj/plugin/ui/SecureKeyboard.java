// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

import com.pay.plugin.common.ResetClickableOnDismissListener;

/** A digit keypad in a dialog that types into one field in place of the system keyboard. */
public class SecureKeyboard extends Dialog implements View.OnClickListener {

	private final EditText input;

	public SecureKeyboard(Context context, EditText input) {
		super(context);
		this.input = input;
		GridLayout keys = new GridLayout(context);
		keys.setColumnCount(3);
		for (String key : "1,2,3,4,5,6,7,8,9,删除,0,完成".split(",")) {
			Button button = new Button(context);
			button.setText(key);
			button.setOnClickListener(this);
			keys.addView(button);
		}
		setContentView(keys);
		setOnDismissListener(new ResetClickableOnDismissListener(this));
	}

	public static EditText getInputView(SecureKeyboard keyboard) {
		return keyboard.input;
	}

	@Override
	public void onClick(View view) {
		String key = ((Button) view).getText().toString();
		int length = input.length();
		if ("完成".equals(key)) {
			dismiss();
		} else if ("删除".equals(key)) {
			if (length > 0) {
				input.getText().delete(length - 1, length);
			}
		} else {
			input.append(key);
		}
	}
}
