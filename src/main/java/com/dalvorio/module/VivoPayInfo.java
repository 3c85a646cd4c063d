/*
 * Filled from the reply's orderNumber and accessKey fields by the order request in http.a.
 */
package com.dalvorio.module;

/**
 * vivo 下单结果
 */
public class VivoPayInfo {
    public String orderNumber;
    public String accessKey;
}
