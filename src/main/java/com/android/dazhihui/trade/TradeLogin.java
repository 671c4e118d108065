package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetRequest;
import com.android.dazhihui.net.PushMessage;
import com.android.dazhihui.screen.ScreenManager;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.trade.newshare.NewShareFields;
import com.android.dazhihui.trade.protocol.CipherUtil;
import com.android.dazhihui.trade.protocol.FrameData;
import com.android.dazhihui.trade.protocol.HashUtil;
import com.android.dazhihui.trade.protocol.StructBuffer;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.f.EntrustLabels;
import com.android.dazhihui.trade.f.FundRiskEvaluation2;
import com.android.dazhihui.trade.f.HistoryQuiry;
import com.android.dazhihui.trade.f.MobileLogin;
import com.android.dazhihui.trade.f.TransferQuiry;
import com.android.dazhihui.trade.screens.otc.OtcFields;
import com.android.dazhihui.trade.business.shanghaiandhongkong.ShAndHkTradeMenu;
import com.android.dazhihui.util.ActionJump;
import com.android.dazhihui.util.AppLogger;
import com.android.dazhihui.util.DataUtils;
import com.android.dazhihui.util.VerifyCodeGenerator;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.widget.TaskBar;
import com.guoshengzq.dzh.R;

import java.util.ArrayList;
import java.util.List;

public class TradeLogin extends WindowsManager {
   private LinearLayout loginTypeLayout;
   private Button tradeButton;
   private Button marginButton;
   private int accountCount;
   EditText departInput;
   Spinner accountTypeSpinner;
   LinearLayout dropdownLayout;
   EditText accountInput;
   private ImageView dropdownButton;
   AccountDropdown accountDropdown;
   EditText passwordInput;
   EditText verifyInput;
   TextView verifyText;
   private CheckBox protectAccountBox;
   private CheckBox saveAccountBox;
   private Button loginButton;
   TradeConfigStore dbHelper;
   String departType;
   String accountNumber;
   String departId;
   String departLabel;
   ArrayList stockAccounts;
   ArrayList futureAccounts;
   static String departCopy;
   boolean reconnecting;
   boolean pendingReconnect;
   private byte[] sessionKey;
   boolean resumed;
   private final String[][] accountTypeTable = new String[][]{{"0", "资金帐户"}, {"1", "客户号"}, {"3", "上海A股"}, {"5", "上海B股"}, {"2", "深圳A股"}, {"4", "深圳B股"}, {"9", "A股特别转让"}, {"10", "B股特别转让"}};
   private String[] accountTypeNames = new String[]{"资金帐户", "客户号", "上海A股", "上海B股", "深圳A股", "深圳B股", "A股特别转让", "B股特别转让"};
   private String[] accountTypeValues = new String[]{"0", "1", "3", "5", "2", "4", "9", "10"};
   static String[] accountTypeCodes;
   private static String[] accountTypeLabels;
   private boolean needAccountQuery = false;
   private boolean needRegionReset = false;
   public static String[] values11133;
   public static String[] labels11133;
   public static String[] values11105;
   public static String[] labels11105;
   public static String[] values11147;
   public static String[] labels11147;
   public static String[] values11135;
   public static String[] labels11135;
   public static String[] values11141;
   public static String[] labels11141;
   public static String[] values11143;
   public static String[] labels11143;
   public static String[] values11149;
   public static String[] labels11149;
   public static String[] values11151;
   public static String[] labels11151;
   public static String[] values11125;
   public static String[] labels11125;
   public static String[] values12535;
   public static String[] labels12535;
   public static String[] values11927;
   public static String[] labels11927;
   public static String[] values11917;
   public static String[] labels11917;
   public static String[] values12093;
   public static String[] labels12093;
   public static String[] values12099;
   public static String[] labels12099;
   public static String[] values12097;
   public static String[] labels12097;
   public static String[] values11909;
   public static String[] labels11909;
   public static String[] values11913;
   public static String[] labels11913;
   public static String[] values11907;
   public static String[] labels11907;
   public static String[] values11137;
   public static String[] labels11137;
   public static String[] values11165;
   public static String[] labels11165;
   public static String[] values12075;
   public static String[] labels12075;
   public static String[] values12025;
   public static String[] labels12025;
   public static String[] values12557;
   public static String[] labels12557;
   public static String[] values11153;
   public static String[] labels11153;
   public static String[] values12133;
   public static String[] labels12133;
   public static String[] values12131;
   public static String[] labels12131;
   public static String[] values12139;
   public static String[] labels12139;
   public static String[] values12143;
   public static String[] labels12143;
   public static String[] values12123;
   public static String[] labels12123;
   public static String[] values12127;
   public static String[] labels12127;
   public static String[] values12029;
   public static String[] labels12029;
   public static String[] values12323;
   public static String[] labels12323;
   public static String[] values12325;
   public static String[] labels12325;
   public static String[] values12141;
   public static String[] labels12141;
   public static String[] values12155;
   public static String[] labels12155;
   public static String[] values12153;
   public static String[] labels12153;
   public static String[] values12145;
   public static String[] labels12145;
   public static String[] values12051;
   public static String[] labels12051;
   public static String[] values12147;
   public static String[] labels12147;
   public static String[] values12413;
   public static String[] labels12413;
   public static String[] values12149;
   public static String[] labels12149;
   public static String[] values12181;
   public static String[] labels12181;
   public static String[] values12253;
   public static String[] labels12253;
   public static String[] values12255;
   public static String[] labels12255;
   public static String[] values12327;
   public static String[] labels12327;
   public static String[] values12519;
   public static String[] labels12519;
   public static String[] values12369;
   public static String[] labels12369;
   public static int lastLoginState = -1;
   public static String password;
   public static String departName;
   public static String accountName;
   public static String accountTypeCode;
   public static String loginDepart;
   public static int loginState;
   public static boolean registerMode;
   public static boolean protectAccount = false;
   public static boolean saveAccount = true;
   public boolean departLocked = false;
   boolean accountTypeMatched = false;
   int unusedCounter = 0;
   String reconnectState = "";
   ActionJump actionJump = null;
   private String branchAccount = "";
   private String branchKey = "";
   boolean skipVerify = false;

   final void showAccountSelector() {
      Bundle bundle = null;
      if(this.actionJump != null) {
         bundle = new Bundle();
         bundle.putParcelable("action_jump", this.actionJump);
      }

      this.startScreenWithExtras(MobileLogin.class, bundle);
      this.finish();
   }

   private void refreshVerifyCode() {
      new VerifyCodeGenerator();
      int verifyCode = VerifyCodeGenerator.generate();
      String verifyText = Integer.toString(verifyCode);
      this.verifyInput.setText("");
      this.verifyText.setText(verifyText);
   }

   private void loadAccountLists() {
      if(TradeConfigStore.savedAccounts != null) {
         int count = TradeConfigStore.savedAccounts.length;
         this.stockAccounts.removeAll(this.stockAccounts);
         this.futureAccounts.removeAll(this.futureAccounts);

         for(int i = 0; i < count; ++i) {
            String accountType = TradeConfigStore.savedAccounts[i][0];
            if(accountType.equals(String.valueOf(0))) {
               this.stockAccounts.add(TradeConfigStore.savedAccounts[i][2]);
            } else if(accountType.equals(String.valueOf(1))) {
               this.futureAccounts.add(TradeConfigStore.savedAccounts[i][2]);
            }
         }

         if(loginState == 0) {
            this.accountDropdown.setItems(this.stockAccounts);
         } else if(loginState == 1) {
            this.accountDropdown.setItems(this.futureAccounts);
         }

      }
   }

   private void resetLoginInputs() {
      this.departInput.setText(this.departLabel);
      this.accountInput.setText("");
      this.accountTypeSpinner.setSelection(0);
      this.passwordInput.setText("");
      this.loadAccountLists();
      registerMode = false;
   }

   final void selectTradeMode() {
      this.clearAccountFields();
      this.refreshVerifyCode();
      this.setTabState(0);
      this.loadAccountsForType(0);
      this.accountDropdown.setItems(this.stockAccounts);
      loginState = 0;
   }

   final void selectMarginMode() {
      this.clearAccountFields();
      this.refreshVerifyCode();
      this.setTabState(1);
      this.loadAccountsForType(1);
      this.accountDropdown.setItems(this.futureAccounts);
      loginState = 1;
   }

   private void clearAccountFields() {
      this.accountInput.setText("");
      this.accountTypeSpinner.setSelection(0);
      this.passwordInput.setText("");
   }

   private void requestRegionQuery() {
      TradePacket packet = (new TradePacket("12010")).put("1205", "13").put("1208", "0");
      FrameData[] reqs = new FrameData[]{new FrameData(packet.toBytes())};
      NetRequest request = new NetRequest(reqs, 21000, this.screenId);
      this.sendRequest(request, 4);
   }

   final void requestTradeLogin() {
      try {
         String account = this.accountInput.getText().toString();
         String password = this.passwordInput.getText().toString();
         this.accountTypeSpinner.getSelectedItem().toString();
         String accountType = accountTypeCode = accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()];
         TradePacket packet = OtcFields.appendFields(ShAndHkTradeMenu.appendFields((new TradePacket("11100")).put("1205", "13").put("1203", TradeConfigStore.branchInfo[0]).put("9006", AppGlobals.terminalId).put("1016", this.accountNumber == null ? account : this.accountNumber).put("1019", this.accountNumber != null ? this.accountNumber : account).put("1005", this.departId == null ? "" : this.departId).put("1030", password).put("1325", "24,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12075,12025,11153,12557,12519").put("1329", TradeConfigStore.configVersion).put("1330", "1").put("1021", accountType).put("1202", "6.71").put("6129", "20000").put("6130", AppGlobals.terminalInfo).put("6131", AppGlobals.terminalId).put("1202", "android 6.71")));
         // Append extra field ids to the requested list and raise its leading count.
         String fieldList = packet.getField("1325");
         int comma = fieldList.indexOf(",");
         String countText = fieldList.substring(0, comma);
         StringBuilder builder = new StringBuilder();
         StringBuilder extraFields = new StringBuilder().append("12935,").append("12927,").append("12925");
         int count = Integer.valueOf(countText);
         String rest = fieldList.substring(comma + 1, fieldList.length());
         builder.append(count + 3).append(",");
         builder.append(rest).append(",");
         packet.put("1325", builder.append(extraFields).toString());
         FrameData[] reqs = new FrameData[]{new FrameData(packet.toBytes())};
         NetRequest request = new NetRequest(reqs, 21000, 3002);
         this.sendRequest(request, 0);
      } catch (Exception e) {
         Log.e("TradeLogin", e.toString());
         this.showMessage("无法连接到服务器");
      }
   }

   final void requestMarginLogin() {
      try {
         String account = this.accountInput.getText().toString();
         String password = this.passwordInput.getText().toString();
         if(this.accountTypeSpinner.getSelectedItem() != null) {
            this.accountTypeSpinner.getSelectedItem().toString();
         }

         String accountType = accountTypeCode = accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()];
         TradePacket packet = (new TradePacket("11100")).put("1205", "13").put("1203", TradeConfigStore.branchInfo[0]).put("9006", AppGlobals.terminalId).put("1016", this.accountNumber == null ? account : this.accountNumber).put("1019", this.accountNumber != null ? this.accountNumber : account).put("1005", this.departId == null ? "" : this.departId).put("1030", password).put("1325", "27,12133,12131,12139,12143,12123,12127,12029,12141,11125,12155,12153,12145,12051,12147,12149,12093,12097,12099,12181,12253,12255,12323,12325,12369,12413,12327,12535,").put("1329", TradeConfigStore.configVersion).put("1330", "1").put("1552", "1").put("1021", accountType).put("1202", "6.71").put("6129", "20000").put("6130", AppGlobals.terminalInfo).put("6131", AppGlobals.terminalId).put("1202", "android 6.71");
         // Append extra field ids to the requested list and raise its leading count.
         String fieldList = packet.getField("1325");
         int comma = fieldList.indexOf(",");
         String countText = fieldList.substring(0, comma);
         StringBuilder builder = new StringBuilder();
         StringBuilder extraFields = new StringBuilder().append("12939,").append("12511,").append("12523,").append("12941,").append("12559,").append("12949");
         int count = Integer.valueOf(countText);
         String rest = fieldList.substring(comma + 1, fieldList.length());
         builder.append(count + 6).append(",");
         builder.append(rest).append(",");
         packet.put("1325", builder.append(extraFields).toString());
         FrameData[] reqs = new FrameData[]{new FrameData(packet.toBytes())};
         NetRequest request = new NetRequest(reqs, 21000, this.screenId);
         this.sendRequest(request, 0);
      } catch (Exception e) {
         Log.e("TradeLogin", e.toString());
         this.showMessage("无法连接到服务器");
      }

   }

   final void requestHandshake() {
      this.branchAccount = TradeConfigStore.branchInfo[0];
      this.branchKey = TradeConfigStore.branchInfo[1];
      TradeSession.reset();
      this.sessionKey = FrameData.generateKey();
      StructBuffer packet = new StructBuffer();
      packet.writeBytes(FrameData.toBytes("示范金融"));
      packet.writeInt(0);
      packet.writeBytes(FrameData.toBytes(this.branchAccount));
      packet.writeBytes(this.sessionKey);
      int random = FrameData.randomInt();
      int mixed = 2139062143;

      try {
         byte[] bytes = new byte[]{(byte)(random & 255), (byte)((random & 65280) >> 8), (byte)((random & 16711680) >> 16), (byte)((random & -16777216) >> 24)};

         // Replace zero bytes so that the value sent contains none.
         for(int i = 0; i < bytes.length; ++i) {
            if(bytes[i] == 0) {
               bytes[i] = 1;
            }
         }

         mixed = bytes[0] & 255 | (bytes[1] << 8) & 65280 | (bytes[2] << 16) & 16711680 | (bytes[3] << 24) & -16777216;
      } catch (Exception e) {
      }

      packet.writeInt(mixed);
      FrameData[] reqs = new FrameData[]{new FrameData(13, packet.toByteArray())};
      NetRequest request = new NetRequest(reqs, 20000, 3034);
      this.sendRequest(request, 6);
   }

   private void enterTradeMenu() {
      // Put the account just used at the front of the saved account list.
      accountSaved: {
         if(saveAccount) {
            if(TradeConfigStore.savedAccounts != null) {
               for(int binds = 0; binds < TradeConfigStore.savedAccounts.length; ++binds) {
                  String accountNumber = this.accountInput.getText().toString();
                  if(String.valueOf(loginState).equals(TradeConfigStore.savedAccounts[binds][0]) && accountNumber.equals(TradeConfigStore.savedAccounts[binds][2])) {
                     String index = TradeConfigStore.savedAccounts[binds][0];
                     String description = TradeConfigStore.savedAccounts[binds][2];
                     TradeConfigStore store = new TradeConfigStore(this);
                     store.close();
                     String[][] newTable = new String[TradeConfigStore.savedAccounts.length][3];

                     for(int i = 0; i < newTable.length; ++i) {
                        if(index == null && TradeConfigStore.savedAccounts[i][0] == null) {
                           if(description != null && description.equals(TradeConfigStore.savedAccounts[i][2])) {
                              newTable[0] = TradeConfigStore.savedAccounts[i];
                              break;
                           }
                        } else if(index.equals(TradeConfigStore.savedAccounts[i][0]) && description.equals(TradeConfigStore.savedAccounts[i][2])) {
                           newTable[0] = TradeConfigStore.savedAccounts[i];
                        }
                     }

                     int count = 1;

                     for(int i = 0; i < newTable.length; ++i) {
                        if(index == null || !index.equals(TradeConfigStore.savedAccounts[i][0]) || !description.equals(TradeConfigStore.savedAccounts[i][2])) {
                           newTable[count] = TradeConfigStore.savedAccounts[i];
                           ++count;
                        }
                     }

                     TradeConfigStore.savedAccounts = newTable;
                     store.save(39);
                     store.close();
                     break accountSaved;
                  }
               }

               TradeConfigStore store = new TradeConfigStore(this);
               store.close();
               List array = new ArrayList();

               for(int i = 0; i < TradeConfigStore.savedAccounts.length; ++i) {
                  array.add(TradeConfigStore.savedAccounts[i]);
               }

               TradeConfigStore.savedAccounts = new String[array.size() + 1][6];

               for(int i = 0; i < array.size() + 1; ++i) {
                  if(i == 0) {
                     if(loginState == 0) {
                        TradeConfigStore.savedAccounts[0][0] = String.valueOf(0);
                     } else if(loginState == 1) {
                        TradeConfigStore.savedAccounts[0][0] = String.valueOf(1);
                     }

                     TradeConfigStore.savedAccounts[0][1] = this.departId;
                     String accountNumber = this.accountInput.getText().toString();
                     TradeConfigStore.savedAccounts[0][2] = accountNumber;
                     String index = this.accountTypeSpinner.getSelectedItem().toString();
                     String description = this.getDepartCode(index);
                     this.departLabel = this.departInput.getText().toString();
                     TradeConfigStore.savedAccounts[0][3] = description;
                     TradeConfigStore.savedAccounts[0][4] = this.departLabel;
                     TradeConfigStore.savedAccounts[0][5] = index;
                  } else {
                     TradeConfigStore.savedAccounts[i] = (String[])array.get(i - 1);
                  }
               }

               store.save(39);
               store.close();
            } else {
               TradeConfigStore store = new TradeConfigStore(this);
               store.close();
               TradeConfigStore.savedAccounts = new String[1][6];
               if(loginState == 0) {
                  TradeConfigStore.savedAccounts[0][0] = String.valueOf(0);
               } else if(loginState == 1) {
                  TradeConfigStore.savedAccounts[0][0] = String.valueOf(1);
               }

               TradeConfigStore.savedAccounts[0][1] = this.departId;
               String accountNumber = this.accountInput.getText().toString();
               TradeConfigStore.savedAccounts[0][2] = accountNumber;
               String index = this.accountTypeSpinner.getSelectedItem().toString();
               String description = this.getDepartCode(index);
               this.departLabel = this.departInput.getText().toString();
               TradeConfigStore.savedAccounts[0][3] = description;
               TradeConfigStore.savedAccounts[0][4] = this.departLabel;
               TradeConfigStore.savedAccounts[0][5] = index;
               store.save(39);
               store.close();
            }
         }
      }

      if(protectAccount) {
         AppGlobals.protectAccountFlag = 1;
      } else {
         AppGlobals.protectAccountFlag = 0;
      }

      LocalSettingsDb sharePre = LocalSettingsDb.getInstance();
      sharePre.putInt("IS_PROTECT_ACCOUNT", AppGlobals.protectAccountFlag);
      sharePre.close();
      registerMode = false;
      TradeSession.loggedIn = true;
      TradeState.counter = 0;
      this.resetScreens();
      if(loginState == 1) {
         lastLoginState = 1;
         if(this.actionJump != null) {
            AppLogger.handleActionJump(this, this.actionJump);
         } else {
            this.startScreen(MarginMenu.class);
         }
      } else if(loginState == 0) {
         if(this.actionJump != null) {
            AppLogger.handleActionJump(this, this.actionJump);
         } else {
            this.startScreen(TradeMenu.class);
         }

         lastLoginState = 0;
      }

      this.finish();
   }

   private static void setButtonEnabled(Button button, boolean enabled) {
      if(button != null) {
         if(enabled) {
            button.setBackgroundResource(R.drawable.button_down);
            button.setPadding(10, 10, 10, 10);
            button.setClickable(false);
         } else {
            button.setBackgroundResource(R.drawable.button_up);
            button.setPadding(10, 10, 10, 10);
            button.setClickable(true);
         }
      }

   }

   static void fillAccountPrefix(TradeLogin login, String accountTypeName) {
      if(accountTypeName.equals("上海A股")) {
         if(loginState == 1) {
            login.accountInput.setText("E");
         } else {
            login.accountInput.setText("A");
         }

         login.accountInput.setSelection(1);
      } else if(accountTypeName.equals("上海B股")) {
         login.accountInput.setText("C");
         login.accountInput.setSelection(1);
      }

   }

   static void confirmDeleteAccount(TradeLogin login, String account) {
      int count = 0;
      String[][] remaining = new String[TradeConfigStore.savedAccounts.length - 1][6];
      String typeName = "";

      for(int i = 0; i < TradeConfigStore.savedAccounts.length; ++i) {
         if(String.valueOf(loginState).equals(TradeConfigStore.savedAccounts[i][0]) && account.equals(TradeConfigStore.savedAccounts[i][2])) {
            typeName = TradeConfigStore.savedAccounts[i][5];
         } else {
            remaining[count] = TradeConfigStore.savedAccounts[i];
            ++count;
         }
      }

      String shownAccount = protectAccount ? TradeSession.maskAccount(account) : account;
      (new AlertDialog.Builder(login)).setTitle("删除帐号").setMessage("是否删除" + typeName + "--" + shownAccount).setPositiveButton("确定", new DeleteAccountConfirmListener(login, remaining)).setNegativeButton("取消", null).show();
   }

   private void showWarning(String message) {
      (new AlertDialog.Builder(this)).setTitle(R.string.warn).setMessage(message).setPositiveButton(R.string.confirm, new WarningConfirmListener(this)).setOnCancelListener(new WarningCancelListener(this)).show();
   }

   private String getDepartName(String departId) {
      for(int i = 0; i < this.accountTypeTable.length; ++i) {
         if(this.accountTypeTable[i][0].equals(departId) || this.accountTypeTable[i][1].equals(departId)) {
            return this.accountTypeTable[i][1];
         }
      }

      return "无";
   }

   private static String stripWhitespace(String value) {
      return value.trim().replaceAll("\\r\\n", "").replace("\t", "").replace(" ", "");
   }

   static void attemptLogin(TradeLogin login) {
      boolean verified;
      if(login.verifyInput.isShown() && login.verifyText.isShown()) {
         if(login.verifyInput.getText().toString().equals(login.verifyText.getText().toString())) {
            verified = true;
         } else {
            login.showMessage("请输入正确的验证码");
            verified = false;
         }
      } else {
         verified = true;
      }

      if(verified) {
         boolean departChosen = false;
         if(login.departInput.getText().toString().equals("")) {
            login.showMessage("请点击选择营业部");
         } else {
            departChosen = true;
         }

         if(departChosen) {
            if(login.reconnecting && login.reconnectState.equals("RECONNECT_STATE_EXCEPTION")) {
               if(login.resumed) {
                  login.requestHandshake();
               } else {
                  login.pendingReconnect = true;
                  AppGlobals.connectionManager.reconnect();
               }
            } else if(loginState == 1) {
               login.requestMarginLogin();
            } else if(loginState == 0) {
               login.requestTradeLogin();
            }
         }
      }

   }

   private void setTabState(int tab) {
      switch(tab) {
      case 0:
         setButtonEnabled(this.tradeButton, true);
         setButtonEnabled(this.marginButton, false);
         break;
      case 1:
         setButtonEnabled(this.tradeButton, false);
         setButtonEnabled(this.marginButton, true);
         break;
      default:
         break;
      }

   }

   static void updateDepartInput(TradeLogin login) {
      if(login.departLocked) {
         login.departInput.setText(login.departLabel);
         login.departInput.setClickable(false);
         login.departInput.setOnClickListener(null);
      } else {
         login.departInput.setText("");
         login.departInput.setClickable(true);
         login.departInput.setHint("点击选择营业部");
         login.departInput.setOnClickListener(new DepartClickListener(login));
      }

   }

   private void loadAccountsForType(int loginType) {
      if(TradeConfigStore.savedAccounts != null && !registerMode) {
         this.loadAccountLists();
         int count = TradeConfigStore.savedAccounts.length;

         for(int i = 0; i < count; ++i) {
            if(TradeConfigStore.savedAccounts[i][0].equals(String.valueOf(loginType))) {
               String account = TradeConfigStore.savedAccounts[i][2];
               if(protectAccount) {
                  this.accountInput.setText(account);
                  this.accountInput.setInputType(129);
                  this.protectAccountBox.setChecked(true);
               } else {
                  this.accountInput.setText(account);
               }

               String departType = TradeConfigStore.savedAccounts[i][3];
               if(accountTypeCodes != null) {
                  int length = accountTypeCodes.length;

                  for(int j = 0; j < length; ++j) {
                     if(departType.equals(accountTypeCodes[j])) {
                        this.accountTypeSpinner.setSelection(j);
                        this.accountTypeMatched = true;
                        break;
                     }
                  }
               }

               String departName = TradeConfigStore.savedAccounts[i][4];
               this.departInput.setText(departName);
               this.departId = TradeConfigStore.savedAccounts[i][1];
               return;
            }
         }

      }
   }

   static void markSkipVerify(TradeLogin login) {
      login.skipVerify = true;
   }

   static void refreshAfterDelete(TradeLogin login) {
      int count = TradeConfigStore.savedAccounts.length;
      login.stockAccounts.removeAll(login.stockAccounts);
      login.futureAccounts.removeAll(login.futureAccounts);

      for(int i = 0; i < count; ++i) {
         String accountType = TradeConfigStore.savedAccounts[i][0];
         if(accountType.equals(String.valueOf(0))) {
            login.stockAccounts.add(TradeConfigStore.savedAccounts[i][2]);
         } else if(accountType.equals(String.valueOf(1))) {
            login.futureAccounts.add(TradeConfigStore.savedAccounts[i][2]);
         }
      }

      if(loginState == 0) {
         login.accountDropdown.setItems(login.stockAccounts);
      } else if(loginState == 1) {
         login.accountDropdown.setItems(login.futureAccounts);
      }

      login.requestLoginConfig();
      login.accountInput.setText(null);
   }

   public final void requestLoginConfig() {
      String branch = TradeConfigStore.branchInfo[0];
      String key = TradeConfigStore.branchInfo[1];
      TradePacket packet = (new TradePacket("13008")).put("2000", "").put("2002", branch).put("2007", key).put("32003", "-1");
      FrameData[] reqs = new FrameData[]{new FrameData(packet.toBytes())};
      NetRequest request = new NetRequest(reqs, 21000, 3034);
      this.sendRequest(request, 5);
   }

   @Override
   public final void init() {
      ScreenManager.getInstance().register(this.screenHandle);
      lastLoginState = -1;
      this.screenId = 3002;
      this.dbHelper = new TradeConfigStore(this);
      this.dbHelper.close();
      this.stockAccounts = new ArrayList();
      this.futureAccounts = new ArrayList();
      Intent intent = this.getIntent();
      if(intent != null) {
         Bundle actionBundle = intent.getExtras();
         if(actionBundle != null) {
            this.actionJump = (ActionJump)actionBundle.getParcelable("action_jump");
         }
      }

      if(TradeConfigStore.branchInfo != null && TradeConfigStore.branchInfo.length != 0 && !TradeConfigStore.branchInfo[0].equals("") && !TradeConfigStore.branchInfo[1].equals("")) {
         if(AppGlobals.protectAccountFlag == 0) {
            protectAccount = false;
         } else {
            protectAccount = true;
         }

         boolean fillSavedLogin;
         if(intent != null) {
            Bundle extras = intent.getExtras();
            if(extras != null) {
               this.departId = extras.getString("depart");
               departCopy = this.departId;
               this.departLabel = extras.getString("depart_hz");
               this.departType = extras.getString("type");
               this.accountNumber = extras.getString("account");
               if(extras.containsKey("RECONNECT")) {
                  this.reconnecting = true;
                  this.reconnectState = extras.getString("RECONNECT");
               }

               fillSavedLogin = this.reconnecting && this.accountNumber != null;
               loginState = extras.getInt("login_state", 0);
               registerMode = extras.getBoolean("register", false);
            } else {
               this.departId = "";
               this.departLabel = "";
               fillSavedLogin = false;
            }
         } else {
            fillSavedLogin = false;
         }

         this.setContentView(R.layout.tradelogin_layout);
         this.loginTypeLayout = (LinearLayout)this.findViewById(R.id.loginType);
         this.loginTypeLayout.setVisibility(View.VISIBLE);
         this.tradeButton = (Button)this.findViewById(R.id.trade);
         this.marginButton = (Button)this.findViewById(R.id.margin);
         this.departInput = (EditText)this.findViewById(R.id.depart);
         if(this.departLabel != null && !this.departLabel.equals("")) {
            this.departInput.setText(this.departLabel);
         } else {
            this.departInput.setHint("点击选择营业部");
         }

         this.accountTypeSpinner = (Spinner)this.findViewById(R.id.account_type);
         this.accountTypeSpinner.setOnItemSelectedListener(new AccountTypeSelectListener(this));
         this.dropdownLayout = (LinearLayout)this.findViewById(R.id.dropdown);
         this.accountInput = (EditText)this.findViewById(R.id.account);
         this.accountInput.addTextChangedListener(new AccountTextWatcher(this));
         if(this.accountNumber != null) {
            this.accountInput.setText(this.accountNumber);
         }

         this.dropdownButton = (ImageView)this.findViewById(R.id.down_ctrl);
         this.accountDropdown = new AccountDropdown(this);
         this.accountDropdown.setAnchor(this.dropdownButton);
         this.accountDropdown.setSelectListener(new AccountSelectListener(this));
         this.accountDropdown.setDeleteListener(new AccountDeleteListener(this));
         this.passwordInput = (EditText)this.findViewById(R.id.pass);
         this.passwordInput.setOnEditorActionListener(new PasswordActionListener(this));
         this.protectAccountBox = (CheckBox)this.findViewById(R.id.protect_account);
         this.saveAccountBox = (CheckBox)this.findViewById(R.id.save_account);
         this.loginButton = (Button)this.findViewById(R.id.login);
         this.tradeButton.setOnClickListener(new TradeTabListener(this));
         this.marginButton.setOnClickListener(new MarginTabListener(this));
         this.departInput.setOnClickListener(new DepartClickListener(this));
         this.protectAccountBox.setOnCheckedChangeListener(new ProtectAccountCheckListener(this));
         this.saveAccountBox.setOnCheckedChangeListener(new SaveAccountCheckListener(this));
         if(saveAccount) {
            this.saveAccountBox.setChecked(true);
         } else {
            this.saveAccountBox.setChecked(false);
         }

         this.dropdownButton.setOnClickListener(new DropdownClickListener(this));
         this.verifyText = (TextView)this.findViewById(R.id.verify_text);
         this.verifyInput = (EditText)this.findViewById(R.id.verify_edit);
         new VerifyCodeGenerator();
         int verifyCode = VerifyCodeGenerator.generate();
         String code = Integer.toString(verifyCode);
         this.verifyText.setText(code);
         this.refreshVerifyCode();
         this.loginButton.setOnClickListener(new LoginClickListener(this));
         TaskBar taskbar = (TaskBar)this.findViewById(R.id.mainmenu_btnbar);
         taskbar.setFocusIndex(-1);
         taskbar.setSelectedIndex(-1);
         if(TradeConfigStore.savedAccounts == null) {
            this.dropdownButton.setVisibility(8);
         } else {
            this.accountCount = TradeConfigStore.savedAccounts.length;
            if(this.accountCount == 0) {
               this.dropdownButton.setVisibility(8);
            } else {
               TradeConfigStore.brokerName = "示范金融";
            }
         }

         this.loadAccountLists();
         if(!this.reconnecting) {
            this.requestHandshake();
         } else {
            this.setTabState(loginState);
            if(this.reconnectState.equals("RECONNECT_STATE_D_SUCCESS")) {
               this.requestHandshake();
            } else if(fillSavedLogin) {
               ArrayAdapter adapter = new ArrayAdapter(this, 17367048, accountTypeLabels);
               adapter.setDropDownViewResource(17367049);
               this.accountTypeSpinner.setAdapter(adapter);
               int i = 0;

               for(int length = accountTypeCodes.length; i < length; ++i) {
                  if(accountTypeCode.equals(accountTypeCodes[i])) {
                     this.accountTypeSpinner.setSelection(i);
                     this.accountTypeMatched = true;
                     break;
                  }
               }

               this.passwordInput.setText(password);
               TradeMenu.resetMenuState();
               EntrustLabels.reset();
               return;
            }
         }
      } else {
         this.showAccountSelector();
      }

   }

   @Override
   public final void handleAction(int action) {
   }

   @Override
   public final void createMenu(Menu menu) {
   }

   @Override
   public final void httpCompleted(PushMessage message) {
      FrameData[] frames = message.getFrames();
      if(message.getTag() != -1369) {
         if(frames == null) {
            if(message.getTag() == 0) {
               this.showMessage("　　连接失败，请重试!");
               TradeSession.setSessionPacket((TradePacket)null);
            }
         } else {
            if(message.getTag() == 4) {
               StructBuffer.decodeString(frames[0].getData());
               TradePacket response = TradePacket.fromBytes(frames[0].getData());
               if(!response.isOk()) {
                  this.showMessage(response.getMessage());
                  accountTypeCodes = new String[this.accountTypeValues.length];
                  accountTypeLabels = new String[this.accountTypeNames.length];
                  accountTypeCodes = this.accountTypeValues;
                  accountTypeLabels = this.accountTypeNames;
                  ArrayAdapter adapter = new ArrayAdapter(this, 17367048, accountTypeLabels);
                  adapter.setDropDownViewResource(17367049);
                  this.accountTypeSpinner.setAdapter(adapter);
                  return;
               }

               int rowCount = response.getRowCount();
               accountTypeCodes = new String[rowCount];
               accountTypeLabels = new String[rowCount];

               for(int i = 0; i < rowCount; ++i) {
                  accountTypeCodes[i] = response.getString(i, "1021");
                  accountTypeLabels[i] = this.getDepartName(accountTypeCodes[i]);
               }

               ArrayAdapter adapter = new ArrayAdapter(this, 17367048, accountTypeLabels);
               adapter.setDropDownViewResource(17367049);
               this.accountTypeSpinner.setAdapter(adapter);
               if(registerMode) {
                  this.resetLoginInputs();
               } else if(loginState == 1) {
                  this.selectMarginMode();
               } else if(loginState == 0) {
                  this.selectTradeMode();
               }
            }

            if(message.getTag() == 5) {
               String text = StructBuffer.decodeString(frames[0].getData());
               TradePacket response = TradePacket.fromString(text);
               if(!response.isOk()) {
                  Toast toast = Toast.makeText(this, "　　验证失败。", 0);
                  toast.setGravity(17, 0, 0);
                  toast.show();
               } else {
                  AppGlobals.centralDepartFlag = null;
                  AppGlobals.departInfo = null;
                  int start = text.indexOf("\u000132003=");
                  if(start != -1) {
                     start += 7;
                     int end = text.indexOf("\u0001", start);
                     if(end != -1 && end > start) {
                        AppGlobals.centralDepartFlag = text.substring(start, end).trim();
                     }
                  }

                  int infoStart = text.indexOf("\u000132002=");
                  if(infoStart != -1) {
                     infoStart += 7;
                     int infoEnd = text.indexOf("\u0001", infoStart);
                     if(infoEnd != -1 && infoEnd > infoStart) {
                        AppGlobals.departInfo = text.substring(infoStart, infoEnd).trim();
                     }
                  }

                  if(AppGlobals.centralDepartFlag != null && AppGlobals.centralDepartFlag.equals("1")) {
                     String depart = "";
                     if(!response.isOk()) {
                        Log.e("RegionTable", "!dh.isOk");
                     } else if(response.getRowCount() == 0) {
                        Log.e("RegionTable", "db.getRowCount =0 ");
                     } else {
                        depart = response.getString(0, "1005");
                        if(depart == null) {
                           depart = "";
                        }

                        response.getString(0, "1021");
                     }

                     this.departId = depart;
                     departCopy = depart;
                     this.departLabel = "证券交易中心";
                     this.departInput.setText(this.departLabel);
                     this.departInput.setClickable(false);
                     this.departInput.setOnClickListener(null);
                     this.departLocked = true;
                  } else {
                     this.departInput.setText(null);
                     this.departInput.setHint("点击选择营业部");
                     this.departInput.setClickable(true);
                     this.departLocked = false;
                  }

                  if(this.skipVerify) {
                     this.skipVerify = false;
                  } else {
                     this.requestRegionQuery();
                  }
               }
            } else if(message.getTag() == 6) {
               StructBuffer reader = new StructBuffer(frames[0].getData());
               boolean accepted = reader.readBoolean();
               byte[] serverCheck = reader.readBytes(16);
               byte[] encrypted = reader.readBytes(16);
               int sessionId = reader.readInt();
               if(accepted) {
                  byte[] keyBytes = this.branchKey.getBytes();
                  byte[] combined = new byte[serverCheck.length + keyBytes.length + this.sessionKey.length];
                  System.arraycopy(serverCheck, 0, combined, 0, serverCheck.length);
                  System.arraycopy(keyBytes, 0, combined, serverCheck.length, keyBytes.length);
                  System.arraycopy(this.sessionKey, 0, combined, keyBytes.length + serverCheck.length, this.sessionKey.length);
                  byte[] digest = HashUtil.digest(combined);
                  if(!FrameData.bytesEqual(serverCheck, CipherUtil.decrypt(encrypted, digest))) {
                     Log.i("SPR", "验证失败 TradeLogin.httpCompleted D 1683");
                     this.showWarning("　　验证失败。");
                  } else {
                     FrameData.setSessionKey(digest, sessionId);
                     if(this.reconnecting && this.reconnectState.equals("RECONNECT_STATE_EXCEPTION")) {
                        if(loginState == 1) {
                           this.requestMarginLogin();
                        } else if(loginState == 0) {
                           this.requestTradeLogin();
                        }
                     } else if(accountTypeCodes != null && accountTypeLabels != null && AppGlobals.centralDepartFlag != null) {
                        ArrayAdapter adapter = new ArrayAdapter(this, 17367048, accountTypeLabels);
                        adapter.setDropDownViewResource(17367049);
                        this.accountTypeSpinner.setAdapter(adapter);
                        if(AppGlobals.centralDepartFlag != null && AppGlobals.centralDepartFlag.equals("1")) {
                           this.departLabel = "证券交易中心";
                           this.departInput.setText(this.departLabel);
                           this.departInput.setClickable(false);
                           this.departInput.setOnClickListener(null);
                           this.departLocked = true;
                        } else {
                           this.departInput.setHint("点击选择营业部");
                           this.departInput.setClickable(true);
                           this.departLocked = false;
                        }

                        if(loginState == 1) {
                           this.selectMarginMode();
                        } else {
                           this.selectTradeMode();
                        }
                     } else if(!registerMode) {
                        this.requestLoginConfig();
                     } else {
                        this.requestRegionQuery();
                     }
                  }
               } else {
                  Log.i("SPR", "验证失败 TradeLogin.httpCompleted D 1738");
                  this.showWarning("　　验证失败。");
               }
            } else {
               if(message.getTag() == 0) {
                  String text = StructBuffer.decodeString(frames[0].getData());
                  TradePacket response = TradePacket.fromBytes(frames[0].getData());
                  if(!response.isOk()) {
                     this.showMessage(response.getMessage());
                     TradeSession.setSessionPacket((TradePacket)null);
                     return;
                  }

                  AppGlobals.lastTradeTime = System.currentTimeMillis();
                  AppGlobals.lastActiveTime = System.currentTimeMillis();
                  departName = response.getString(0, "21010");
                  TradeSession.setSessionPacket((new TradePacket((String)null)).put("21010", departName).put("1205", "13").put("1207", response.getString(0, "1207")).put("1203", TradeConfigStore.branchInfo[0]).put("1005", response.getString(0, "1005")).put("1016", response.getString(0, "1016")).put("1030", this.passwordInput.getText().toString()).put("1750", "2").put("6129", "20000").put("6130", AppGlobals.terminalInfo).put("6131", AppGlobals.terminalId).put("1202", "android 6.71"));
                  TradeSession.setSessionCodes(response.getString(0, "1215"), response.getString(0, "1216"));
                  accountName = this.accountInput.getText().toString();
                  password = this.passwordInput.getText().toString();
                  this.departId = response.getString(0, "1005");
                  loginDepart = this.departId;
                  response.getInt(0, "1249");
                  FundRiskEvaluation2.config1350 = response.getInt(0, "1350");
                  FundRiskEvaluation2.config1671 = response.getInt(0, "1671");
                  FundMenu.config1336 = response.getString(0, "1336");
                  FundMenu.config1322 = response.getString(0, "1322");
                  FundMenu.config1393 = response.getString(0, "1393");
                  if((TransferQuiry.config1403 = response.getString(0, "1403")) == null) {
                     TransferQuiry.config1403 = "1";
                  }

                  int transferFlag = response.getInt(0, "1563");
                  if(transferFlag != -1 && transferFlag != 0) {
                     if(transferFlag == 1) {
                        TransferMenu.transferEnabled = true;
                     }
                  } else {
                     TransferMenu.transferEnabled = false;
                  }

                  if(response.getInt(0, "1562") == 0) {
                     TransferMenu.transferMode = 0;
                  } else {
                     TransferMenu.transferMode = 1;
                  }

                  TransferMenu.config1570 = response.getString(0, "1570");
                  EntrustLabels.config1832 = response.getString(0, "1832");
                  EntrustLabels.config1832 = response.getString(0, "1832");
                  if((HistoryQuiry.config1402 = response.getString(0, "1402")) == null) {
                     HistoryQuiry.config1402 = "1";
                  }

                  AppGlobals.loginExtra = AppLogger.parseValue(response.getString(0, "6166"));
                  String version = response.getString(0, "1329");
                  if(version != null && !TradeConfigStore.configVersion.equals(version)) {
                     TradeConfigStore store = new TradeConfigStore(this.getApplication());
                     store.close();
                     TradeConfigStore.configVersion = version;
                     store.save(29);
                     store.close();
                  }

                  String fieldFlags = response.getString(0, "1331");
                  if(fieldFlags == null || fieldFlags.length() == 0) {
                     this.needRegionReset = true;
                     return;
                  }

                  if(!fieldFlags.substring(1, 2).equals("1")) {
                     for(int i = 0; i < TradeConfigStore.tableIds.length; ++i) {
                        String tableId = TradeConfigStore.tableIds[i];
                        String[] values = TradeConfigStore.tableValues[i];
                        String[] labels = TradeConfigStore.tableLabels[i];
                        if(tableId.equals("11133")) {
                           values11133 = values;
                           labels11133 = labels;
                        } else if(tableId.equals("11105")) {
                           values11105 = values;
                           labels11105 = labels;
                        } else if(tableId.equals("11147")) {
                           values11147 = values;
                           labels11147 = labels;
                        } else if(tableId.equals("11135")) {
                           values11135 = values;
                           labels11135 = labels;
                        } else if(tableId.equals("11141")) {
                           values11141 = values;
                           labels11141 = labels;
                        } else if(tableId.equals("11143")) {
                           values11143 = values;
                           labels11143 = labels;
                        } else if(tableId.equals("11149")) {
                           values11149 = values;
                           labels11149 = labels;
                        } else if(tableId.equals("11151")) {
                           values11151 = values;
                           labels11151 = labels;
                        } else if(tableId.equals("11165")) {
                           values11165 = values;
                           labels11165 = labels;
                        } else if(tableId.equals("11125")) {
                           values11125 = values;
                           labels11125 = labels;
                        } else if(tableId.equals("12535")) {
                           values12535 = values;
                           labels12535 = labels;
                        } else if(tableId.equals("11927")) {
                           values11927 = values;
                           labels11927 = labels;
                        } else if(tableId.equals("11917")) {
                           values11917 = values;
                           labels11917 = labels;
                        } else if(tableId.equals("12093")) {
                           values12093 = values;
                           labels12093 = labels;
                        } else if(tableId.equals("12097")) {
                           values12097 = values;
                           labels12097 = labels;
                        } else if(tableId.equals("12099")) {
                           values12099 = values;
                           labels12099 = labels;
                        } else if(tableId.equals("11909")) {
                           values11909 = values;
                           labels11909 = labels;
                        } else if(tableId.equals("11913")) {
                           values11913 = values;
                           labels11913 = labels;
                        } else if(tableId.equals("11907")) {
                           values11907 = values;
                           labels11907 = labels;
                        } else if(tableId.equals("11137")) {
                           values11137 = values;
                           labels11137 = labels;
                        } else if(tableId.equals("12075")) {
                           values12075 = values;
                           labels12075 = labels;
                        } else if(tableId.equals("12025")) {
                           values12025 = values;
                           labels12025 = labels;
                        } else if(tableId.equals("12557")) {
                           values12557 = values;
                           labels12557 = labels;
                        } else if(tableId.equals("11153")) {
                           values11153 = values;
                           labels11153 = labels;
                        } else if(tableId.equals("12519")) {
                           values12519 = values;
                           labels12519 = labels;
                        } else if(tableId.equals("12133")) {
                           values12133 = values;
                           labels12133 = labels;
                        } else if(tableId.equals("12131")) {
                           values12131 = values;
                           labels12131 = labels;
                        } else if(tableId.equals("12139")) {
                           values12139 = values;
                           labels12139 = labels;
                        } else if(tableId.equals("12143")) {
                           values12143 = values;
                           labels12143 = labels;
                        } else if(tableId.equals("12123")) {
                           values12123 = values;
                           labels12123 = labels;
                        } else if(tableId.equals("12127")) {
                           values12127 = values;
                           labels12127 = labels;
                        } else if(tableId.equals("12029")) {
                           values12029 = values;
                           labels12029 = labels;
                        } else if(tableId.equals("12323")) {
                           values12323 = values;
                           labels12323 = labels;
                        } else if(tableId.equals("12325")) {
                           values12325 = values;
                           labels12325 = labels;
                        } else if(tableId.equals("12369")) {
                           values12369 = values;
                           labels12369 = labels;
                        } else if(tableId.equals("12141")) {
                           values12141 = values;
                           labels12141 = labels;
                        } else if(tableId.equals("12155")) {
                           values12155 = values;
                           labels12155 = labels;
                        } else if(tableId.equals("12153")) {
                           values12153 = values;
                           labels12153 = labels;
                        } else if(tableId.equals("12145")) {
                           values12145 = values;
                           labels12145 = labels;
                        } else if(tableId.equals("12051")) {
                           values12051 = values;
                           labels12051 = labels;
                        } else if(tableId.equals("12147")) {
                           values12147 = values;
                           labels12147 = labels;
                        } else if(tableId.equals("12413")) {
                           values12413 = values;
                           labels12413 = labels;
                        } else if(tableId.equals("12149")) {
                           values12149 = values;
                           labels12149 = labels;
                        } else if(tableId.equals("12181")) {
                           values12181 = values;
                           labels12181 = labels;
                        } else if(tableId.equals("12253")) {
                           values12253 = values;
                           labels12253 = labels;
                        } else if(tableId.equals("12255")) {
                           values12255 = values;
                           labels12255 = labels;
                        } else if(tableId.equals("12327")) {
                           values12327 = values;
                           labels12327 = labels;
                        }

                        ShAndHkTradeMenu.setLabels(tableId, values, labels);
                        OtcFields.setLabels(tableId, values, labels);
                        NewShareFields.setLabels(tableId, values, labels);
                     }

                     // The number of account rows follows the second 21000 tag.
                     int rowStart = text.indexOf("\u000121000=");
                     int accountRows;
                     if(rowStart != -1) {
                        rowStart += 7;
                        int valueStart = text.indexOf("\u000121000=", rowStart) + 7;
                        int valueEnd = text.indexOf("\u0001", valueStart);
                        if(valueEnd != -1 && valueEnd > valueStart) {
                           accountRows = DataUtils.toInt(text.substring(valueStart, valueEnd).trim());
                        } else {
                           accountRows = 0;
                        }
                     } else {
                        accountRows = 0;
                     }

                     String[][] accounts = new String[accountRows][3];

                     for(int i = 0; i < accountRows; ++i) {
                        accounts[i][0] = response.getString(i + 1, "1021");
                        accounts[i][1] = response.getString(i + 1, "1019");
                        accounts[i][2] = response.getString(i + 1, "1394");
                     }

                     TradeSession.accountTable = accounts;
                  } else {
                     // The number of account rows follows the second 21000 tag.
                     int rowStart = text.indexOf("\u000121000=");
                     int accountRows;
                     if(rowStart != -1) {
                        rowStart += 7;
                        int valueStart = text.indexOf("\u000121000=", rowStart) + 7;
                        int valueEnd = text.indexOf("\u0001", valueStart);
                        if(valueEnd != -1 && valueEnd > valueStart) {
                           accountRows = DataUtils.toInt(text.substring(valueStart, valueEnd).trim());
                        } else {
                           accountRows = 0;
                        }
                     } else {
                        accountRows = 0;
                     }

                     int tableCount = response.getRowCount() - accountRows - 1;
                     TradeConfigStore.tableIds = new String[tableCount];
                     TradeConfigStore.tableValues = new String[tableCount][];
                     TradeConfigStore.tableLabels = new String[tableCount][];

                     for(int i = 0; i < tableCount; ++i) {
                        // Each 1326 row reads "id,count," followed by count entries of "key=value:...,".
                        String definition = response.getString(i + accountRows + 1, "1326");
                        int comma = definition.indexOf(",");
                        String tableId = definition.substring(0, comma);
                        String rest = definition.substring(comma + 1);
                        int countEnd = rest.indexOf(",");
                        int fieldCount = Integer.parseInt(rest.substring(0, countEnd));
                        String entries = rest.substring(countEnd + 1);
                        String[] values = new String[fieldCount];
                        String[] labels = new String[fieldCount];

                        for(int j = 0; j < fieldCount; ++j) {
                           int equalsAt = entries.indexOf("=");
                           int colonAt = entries.indexOf(":");
                           int commaAt = entries.indexOf(",");
                           values[j] = "";
                           labels[j] = "";
                           String key = entries.substring(0, equalsAt);
                           values[j] = stripWhitespace(entries.substring(equalsAt + 1, colonAt));
                           labels[j] = key;
                           entries = entries.substring(commaAt + 1);
                        }

                        if(tableId.equals("11133")) {
                           values11133 = values;
                           labels11133 = labels;
                        } else if(tableId.equals("11105")) {
                           values11105 = values;
                           labels11105 = labels;
                        } else if(tableId.equals("11147")) {
                           values11147 = values;
                           labels11147 = labels;
                        } else if(tableId.equals("11135")) {
                           values11135 = values;
                           labels11135 = labels;
                        } else if(tableId.equals("11141")) {
                           values11141 = values;
                           labels11141 = labels;
                        } else if(tableId.equals("11143")) {
                           values11143 = values;
                           labels11143 = labels;
                        } else if(tableId.equals("11149")) {
                           values11149 = values;
                           labels11149 = labels;
                        } else if(tableId.equals("11151")) {
                           values11151 = values;
                           labels11151 = labels;
                        } else if(tableId.equals("11165")) {
                           values11165 = values;
                           labels11165 = labels;
                        } else if(tableId.equals("11125")) {
                           values11125 = values;
                           labels11125 = labels;
                        } else if(tableId.equals("12535")) {
                           values12535 = values;
                           labels12535 = labels;
                        } else if(tableId.equals("11927")) {
                           values11927 = values;
                           labels11927 = labels;
                        } else if(tableId.equals("11917")) {
                           values11917 = values;
                           labels11917 = labels;
                        } else if(tableId.equals("12093")) {
                           values12093 = values;
                           labels12093 = labels;
                        } else if(tableId.equals("12097")) {
                           values12097 = values;
                           labels12097 = labels;
                        } else if(tableId.equals("12099")) {
                           values12099 = values;
                           labels12099 = labels;
                        } else if(tableId.equals("11909")) {
                           values11909 = values;
                           labels11909 = labels;
                        } else if(tableId.equals("11913")) {
                           values11913 = values;
                           labels11913 = labels;
                        } else if(tableId.equals("11907")) {
                           values11907 = values;
                           labels11907 = labels;
                        } else if(tableId.equals("11137")) {
                           values11137 = values;
                           labels11137 = labels;
                        } else if(tableId.equals("12075")) {
                           values12075 = values;
                           labels12075 = labels;
                        } else if(tableId.equals("12025")) {
                           values12025 = values;
                           labels12025 = labels;
                        } else if(tableId.equals("12557")) {
                           values12557 = values;
                           labels12557 = labels;
                        } else if(tableId.equals("11153")) {
                           values11153 = values;
                           labels11153 = labels;
                        } else if(tableId.equals("12519")) {
                           values12519 = values;
                           labels12519 = labels;
                        } else if(tableId.equals("12133")) {
                           values12133 = values;
                           labels12133 = labels;
                        } else if(tableId.equals("12131")) {
                           values12131 = values;
                           labels12131 = labels;
                        } else if(tableId.equals("12139")) {
                           values12139 = values;
                           labels12139 = labels;
                        } else if(tableId.equals("12143")) {
                           values12143 = values;
                           labels12143 = labels;
                        } else if(tableId.equals("12123")) {
                           values12123 = values;
                           labels12123 = labels;
                        } else if(tableId.equals("12127")) {
                           values12127 = values;
                           labels12127 = labels;
                        } else if(tableId.equals("12029")) {
                           values12029 = values;
                           labels12029 = labels;
                        } else if(tableId.equals("12323")) {
                           values12323 = values;
                           labels12323 = labels;
                        } else if(tableId.equals("12325")) {
                           values12325 = values;
                           labels12325 = labels;
                        } else if(tableId.equals("12369")) {
                           values12369 = values;
                           labels12369 = labels;
                        } else if(tableId.equals("12141")) {
                           values12141 = values;
                           labels12141 = labels;
                        } else if(tableId.equals("12155")) {
                           values12155 = values;
                           labels12155 = labels;
                        } else if(tableId.equals("12153")) {
                           values12153 = values;
                           labels12153 = labels;
                        } else if(tableId.equals("12145")) {
                           values12145 = values;
                           labels12145 = labels;
                        } else if(tableId.equals("12051")) {
                           values12051 = values;
                           labels12051 = labels;
                        } else if(tableId.equals("12147")) {
                           values12147 = values;
                           labels12147 = labels;
                        } else if(tableId.equals("12413")) {
                           values12413 = values;
                           labels12413 = labels;
                        } else if(tableId.equals("12149")) {
                           values12149 = values;
                           labels12149 = labels;
                        } else if(tableId.equals("12181")) {
                           values12181 = values;
                           labels12181 = labels;
                        } else if(tableId.equals("12253")) {
                           values12253 = values;
                           labels12253 = labels;
                        } else if(tableId.equals("12255")) {
                           values12255 = values;
                           labels12255 = labels;
                        } else if(tableId.equals("12327")) {
                           values12327 = values;
                           labels12327 = labels;
                        }

                        ShAndHkTradeMenu.setLabels(tableId, values, labels);
                        OtcFields.setLabels(tableId, values, labels);
                        NewShareFields.setLabels(tableId, values, labels);
                        TradeConfigStore.tableIds[i] = tableId;
                        TradeConfigStore.tableValues[i] = values;
                        TradeConfigStore.tableLabels[i] = labels;
                     }

                     this.dbHelper.save(30);
                     this.dbHelper.close();
                     this.dbHelper.save(31);
                     this.dbHelper.close();
                     this.dbHelper.save(32);
                     this.dbHelper.close();
                     String[][] accounts = new String[accountRows][3];

                     for(int i = 0; i < accountRows; ++i) {
                        accounts[i][0] = response.getString(i + 1, "1021");
                        accounts[i][1] = response.getString(i + 1, "1019");
                        accounts[i][2] = response.getString(i + 1, "1394");
                     }

                     TradeSession.accountTable = accounts;
                  }
               } else {
                  if(message.getTag() == 3) {
                     StructBuffer.decodeString(frames[0].getData());
                     TradePacket response = TradePacket.fromBytes(frames[0].getData());
                     if(!response.isOk()) {
                        this.showMessage(response.getMessage());
                        return;
                     }

                     int rowCount = response.getRowCount();

                     for(int i = 0; i < rowCount; ++i) {
                        // Each 1326 row reads "id,count," followed by count entries of "key=value:...,".
                        String definition = response.getString(i, "1326");
                        int comma = definition.indexOf(",");
                        String tableId = definition.substring(0, comma);
                        String rest = definition.substring(comma + 1);
                        int countEnd = rest.indexOf(",");
                        int fieldCount = Integer.parseInt(rest.substring(0, countEnd));
                        String entries = rest.substring(countEnd + 1);
                        String[] values = new String[fieldCount];
                        String[] labels = new String[fieldCount];

                        for(int j = 0; j < fieldCount; ++j) {
                           int equalsAt = entries.indexOf("=");
                           int colonAt = entries.indexOf(":");
                           int commaAt = entries.indexOf(",");
                           values[j] = "";
                           labels[j] = "";
                           String key = entries.substring(0, equalsAt);
                           values[j] = stripWhitespace(entries.substring(equalsAt + 1, colonAt));
                           labels[j] = key;
                           entries = entries.substring(commaAt + 1);
                        }

                        if(tableId.equals("11133")) {
                           values11133 = values;
                           labels11133 = labels;
                        } else if(tableId.equals("11105")) {
                           values11105 = values;
                           labels11105 = labels;
                        } else if(tableId.equals("11147")) {
                           values11147 = values;
                           labels11147 = labels;
                        } else if(tableId.equals("11135")) {
                           values11135 = values;
                           labels11135 = labels;
                        } else if(tableId.equals("11141")) {
                           values11141 = values;
                           labels11141 = labels;
                        } else if(tableId.equals("11143")) {
                           values11143 = values;
                           labels11143 = labels;
                        } else if(tableId.equals("11149")) {
                           values11149 = values;
                           labels11149 = labels;
                        } else if(tableId.equals("11151")) {
                           values11151 = values;
                           labels11151 = labels;
                        } else if(tableId.equals("11165")) {
                           values11165 = values;
                           labels11165 = labels;
                        } else if(tableId.equals("11125")) {
                           values11125 = values;
                           labels11125 = labels;
                        } else if(tableId.equals("12535")) {
                           values12535 = values;
                           labels12535 = labels;
                        } else if(tableId.equals("11927")) {
                           values11927 = values;
                           labels11927 = labels;
                        } else if(tableId.equals("11917")) {
                           values11917 = values;
                           labels11917 = labels;
                        } else if(tableId.equals("12093")) {
                           values12093 = values;
                           labels12093 = labels;
                        } else if(tableId.equals("12097")) {
                           values12097 = values;
                           labels12097 = labels;
                        } else if(tableId.equals("12099")) {
                           values12099 = values;
                           labels12099 = labels;
                        } else if(tableId.equals("11909")) {
                           values11909 = values;
                           labels11909 = labels;
                        } else if(tableId.equals("11913")) {
                           values11913 = values;
                           labels11913 = labels;
                        } else if(tableId.equals("11907")) {
                           values11907 = values;
                           labels11907 = labels;
                        } else if(tableId.equals("11137")) {
                           values11137 = values;
                           labels11137 = labels;
                        } else if(tableId.equals("12075")) {
                           values12075 = values;
                           labels12075 = labels;
                        } else if(tableId.equals("12025")) {
                           values12025 = values;
                           labels12025 = labels;
                        } else if(tableId.equals("12557")) {
                           values12557 = values;
                           labels12557 = labels;
                        } else if(tableId.equals("11153")) {
                           values11153 = values;
                           labels11153 = labels;
                        } else if(tableId.equals("12133")) {
                           values12133 = values;
                           labels12133 = labels;
                        } else if(tableId.equals("12131")) {
                           values12131 = values;
                           labels12131 = labels;
                        } else if(tableId.equals("12139")) {
                           values12139 = values;
                           labels12139 = labels;
                        } else if(tableId.equals("12143")) {
                           values12143 = values;
                           labels12143 = labels;
                        } else if(tableId.equals("12123")) {
                           values12123 = values;
                           labels12123 = labels;
                        } else if(tableId.equals("12127")) {
                           values12127 = values;
                           labels12127 = labels;
                        } else if(tableId.equals("12029")) {
                           values12029 = values;
                           labels12029 = labels;
                        } else if(tableId.equals("12323")) {
                           values12323 = values;
                           labels12323 = labels;
                        } else if(tableId.equals("12325")) {
                           values12325 = values;
                           labels12325 = labels;
                        } else if(tableId.equals("12369")) {
                           values12369 = values;
                           labels12369 = labels;
                        } else if(tableId.equals("12141")) {
                           values12141 = values;
                           labels12141 = labels;
                        } else if(tableId.equals("12155")) {
                           values12155 = values;
                           labels12155 = labels;
                        } else if(tableId.equals("12153")) {
                           values12153 = values;
                           labels12153 = labels;
                        } else if(tableId.equals("12145")) {
                           values12145 = values;
                           labels12145 = labels;
                        } else if(tableId.equals("12051")) {
                           values12051 = values;
                           labels12051 = labels;
                        } else if(tableId.equals("12147")) {
                           values12147 = values;
                           labels12147 = labels;
                        } else if(tableId.equals("12413")) {
                           values12413 = values;
                           labels12413 = labels;
                        } else if(tableId.equals("12149")) {
                           values12149 = values;
                           labels12149 = labels;
                        } else if(tableId.equals("12181")) {
                           values12181 = values;
                           labels12181 = labels;
                        } else if(tableId.equals("12253")) {
                           values12253 = values;
                           labels12253 = labels;
                        } else if(tableId.equals("12255")) {
                           values12255 = values;
                           labels12255 = labels;
                        } else if(tableId.equals("12327")) {
                           values12327 = values;
                           labels12327 = labels;
                        }
                     }

                     this.enterTradeMenu();
                     return;
                  }

                  if(message.getTag() != 2) {
                     return;
                  }

                  StructBuffer.decodeString(frames[0].getData());
                  TradePacket response = TradePacket.fromBytes(frames[0].getData());
                  if(!response.isOk()) {
                     this.showMessage(response.getMessage());
                     TradeSession.setSessionPacket((TradePacket)null);
                     return;
                  }
               }

               this.enterTradeMenu();
            }
         }
      }

   }

   @Override
   public final void processPending() {
      if(this.needAccountQuery) {
         this.accountInput.getText().toString();
         String accountType = this.getDepartCode(this.accountTypeSpinner.getSelectedItem().toString());
         TradePacket packet = (new TradePacket("13006")).put("2002", TradeConfigStore.branchInfo[0]).put("2007", TradeConfigStore.branchInfo[1]).put("1021", accountType).put("1016", this.accountNumber == null ? accountName : this.accountNumber).put("1019", this.accountNumber == null ? accountName : this.accountNumber).put("1005", this.departId);
         FrameData[] reqs = new FrameData[]{new FrameData(packet.toBytes())};
         NetRequest request = new NetRequest(reqs, 21000, this.screenId);
         this.sendRequest(request, 2);
         this.needAccountQuery = false;
      }

      if(this.needRegionReset) {
         values11133 = null;
         labels11133 = null;
         values11105 = null;
         labels11105 = null;
         values11147 = null;
         labels11147 = null;
         values11135 = null;
         labels11135 = null;
         values11141 = null;
         labels11141 = null;
         values11143 = null;
         labels11143 = null;
         values11149 = null;
         labels11149 = null;
         values11151 = null;
         labels11151 = null;
         values11165 = null;
         labels11165 = null;
         values11125 = null;
         labels11125 = null;
         values12535 = null;
         labels12535 = null;
         values11927 = null;
         labels11927 = null;
         values11917 = null;
         labels11917 = null;
         values11909 = null;
         labels11909 = null;
         values11913 = null;
         labels11913 = null;
         values12093 = null;
         labels12093 = null;
         values12097 = null;
         labels12097 = null;
         values12099 = null;
         labels12099 = null;
         values11907 = null;
         labels11907 = null;
         values11137 = null;
         labels11137 = null;
         values12075 = null;
         labels12075 = null;
         values12025 = null;
         labels12025 = null;
         values12413 = null;
         labels12413 = null;
         values12327 = null;
         labels12327 = null;
         values11153 = null;
         labels11153 = null;
         TradePacket packet = TradeSession.createPacket("12064").put("1325", "21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12075,12025,");
         FrameData[] reqs = new FrameData[]{new FrameData(packet.toBytes())};
         NetRequest request = new NetRequest(reqs, 21000, this.screenId);
         this.sendRequest(request, 3);
         this.needRegionReset = false;
      }

   }

   @Override
   public final void onRefresh() {
   }

   public final String getDepartCode(String label) {
      if(accountTypeCodes != null && accountTypeLabels != null && accountTypeCodes.length == accountTypeLabels.length) {
         for(int i = 0; i < accountTypeLabels.length; ++i) {
            if(accountTypeLabels[i].equals(label)) {
               return accountTypeCodes[i];
            }
         }
      } else {
         for(int i = 0; i < this.accountTypeTable.length; ++i) {
            if(this.accountTypeTable[i][0].equals(label) || this.accountTypeTable[i][1].equals(label)) {
               return this.accountTypeTable[i][0];
            }
         }
      }

      return "无";
   }

   @Override
   public final void onRequestError() {
      if(this.skipVerify) {
         this.skipVerify = false;
      }

   }

   @Override
   protected final void onConnected() {
      this.resumed = true;
      if(this.pendingReconnect) {
         this.pendingReconnect = false;
         this.requestHandshake();
      }

   }

   @Override
   public final void onBack() {
      Bundle bundle = new Bundle();
      bundle.putInt("type", 2);
      this.startScreenWithExtras(MainMenuScreen.class, bundle);
      this.finish();
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      int rows = 1;
      super.onWindowFocusChanged(hasFocus);
      if(loginState == 0) {
         rows = this.stockAccounts.size();
      } else if(loginState == 1) {
         rows = this.futureAccounts.size();
      }

      int height = rows * this.dropdownLayout.getHeight() + 30;
      int width = this.dropdownLayout.getWidth();
      if(height < 50) {
         height = 50;
      }

      this.accountDropdown.setHeight(height);
      this.accountDropdown.setWidth(width);
   }

}
