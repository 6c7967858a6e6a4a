/*
 * Holds one entry of the media service file list as plain public fields with no behaviour.
 * Implementing Serializable lets Java object streams write and read whole entries; String fields
 * stay null and numeric fields zero until set.
 */
package com.drabefen.nativeapi.adaptor;

import java.io.Serializable;

//-----------------------------------------------------------------------------
//Class: FILELISTITEM
//Description: 媒体服务列表文件列表数据结构
//-----------------------------------------------------------------------------
public class FileListItem implements Serializable {

	/** 文件标识Guid */
	public String guidFile;
	/** 若是文件夹，则表示新文件夹Guid */
	public String guidParent;	
	/** 文件名，不包含扩展名 */
	public String fileName;	
	/** 文件的扩展名，包含'点'，最长不能超过16个字符(导航搜索用fileExName) */
	public String fileExName;
	/** 文件显示名称 */
	public String fileDisplayName;	
	/** 文件大小(文件为文件大小，文件夹为文件夹所在节点下的文件夹或文件的总数)*/
	public long fileSize;	
	/** 文件校验码(用于检测文件传输一致性，算法是累加文件中的每一个字节) */
	public long checkCode;	
	/** 创建者 */
	public long creatorID; 	
	/** 文件类型（只在用户文件缓存管理中有用，0 : NORFILE 视频文件，1: EXEFILE 应用程序文件 ） */
	public long fileType;	
	/** 图片文件长宽（若是图片文件的话） */
	public long fileWidth;
	/**
	 * Read together with fileWidth: the comment above it says both values apply only when the
	 * entry is an image.
	 */
	public long fileHeight;
	public long subFileCount;
	public long fileServerAppID; 	
	public String fileUrl;
	/** 文件所属服务器地址 */
	public String fileServerAddrLink; 
}
