package com.android.dazhihui.ui.screen.stock.jiuzhou_message;

import com.android.dazhihui.ui.screen.stock.MessageCenterList;

/**
 * The message list that message-list mode opens in place of the message centre; same extras.
 */
public class MessageListScreen extends MessageCenterList {
}
