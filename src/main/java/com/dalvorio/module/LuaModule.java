package com.dalvorio.module;

/**
 * 游戏发起的一次支付: parameter1 为计费点, parameter3 为支付阶段 (startPay, paySuccess, payCancel, payFailed)
 */
public class LuaModule {
    public String parameter1;
    public String parameter3;

    @Override
    public String toString() {
        return "LuaModule{parameter1=" + parameter1 + ", parameter3=" + parameter3 + "}";
    }
}
