/*
 * One PAYCODE entry as built by findPayCode in a, where a missing price becomes 0 and toString
 * feeds the pay log line.
 */
package com.dalvorio.module;

/**
 * PAYCODE 中一个计费点: 价格单位为分
 */
public class PayCode {
    public String propName;
    public int propPrice;
    public String miguCode;
    public String other;

    @Override
    public String toString() {
        return "PayCode{propName=" + propName + ", propPrice=" + propPrice + ", miguCode=" + miguCode + ", other=" + other + "}";
    }
}
