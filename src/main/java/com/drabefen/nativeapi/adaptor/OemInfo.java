package com.drabefen.nativeapi.adaptor;

public class OemInfo {
	public String        version;				//Soft ware version
	public String        productName;			//product name
	public String        tutorialLink;			//skill toolbar link
	public String        aboutInfo;				//about copy right info
	public String        faqLink;				//FAQ link
	public String        manualFile;			//manual name
	public String        mainTitle;				//main title info
	public String        serviceLink;			//online service link
	public String        copyRight;				//copy right
	public String        copyRightURL;			//copy right url
	public String        hotLine;				//hot line tel. number
	public String        msgBoxTitle;			//message box title
	public String        errSrvAddr;			//default error report addr/address
	public String        errUserName;			//error userName
	public String        errUserPwd;			//error user's password
	public String        errSrvPath;			//default error path files on the srv
	public String        errReportExe;			//default error report exe.
}
