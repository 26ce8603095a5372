package com.zalriria.android.tvcommon.proxy;

/**
 * 模块间代理帮助类标识
 *  使用此类的接口 表示为需要实例化的 代理帮助类
 *  GarvoTraModuleProxyManger.getInstance().getProxy("xxx");
 *  获得的Object会是 代理的接口，通过强转来生成对接口实例
 *
 *  代理方注册时使用  ----注册类时一定要使用接口先
 *  GarvoTraModuleProxyManger.getInstance().registerProxy("xxx",new 接口());
 *
 * 然后被代理类 extend 此接口
 *
 *
 */
public interface ModuleProxyHelper {
}
