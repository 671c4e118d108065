package com.pay.plugin.common;

/**
 * 安全键盘的使用方。
 */
public interface KeyboardCallback {
}
