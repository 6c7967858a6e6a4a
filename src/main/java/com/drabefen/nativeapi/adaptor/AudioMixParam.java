package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: AUDIOMIXPARAM
//Description: 音频混音参数数据结构
//-----------------------------------------------------------------------------
public class AudioMixParam {
}
