package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * 客户端信息.
 */
public class ClientInfo {

    /**
     * osType and network default to 0. The string fields stay null until set.
     */
    public int osType; // 操作系统类型
    public String osVersion; // 操作系统版本
    public String model; // 型号
    public int network; // 网络

    public ClientInfo() { super(); }
}
