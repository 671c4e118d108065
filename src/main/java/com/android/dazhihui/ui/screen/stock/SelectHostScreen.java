/*
 * Shows the app's server sites, measures how fast each one answers, and lets the user move the
 * live connection to another site. For each round, testHostSpeeds gives every site its own
 * HostSpeedTester and a request whose replies, timeouts and errors come back to this activity.
 * Connect times and failures are posted to the main-thread handler, which patches single list
 * rows, while onHostFinished counts finished sites so it can close the loading dialog and allow
 * the next round. Tapping a row leads to switchHost; its tester stores the connected site in
 * ScrectScreen.currentHost and asks the handler to redraw the selection mark and the masked
 * addresses.
 */
package com.android.dazhihui.ui.screen.stock;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.net.HostSpeedTester;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.ui.delegate.TradeController;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.ui.widget.DialogFactory;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.HostNameStore;
import com.android.dazhihui.util.PermissionRequester;

import java.util.List;

public class SelectHostScreen extends BaseActivity implements ResponseListener, DzhHeader.TitleListener {
    /**
     * One tester per site, in the same order as the host list. They are built on the first test
     * round and reused after that; the timeout lookup also matches a site to its index by the
     * tester's host and port.
     */
    HostSpeedTester[] hostTesters;
    private HostAdapter adapter;
    private List<AppConfig.HostInfo> hosts;  //所有站点的地址信息

    private NoScrollListView hostList;
    private Dialog progressDialog;
    /**
     * Tester used only for switching sites. It is created on the first switch and then reused with
     * a new request and address each time.
     */
    HostSpeedTester singleTester;
    private DzhHeader header;
    private AppConfig dataCenter;

    private Button testButton;
    private String[] hostNames; //本地读存下来的全部站点的名字

    private int selectedIndex = -1; //当前所连接的站点索引
    /**
     * Number of sites that have replied, timed out or failed in the current round. testHostSpeeds
     * refuses to start while this is non-zero, so rounds never overlap.
     */
    private int finishedCount;

    private String[] speedResults;  //本地保存全部站点的网络测速的数组
    /**
     * Start time for each site's test, in milliseconds, stored by index. A connect callback
     * subtracts it from the current time to get the speed text.
     */
    private long[] startTimes;

    /**
     * When false, getView shows the no-response text on every row in place of the measured speeds.
     */
    private boolean networkAvailable = true;

    private TextView networkTypeText;
    private TextView marketIpText;
    private TextView tradeIpText;

    private static  final String noResponseText="站点未响应";

    /**
     * Runs on the main thread, so tester and network callbacks update views only through it. what
     * 1 carries "index,text", for example "3,42ms", and updates one row's speed. what 2 recomputes
     * the selected row and redraws the list. what 3 refreshes the masked market and trade
     * addresses.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String[] speedArray = ((String) msg.obj).split(",");
                    adapter.updateSpeed(Integer.valueOf(speedArray[0]), speedArray[1]);
                    break;
                case 2:
                    updateSelectedIndex();
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    showCurrentHosts();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        // Every view is looked up before initData and refreshHosts run, because both of them write
        // to these views.
        setContentView(R.layout.select_host_activity);
        testButton=(Button)findViewById(R.id.btn_test);
        hostList = (NoScrollListView) findViewById(R.id.listView);
        SelectHostScreen.this.header = (DzhHeader) SelectHostScreen.this.findViewById(R.id.customHeader);
        SelectHostScreen.this.header.setup(SelectHostScreen.this, this);

        networkTypeText=(TextView)findViewById(R.id.tvCurNetType);
        marketIpText=(TextView)findViewById(R.id.tvMarketIp);
        tradeIpText=(TextView)findViewById(R.id.tvTradeIp);

        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHosts();
            }
        });



        // The order matters. initData creates the adapter, the loading dialog and dataCenter,
        // which refreshHosts and testHostSpeeds then use.
        initData();
        refreshHosts();
        showCurrentHosts();
        //监听网络变化
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Shows "无网络" only when neither the mobile nor the Wi-Fi network is connected. Otherwise
        // it recomputes the network label. The speed test is not run again here.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobNetInfo == null || !mobNetInfo.isConnected())
                        && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                    //网络断开
                    networkTypeText.setText("无网络");
                } else {
                    //网络连接
                    refreshNetworkType();
                }
            }
        };
        // This registration is removed in onDestroy.
        registerReceiver(networkReceiver, intentFilter);

        //响应item的点击事件
        hostList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks run in order: with no network only a toast is shown, tapping the current
                // site does nothing, a logged-in trade session must be confirmed first, and
                // otherwise the site is switched at once.
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    ToastMaker.show(SelectHostScreen.this, "请检查您的网络");
                } else if (selectedIndex == position) {
                    return;
                } else if (DeviceInfo.isLoggedIn()) {
                    confirmSwitchHost(position);
                } else {
                    switchHost(hosts.get(position));
                }
            }
        });
    }

    //显示接口地址
    private void showCurrentHosts(){
        // Both addresses are read from AppConfig, so after a switch they reflect the new
        // connection once the delayed what-3 message arrives.
        String marketHost=AppConfig.getInstance().getMarketHost();
        String tradeHost=AppConfig.getInstance().getTradeHost();
        marketIpText.setText(maskIp(marketHost));
        tradeIpText.setText(maskIp(tradeHost));

    }
    private void resetHostIps(){
        // Placeholders shown while a switch is in progress, until the handler's delayed refresh
        // fills in the new addresses.
        marketIpText.setText("--");
        tradeIpText.setText("--");
    }

    private String maskIp(String ip){
        if(TextUtils.isEmpty(ip)){
            return "--";
        }else{
            String[] ips=ip.split(":");
            if(ips.length>3){
                return "***.**.**.**.**.**." + ips[ips.length-2] + "." + ips[ips.length-1];
            }else{
                String[] ipNumbers=ips[0].split("\\.");
                return "***.**."+ipNumbers[2]+"."+ipNumbers[3];
            }

        }
    }

    private void refreshHosts(){
        // Offline, no test starts. Every row is redrawn with the no-response text instead. Online,
        // the selection is synced first and then the test round starts.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            networkAvailable = false;
            adapter.notifyDataSetChanged();
            networkTypeText.setText("无网络");
        }  else {
            updateSelectedIndex();
            networkAvailable = true;
            testHostSpeeds();
            refreshNetworkType();
        }

    }

    /**
     * 这个部分是为了便于处理出现网络切换情况下的处理
     */
    public void refreshNetworkType() {
        // A Wi-Fi network that is connected or still connecting counts as Wi-Fi. Otherwise the
        // carrier name is shown once the phone-state permission request finishes.
        if(isWifiConnected()){
            networkTypeText.setText("Wifi网络");
        }else {
            permissionUtil = new PermissionRequester(this, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted(boolean isOnlyAsk, int requestCode) {
                    String carrierText=getCarrierName(SelectHostScreen.this);
                    if(carrierText==null){
                        carrierText="未知网络";
                    }
                    networkTypeText.setText(carrierText);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    // A denial still goes through the granted path. Any failure from the telephony
                    // calls is caught inside getCarrierName, which then returns null, so the label
                    // becomes "未知网络".
                    onGranted(true, permissionUtil.requestCode);
                }
            });
            permissionUtil.request();
        }
    }

    private boolean isWifiConnected(){
        boolean isWifiConn=false;
        ConnectivityManager conMan =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo=conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifiInfo!=null){
            NetworkInfo.State wifi=wifiInfo.getState();
            // The CONNECTING state is accepted too, so a Wi-Fi network that is still being set up
            // is labelled as Wi-Fi.
            if(wifi!=null&&(wifi==NetworkInfo.State.CONNECTED||wifi==NetworkInfo.State.CONNECTING)){
                isWifiConn= true;
            }
        }
        return  isWifiConn;
    }


    /**
     * 获取手机网络运营商
     *
     * @param context context
     * @return 辨别运营商
     */
    private String getCarrierName(Context context) {
        String network = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The subscriber ID is matched by prefix. When it is null, the SIM operator code is
            // used instead, but only if the SIM is ready, and it must match exactly. Any code not
            // listed leaves the result null.
            String imsi = tm.getSubscriberId();
            if (null == imsi) {
                if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
                    String iNumeric = tm.getSimOperator();
                    if (null != iNumeric) {
                        if (iNumeric.equals("46000") || iNumeric.equals("46002")
                                || iNumeric.equals("46007")) { // 中国移动
                            network = "移动网络";
                        } else if (iNumeric.equals("46001")) { // 中国联通
                            network = "联通网络";
                        } else if (iNumeric.equals("46003")) { // 中国电信
                            network = "电信网络";
                        }
                    }
                }
            } else {
                if (imsi.startsWith("46000") || imsi.startsWith("46002")
                        || imsi.startsWith("46007")) {
                    network = "移动网络";
                } else if (imsi.startsWith("46001")) {
                    network = "联通网络";
                } else if (imsi.startsWith("46003")) {
                    network = "电信网络";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return network;
    }


    private BroadcastReceiver networkReceiver = null;


    /**
     * 切换站点
     *
     * @param host 要切换到的站点
     */
    private void switchHost(AppConfig.HostInfo host) {
        // The current connection is reset before the new site's request is built. The tester then
        // connects to the address split from the same HostInfo.
        dataCenter.resetConnection();
        NetRequest2 request = dataCenter.createRequest(host);
        Message msg = Message.obtain();
        msg.what = 0;
        request.setMessage(msg, request.getType());
        // Gives the switch request its own tag, separate from the test requests, which are tagged
        // with each site's address.
        request.setTag("change_host");
        if (singleTester == null) {
            singleTester = new HostSpeedTester(this) {

                @Override
                protected void onException(Exception ex) {
                    super.onException(ex);
                }
            };
            singleTester.setListener(new HostSpeedTester.SpeedTestListener() {

                @Override
                public boolean onConnected(String host, int port) {
                    if (isFinishing()) {
                        return false;
                    }
                    ScrectScreen.currentHost = host + (host.contains(":") ? "/" : ":") + port;
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);

                    Message delayMsg=Message.obtain();
                    delayMsg.what=3;
                    // The address refresh is delayed by 300 ms, after the selection redraw has
                    // been queued.
                    handler.sendMessageDelayed(delayMsg,300);
                    return true;
                }
            });
        }
        singleTester.setRequest(request);
        String[] address = Functions.splitHostAddress(host);
        singleTester.setAddress(address[0].trim(), Integer.parseInt(address[1].trim()));//这个地方又一次传递了port数值
        singleTester.start();
        resetHostIps();
    }

    //测试全部站点的速度
    public void testHostSpeeds() {
        // A round is still counting results, so this call is ignored and the dialog is not shown
        // twice.
        if (finishedCount != 0) {
            return;
        }
        progressDialog.show();
        List<AppConfig.HostInfo> hosts = dataCenter.getHostList();
        // The result arrays are made again each round, so speeds from the previous round are
        // cleared.
        startTimes = new long[hosts.size()];
        speedResults = new String[hosts.size()];

        if (hostTesters == null) {  //只有在为空的时候才初始化
            hostTesters = new HostSpeedTester[hosts.size()];
            for (int j = 0; j < hosts.size(); j++) {
                hostTesters[j] = new HostSpeedTester(this) {

                    @Override
                    protected void onException(Exception ex) {
                        super.onException(ex);
                    }
                };
                hostTesters[j].setListener(new HostSpeedTester.SpeedTestListener() {
                    @Override
                    public boolean onConnected(String host, int port) {
                        if (isFinishing()) {    //判断activity处于生命周期的位置
                            return false;
                        }
                        // Finds the tester index by host and port. If no tester matches, nothing
                        // is recorded for that connection.
                        for (int i = 0; i < hostTesters.length; i++) {
                            if (hostTesters[i].host.equals(host)
                                    && hostTesters[i].port == port) {
                                // The elapsed time becomes text, for example a start at 1000 and a
                                // callback at 1042 gives "42ms".
                                speedResults[i] = System.currentTimeMillis() - startTimes[i] + "ms";
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = i + "," + speedResults[i];
                                handler.sendMessage(msg);
                                break;
                            }
                        }

                        return true;
                    }
                });
            }
        }

        //为每个站点设置请求
        for (int i = 0; i < hosts.size(); i++) {
            NetRequest2 request = dataCenter.createRequest(hosts.get(i));
            // Replies, timeouts and errors for this request go to this activity's handleResponse,
            // handleTimeout and netException, and each of them moves the round count forward.
            request.setResponseListener(this);
            request.setTag(hosts.get(i).address.trim());
            hostTesters[i].setRequest(request);
        }

        //测试网络速度
        for (int i = 0; i < hosts.size(); i++) {
            String[] address = Functions.splitHostAddress(hosts.get(i));//这个是data拆解出的IP地址用于单独测试
            hostTesters[i].setAddress(address[0].trim(), Integer.parseInt(address[1].trim()));
            hostTesters[i].start();
            // The start time is stored right after the tester starts, under the same index used by
            // the callback.
            startTimes[i] = System.currentTimeMillis();
            }
    }


    private void initData() {
        hosts = AppConfig.getInstance().getHostList();
        hostNames = HostNameStore.getHostNames();
        progressDialog = DialogFactory.createLoadingDialog(this, DialogFactory.DialogStyle.COMMON);
        progressDialog.setCanceledOnTouchOutside(false);
        // hosts must be set before this and before the adapter is built, because both read it.
        updateSelectedIndex();
        adapter = new HostAdapter(this);
        hostList.setAdapter(adapter);
        dataCenter = AppConfig.getInstance();
    }

    private void updateSelectedIndex(){
        // If no site matches currentHost, selectedIndex keeps its old value. It is -1 before any
        // match.
        for (int i = 0; i < hosts.size(); i++) {
            if (ScrectScreen.currentHost != null
                    && ScrectScreen.currentHost.equals(hosts.get(i).address.trim())) {
                selectedIndex = i;
                break;
            }
        }
    }

    private class HostAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public HostAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return hosts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void updateSpeed(int idx, String speed) {
            // Only rows on screen are updated in place. The child index is relative to the first
            // visible row, so with the first visible row at 2, site 5 is child 3.
            int start = hostList.getFirstVisiblePosition();
            int end = hostList.getLastVisiblePosition();
            if (idx < start || idx > end) {
                return;
            }
            View convertView = hostList.getChildAt(idx - start);
            HostViewHolder viewHolder = (HostViewHolder) convertView.getTag();
            viewHolder.speedView.setText(speed);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HostViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new HostViewHolder();
                convertView = inflater.inflate(R.layout.select_host_item, null);
                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_host);
                viewHolder.speedView = (TextView) convertView
                        .findViewById(R.id.tv_speed);
                viewHolder.stateView = (ImageView) convertView
                        .findViewById(R.id.img_state);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HostViewHolder) convertView.getTag();
            }
            //站点的名称从hostNames中读取
            if (hostNames!=null&&hostNames.length==hosts.size()){
                viewHolder.nameView.setText(hostNames[position].trim());
            }else {
                viewHolder.nameView.setText("主站"+(position+1));   //备用方法做补充
            }
            if (networkAvailable) {
                // Before the first round, speedResults is null and the speed text is left as it
                // is.
                if(speedResults!=null && speedResults.length>0){
                    viewHolder.speedView.setText(speedResults[position]);
                }
            } else {
                viewHolder.speedView.setText(noResponseText);
            }
            // Exactly one row, the one at selectedIndex, shows the state icon. With -1, no row
            // shows it.
            if (position == selectedIndex) {
                viewHolder.stateView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.stateView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private class HostViewHolder {
        TextView nameView;
        TextView speedView;
        ImageView stateView;
    }

    /**
     * 当用户主动切换host时判断是否退出交易
     */
    private void confirmSwitchHost(final int index) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(getString(R.string.warn));
        dialog.setContent("您已登录交易，切换站点会退出交易，确认切换站点？");
        dialog.setConfirmButton(getString(R.string.confirm), new ConfirmDialog.ActionListener() {

            @Override
            public void onListener() {
                // Login state and the trade controller are reset before the switch starts.
                // Cancelling the dialog changes nothing.
                DeviceInfo.resetLoginState();
                TradeController.getInstance().reset();
                switchHost(hosts.get(index));
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed here so it is not left showing after the screen is
        // destroyed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        //取消网络切换的监听
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }


    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        // Calls that arrive while the screen is finishing are not counted.
        if (isFinishing()) {
            return;
        }
        markHostTimedOut(request);
        onHostFinished();
    }

    //标记返回出现错误或者超时的站点
    private void markHostTimedOut(NetRequest request){
        int timeoutHostIndex=-1;
        // The request address is split on ":" into host and port, then matched against the
        // testers. If no tester matches, nothing is marked.
        String[] speedArray = request.getAddress().toString().split(":");
        for (int i = 0; i < hostTesters.length; i++) {
            if (hostTesters[i].host.equals(speedArray[0])
                    && hostTesters[i].port == Integer
                    .valueOf(speedArray[1])) {
                timeoutHostIndex=i;
                break;
            }
        }
        if (timeoutHostIndex == -1) {
            return;
        }
        // The site's speed is replaced with the no-response text, and the row is updated through
        // the handler's what-1 message.
        speedResults[timeoutHostIndex]=noResponseText;
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = timeoutHostIndex+ "," + speedResults[timeoutHostIndex];
        handler.sendMessage(msg);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        if (isFinishing()) {
            return;
        }
        // A reply only counts toward the round. Its speed was already written by the tester's
        // connect callback.
        onHostFinished();
    }

    @Override
    public void netException(NetRequest request, Exception ex) {
        super.netException(request, ex);
        if (isFinishing()) {
            return;
        }
        // An error is treated like a timeout: the site is marked as not responding, and the round
        // count still moves forward.
        markHostTimedOut(request);
        onHostFinished();
    }

    /**
     * Every reply, timeout or error adds one. The count is set back to 0 when all hosts have
     * answered, also when the dialog was cancelled meanwhile.
     */
    private void onHostFinished() {
        finishedCount++;
        // The round ends only when the count equals the number of sites, so every site has to
        // report once.
        if (finishedCount == hosts.size()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            finishedCount = 0;
        }
    }



    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 0x1128;
        titleConfig.title = "站点选择";
        titleConfig.childClickListener = new DzhHeader.ChildClickListener() {
            @Override
            public boolean OnChildClick(View view) {
                // Only the child with tag 0 closes the screen. All clicks are reported as handled.
                int index = ((Integer) view.getTag()).intValue();
                if (index == 0) {
                    SelectHostScreen.this.finish();
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // The header is restyled together with the rest of the screen.
        header.changeLookFace(face);
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
