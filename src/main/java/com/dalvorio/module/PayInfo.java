package com.dalvorio.module;

/**
 * 支付附加信息
 */
public class PayInfo {
}
