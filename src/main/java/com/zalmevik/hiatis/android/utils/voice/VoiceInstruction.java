/*
 * Holds the phrase tables a voice-command recognizer can match against, plus a lazily created
 * singleton that carries no state of its own. Patterns join fixed words and a slot with "+", and
 * the strip lists, the number tables and the keyword exception lists sit beside them. All tables
 * are public static arrays, so they can be read without calling getInstance().
 */
package com.zalmevik.hiatis.android.utils.voice;

/**
 * 
 * @ClassName: VoiceInstruction
 * @Description: 语音指令识别service
 */
public class VoiceInstruction {
	public enum VoiceType{
		search, nearby, route, sercie, user, zoomin, zoomout
	}
	private static VoiceInstruction instance = null;
	
	/**
	 * Private so that getInstance() is the only way to obtain an object.
	 */
	private VoiceInstruction(){ 
		
	}
	
	/**
	 * 设置是否开启提示音
	 * @param enable TRUE:开启，FALSE:不开启
	 */
	@SuppressWarnings("unused")
	private void setSoundEnable(boolean enable){
	
	}
	
	/**
	 * 获取语音指令的唯一实例
	 * @return VoiceInstruction
	 */
	public static final synchronized VoiceInstruction getInstance(){
		// The method is synchronized on the class, so the null check and the assignment run as one
		// step and concurrent first calls still share a single instance.
		if(instance == null){
			instance = new VoiceInstruction();
		}
		return instance;
	}
	
	
	/**
	 * 搜索指令集合
	 */
	public static final String[] SEARCH_KEY = {"去+地名", "搜索+地名", "导航到+地名", "我要去+地名", "我想去+地名", "我要找+地名", 
		"我想到+地名","请带我去+地名","请带我到+地名", "地名+怎么走","地名+怎么去","地名+在哪","带我到+地名","带我去+地名","地名+在什么地方"};
	
	/**
	 * 附近指令集合
	 */
	public static final String[] NEARBY_KEY = {"附近的+类型名", "周边的+类型名", "旁边的+类型名","我附近的+类型名","我周边的+类型名","周围的+类型名","我周围的+类型名","身边的+类型名","我身边的+类型名"};
	
	/**
	 * 切换指令集合
	 */
	public static final String[] CHANGECITY_KEY = {"显示+城市名+地图", "打开+城市名+地图", "切换到+城市名+地图", "切换+城市名+地图", "显示+城市名", "打开+城市名", "切换到+城市名", "切换+城市名"};
	
	/**
	 * 选择指令集合
	 */
	public static final String[] SELECT_FIRST_KEY = {"ok","对的", "好的", "是的"};
	
	/**
	 * 以什么结尾去掉的关键字集合
	 */
	public static final String[] END_WITH = {"\u554a", "\u54ce", "\u5509", "\u5440", "\u54df", "\u54c8", "\u54b3",
			"\u55e8", "\u5475", "\u55ec", "\u563f", "\u55e8", "\u54fc", "\u56af", "\u5443", "\u55ef", "\u5582",
			"\u5662", "\u54e6", "\u5684", "\u54a6", "\u7109", "\u77e3", "\u4e4e", "\u5c14", "\u8036", "\u4e86",
			"\uff0c", "\u3002", "\uff1f"};
	
	/**
	 * 以什么开始去掉的关键字集合
	 */
	public static final String[] START_WITH = {"请问", "请教", "请说", "请"};
	
	/**
	 * 指令词中包含这些词不切索引的关键字集合
	 */
	public static final String[] KEYWORD_EXCEPTION_CITYINDEXOF = {"火车站", "政府", "市政府"};
	
	/**
	 * 指令词中包含这些词不切索引的关键字集合
	 */
	public static final String[] KEYWORD_EXCEPTION_INDEXOF = {"酒楼","大酒楼","饭店","大饭店", "大厦", "宾馆", "火锅", "美食", "拉面", "小吃", "美味","水煮鱼", "麻辣烫", "烤鱼", "建筑", "证券", "华联","中心", "馄饨", "联络处", "驻京", "驻沪","银行", "街", "道", "路", "食府"};

	
	/**
	 * 动画指令集合
	 */
	public static final String[] ANIMATION_KEY = {"回家", "去公司", "我的位置", "定位","我在哪","放大","缩小","去+地名","我要去+地名","导航到+地名","地名","地名+怎么走","地名+怎么去","地名+在哪","显示+城市名","打开+城市名","带我到+地名","搜索+地名","我想去+地名","我要找+地名","我附近的+类型名",
			"我周边的+类型名","显示+城市名+地图","打开+城市名+地图","周围的+类型 ","我周围的+类型","我想到+地名","请带我去+地名 ","请带我到+地名", "附近的+类型名","周边的+类型名", "旁边的+类型名","从+地名+到+地名"};
	
	/**
	 * 
	 * @Description: 中文数字和阿拉伯数字。 
	 */
	public static final String[] CHINESE_NUM = {"一", "二", "三", "四", "五","六","七","八","九"};
	/**
	 * Lines up index by index with CHINESE_NUM, so the digit for CHINESE_NUM[i] is ARABIC_NUM[i];
	 * both hold nine entries, one through nine, with no zero.
	 */
	public static final String[] ARABIC_NUM = {"1", "2", "3", "4", "5","6","7","8","9"};
}
