package com.drabefen.nativeapi.adaptor;

public class AudioParam {
	public final static int NULL_INT = -1;

	/* audio codec param */
	public int encoderID = 5;
	/* used in lan, 1 means enable */
	public int agc = 1;	
	/* used in wan, 1 means enable */
	public int ans = 1;
	/* used in wan, 1 means enable */
	public	int aec = 1;		
	public int vad = 0;	// reserved	
	public int fec = 0;	// reserved	

	
	/* audio device param */
	public int audioEngine = 0;	// reserved
	public int capDevIndex = 0;
	public int playDevIndex = 0;

	/** when it is true, devices volume is adjusted automatically */
	public boolean capVolumeAutoAdjust = true;	
	public boolean autoAdjust = true;
	/**
	 * 是否话筒输入
	 */
	public int capInput;
	
	public String lastPlayDevName;
	public String lastCapDevName;
	/** 录音音量 */
	public int capVolume = 100;
	/** 播放音量 */
	public int playVolume = 100;
	
	
	public void setNullInt(){
		encoderID = NULL_INT;
		agc = NULL_INT;		
		ans = NULL_INT;
		aec = NULL_INT;		
		vad = NULL_INT;	// reserved	
		fec = NULL_INT;	// reserved	
		audioEngine = NULL_INT;	// reserved
		capDevIndex = NULL_INT;
		playDevIndex = NULL_INT;
		capVolume = NULL_INT;
		playVolume = NULL_INT;
	}
}
