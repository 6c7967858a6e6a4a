package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: SYSPARAM
//Description: 系统配置参数
//-----------------------------------------------------------------------------
public class SysParam {
	public boolean		autoRun;
	/** 界面显示语言选择 */
	public long			language;
	/** 升级时静默模式 */
	public String[]		upgradeSilentVersion;	
	/** 是否通知P2P 软件 */
	public boolean		notifyP2PSoftware;
	/** 显示部门树 */
	public boolean 		showDept;
}
