/*
 * Holds string keys for extra recognition parameters and integer codes naming engine types; it has
 * no behaviour and sets no defaults. ENGINE_LOCAL, ENGINE_WEB and ENGINE_WAKE are 1, 16 and 256,
 * each a separate single bit. ENGINE_MIX at 10000 shares set bits with ENGINE_WEB and ENGINE_WAKE,
 * so engine codes can be told apart only by equality, not tested as flags.
 */
package com.iflytek.base.speech.interfaces;

/**
 * 类说明：识别服务辅助参数定义
 */
public class RecognizerIntent {
	/**
	 * 使用混合-中间识别，定义混合-中间识别的超时时长
	 */
	public static final String EXT_MIXED_WAIT_TIME = "mixed_wait_time";
	
	public static final String EXT_WEB_SCENE = "web_scene";
	
	public static final String EXT_WEB_ACCENT = "web_accent";
	
	public static final String EXT_WEB_LANGUAGE = "web_language";
	

	public static final String EXT_WEB_ACTION = "web_action";

	
	public static final String EXT_WEB_DOMAIN = "web_domain";

	/**
	 * web grammar
	 */
	public static final String EXT_WEB_GRAMMAR = "web_grammar";
	
	/**
	 * define engine type 
	 * <li>ENGINE_LOCAL</li>
	 * <li>ENGINE_WEB</li>
	 * <li>ENGINE_MIX</li>
	 */
	public static final String EXT_ENGINE_TYPE = "engine_type";
	
	/**
	 * local engine
	 */
	public static final int ENGINE_LOCAL = 1;
	
	/**
	 * cloud engine
	 */
	public static final int ENGINE_WEB = 16;
	
	/**
	 * mixed engine
	 */
	public static final int ENGINE_MIX = 10000;
	
	public static final String EXT_LOCAL_SCENE = "local_scene";
	
	public static final String EXT_WAKE_SCENE = "wake_scene";
	
	/**
	 * wake engine
	 */
	public static final int ENGINE_WAKE = 256;
	
	/**
	 * The key text is ext_transmit_audio_file_url, so code matching on a literal must use exactly
	 * that text.
	 */
	public static final String EXT_TRANSMIT_AUDIO_FILE_URI = "ext_transmit_audio_file_url";
	
	public static final String EXT_TRANSMIT_AUDIO_RECORD_STREAM = "ext_transmit_audio_record_stream";

	public static final String EXT_VAD_FRONT_TIME = "vad_front_time";
	
	public static final String EXT_VAD_END_TIME = "vad_end_time";
	
	public static final String EXT_CALLER_PKG = "caller_pkg";
	
	/**
	 * The key text is ext_recorder_samplerate, which is spelled differently from the constant
	 * name.
	 */
	public static final String EXT_RRCORDER_SAMPLERATE = "ext_recorder_samplerate";
	/**
	 * Unlike most keys here, these two values carry no ext_ prefix.
	 */
	public static final String EXT_WEB_UPLOAD_USERWORD = "userword";
	public static final String EXT_WEB_UPLOAD_CONTACT = "contact";
	/**
	 * The key text keeps the longtitude spelling, so lookups must use it exactly.
	 */
	public static final String EXT_WEB_LONGTITUDE = "ext_longtitude";
	public static final String EXT_WEB_LATITUDE = "ext_latitude";
	public static final String EXT_WEB_CITY = "ext_city";
	public static final String EXT_WEB_ADDRESSNAME = "ext_addressName";
	public static final String EXT_WEB_STREET = "ext_street";
	public static final String EXT_NEED_OPTION_LOCAL_RESULT = "ext_need_option_local_result";
	/**
	 * This key and mixed_wait_time are used as plain names without the ext_ prefix.
	 */
	public static final String EXT_MIXED_THRESHOLD = "mixed_threshold";
	public static final String EXT_SEARCH_ENTRY = "search_entry";
	public static final String EXT_SPEECH_ENTRY = "speech_entry";
	public static final String EXT_SEARCH_TEXT = "search_text";
	
}
