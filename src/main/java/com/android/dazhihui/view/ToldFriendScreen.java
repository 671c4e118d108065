/*
 * Lets the user send a friend recommendation: initScreen fixes screenId to 2003, builds the form
 * and attaches send and cancel listeners that are given the screen. sendRecommendation writes
 * request 2908 with the sender number and the friend text, and handleResponse reads the one-byte
 * result under the same request id to show a success or failure toast.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PushMessage;
import com.android.dazhihui.net.Request;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.ResponseReader;
import com.android.dazhihui.util.Utils;
import com.guoshengzq.dzh.R;

public class ToldFriendScreen extends WindowsManager {
    /**
     * Package-private so that sendRecommendation, a static method given the screen, can read it.
     */
    EditText friendInput;
    private Button sendButton;
    private Button cancelButton;

    /**
     * Static and handed the screen, so it reads that screen's input field and sends under that
     * screen's screenId.
     */
    static void sendRecommendation(ToldFriendScreen screen) {
        Request request = new Request(2908);
        // Falls back to the service number when the user's own number is not complete
        if (Globals.phoneNumber.length() < 11) {
            request.writeString("400-00000000");
        } else {
            request.writeString(Globals.phoneNumber);
        }
        // The friend's input goes as a one-element string array, exactly as typed.
        request.writeStringArray(new String[]{screen.friendInput.getText().toString()});
        screen.sendRequest(new RequestPacket(request, screen.screenId), true);
        // Cleared only after the packet has been handed to sendRequest.
        request.clear();
    }

    @Override
    public final void initScreen() {
        this.setContentView(R.layout.toldfriend_layout);
        // Fixed here, after setContentView; sendRecommendation uses it as the packet's screen id.
        screenId = 2003;
        this.setFatherLayout(this.findViewById(R.id.tf_layout));
        this.sendButton = (Button)this.findViewById(R.id.tf_btn1);
        this.cancelButton = (Button)this.findViewById(R.id.tf_btn2);
        this.friendInput = (EditText)this.findViewById(R.id.tf_et1);
        ((TextView)this.findViewById(R.id.tf_tv1)).setText(Utils.getText(5));
        this.sendButton.setOnClickListener(new ToldFriendSendListener(this));
        this.cancelButton.setOnClickListener(new ToldFriendCancelListener(this));
    }

    @Override
    public final void handleResponse(PushMessage response) {
        // Pushes without a 2908 part are ignored.
        byte[] ac01Data = response.getData(2908);
        if (ac01Data != null) {
            ResponseReader in = new ResponseReader(ac01Data);
            int result = in.readByte();
            // Only 0 counts as success and clears the input; any other value keeps the text so it
            // can be corrected.
            if (result == 0) {
                this.friendInput.setText("");
                Toast.makeText(this, "推荐成功，系统会用短信息形式通知您的好友。", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "推荐失败，您的号码有误，或者您还不是注册用户。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void buildMenu(Menu menu) {
    }

    @Override
    public final void onEvent(int index) {
    }

    @Override
    public final void updateScreen() {
    }

    @Override
    public final void releaseScreen() {
    }

    @Override
    public final void handleError() {
    }
}
