/*
 * Keeps an ordered list of VideoChannel records and finds each by its id byte with a linear scan
 * that stops at the first match. Lookups that miss return null, zero or false rather than
 * throwing. Stored objects are shared, so edits through getChannel or a reference passed to
 * addChannel show up in the list. getChannelList returns a new list holding the same objects.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;
import java.util.Iterator;

//-----------------------------------------------------------------------------
//Class: VIDEOCHANNELMANAGER
//Description: 视频通道管理
//-----------------------------------------------------------------------------
public class VideoChannelManager {

	/**
	 * Held in insertion order; two entries can share an id, and in that case every id lookup sees
	 * only the earlier one.
	 */
	private ArrayList<VideoChannel> mapVideoChannel;
	
	private int curVirtualDev;
	
	public VideoChannelManager(){
		mapVideoChannel = new ArrayList<VideoChannel>();
	}
	
	/**
	 * 是否正在接收该通道视频
	 */
	public boolean isRecvVideo(byte id){
		byte recv =  0;
		Iterator<VideoChannel> it = mapVideoChannel.iterator();
		while(it.hasNext()){
			VideoChannel item = it.next();
			if(item.id == id){
				recv = item.recvVideo;
				break;
			}
		}
		// A missing id leaves recv at 0, so the result is false. Only exactly 1 counts here, while
		// isRecvVideo() with no argument accepts any nonzero value.
		return (recv==1);
	}
	/**
	 * 是否正在接收任意通道视频
	 */
	public boolean isRecvVideo(){
		boolean recv = false;
		Iterator<VideoChannel> it = mapVideoChannel.iterator();
		while(it.hasNext()){
			if(it.next().recvVideo != 0){
				recv = true;
				break;
			}
		}
		return recv;
	}
	
	public void addChannel(VideoChannel info){
		if ( info == null || mapVideoChannel == null ){
			return;
		}
		
		// contains uses equals, which VideoChannel does not override, so only the identical object
		// is skipped; a different object with the same id is still added.
		if(!mapVideoChannel.contains(info)){
			mapVideoChannel.add(info);
		}
	}
	
	public void removeChannel(byte id){
		Iterator<VideoChannel> it = mapVideoChannel.iterator();
		while(it.hasNext()){
			// Only the first entry with this id is removed.
			if(it.next().id == id){
				it.remove();
				break;
			}
		}
	}
	
	public void clear(){
		mapVideoChannel.clear();
	}

	public boolean modifyChannel(byte id, VideoChannel channel){
		boolean tempBoolean = false;

		Iterator<VideoChannel> it = mapVideoChannel.iterator();
		while(it.hasNext()){
			VideoChannel item = it.next();
			if(item.id == id){
				item.capDevIndex = channel.capDevIndex;
				item.operation = channel.operation;
				item.state = channel.state;
				item.hasVideo = channel.hasVideo;
				item.recvVideo = channel.recvVideo;
				item.name = channel.name;
				// id is copied too, so the entry can be renumbered; later lookups then find it
				// under channel.id instead of id.
				item.id = channel.id;
				
				tempBoolean = true;
				break;
			}
		}

		return tempBoolean;
	}
	
	public VideoChannel getChannel(byte id){
		VideoChannel channel;
		for ( int i = 0; i < mapVideoChannel.size(); i++ ){
			channel = mapVideoChannel.get(i);
			if ( channel.id == id){
				return channel;
			}
		}
		
		return null;
	}
	
	public ArrayList<VideoChannel> getChannelList(){
		ArrayList<VideoChannel> channelList = new ArrayList<VideoChannel>();
		channelList.addAll(mapVideoChannel);
		return channelList;
	}
	
	public byte getChannelState(int id){
		byte state = 0;
		
		for ( int i = 0; i < mapVideoChannel.size(); i++){
			VideoChannel videoChannel = mapVideoChannel.get(i);
			// The byte id widens to int for the comparison, so an argument outside -128..127 never
			// matches and the result is 0.
			if ( videoChannel.id == id){
				state = videoChannel.state;
				break;
			}
		}
		
		return state;
	}
	
	public void setChannelState(byte id, byte state){
		Iterator<VideoChannel> it = mapVideoChannel.iterator();
		while(it.hasNext()){
			VideoChannel item = it.next();
			if(item.id == id){
				item.state = state;
				break;
			}
		}
	}
	
	public void setChannelDevIndex(byte id, int idx){
		Iterator<VideoChannel> it = mapVideoChannel.iterator();
		while(it.hasNext()){
			VideoChannel item = it.next();
			if(item.id == id){
				item.capDevIndex = idx;
				break;
			}
		}
	}
	
	/**
	 * 是否含有Done状态的视频
	 */
	public boolean hasStateDone(){
		boolean tempBoolean = false;
		
		Iterator<VideoChannel> it = mapVideoChannel.iterator();
		while(it.hasNext()){
			// The byte is compared with State_Done's code, which is 2.
			if(it.next().state == State.State_Done.getValue()){
				tempBoolean = true;
				break;
			}
		}
		
		return tempBoolean;
	}
	
	public long getChannelCount(){
		return mapVideoChannel.size();
	}
	
}
