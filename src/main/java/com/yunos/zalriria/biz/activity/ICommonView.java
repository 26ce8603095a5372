package com.yunos.zalriria.biz.activity;

/**
 * 
 * 用于显示消息框、提示框等通用界面操作。
 * 
 */
public interface ICommonView {

	/**
	 * 将当前的登录状态设置为不可登陆
	 */
	public void setCurrLoginInvalid();

	/**
	 * 标记登陆页面正在展示中
	 */
	public void setLoginActivityStartShowing();

	/**
	 * 显示一个提示对话框
	 * 
	 * @param content
	 *            则显示的信息
	 */
	public void showErrorDialog(String content, boolean cancelable);

	/**
	 * 显示一个网络异常dialog
	 * 
	 * @param cancelable
	 */
	public void showNetworkErrorDialog(boolean cancelable);

	/**
	 * 启动登录页面
	 * 
	 * @param pageName
	 * @param cancelable
	 */
	public void startLoginActivity(final String pageName, boolean cancelable);

}
