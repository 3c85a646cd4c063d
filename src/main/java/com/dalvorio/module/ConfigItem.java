/*
 * Plain holder for one test item sent by the backend, with public fields filled in by whoever
 * parses it.
 */
package com.dalvorio.module;

/**
 * 后台下发的一个测试项
 */
public class ConfigItem {
    public String name;
    public String id;
    public String action;
    public String configId;
}
