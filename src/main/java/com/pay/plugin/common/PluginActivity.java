package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

/**
 * 插件调用的Activity代理接口
 * 
 */
public interface PluginActivity {

    /**
     * 显示Dialog方法
     * 
     * @param message Dialog信息
     * @param listener 点击事件处理
     */
    void showDialog(String message, View.OnClickListener listener);

    /**
     * 关闭当前Activity的方法
     */
    void goBack();

    /**
     * 启动页面方法
     * 
     * @param intent 页面启动Intent
     */
    void startPage(Intent intent);

    /**
     * 清除当前Activity内的页面方法
     */
    void clearPage();

    /**
     * 显示或关闭进度条
     * 
     * @param isStart 是否显示进度条
     */
    void setLoading(boolean isStart);

}
