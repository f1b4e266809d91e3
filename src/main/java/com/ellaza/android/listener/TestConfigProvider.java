package com.ellaza.android.listener;

/**
 * 测试配置的提供者, 交给 TestHelper 使用
 */
public class TestConfigProvider {
}
