package com.drabefen.nativeapi.adaptor;

public class PrivateTalkInfo {
	
	public long	optUserID;
	
	public long	dstUserID;
	/**
	 * 0  请求发起私聊
	 * 1  邀请发起私聊
	 * 2  接受私聊邀请
	 * 3  拒绝私聊邀请
	 * 4  请求断开私聊
	 */
	public int		privateTalkState;
	
	/**
	 * 请求私聊后的用户状态
	 * 发起请求用户未操作 - 接收请求用户未操作
	 * 发起请求用户发起请求 - 接收请求用户未操作
	 * 接收请求用户发起私聊邀请 - 发起请求用户未操作
	 * 发起请求用户接受邀请  - 发起请求用户未操作
	 */
	public long	stateUserID; 
}
