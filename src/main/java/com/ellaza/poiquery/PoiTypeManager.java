package com.ellaza.poiquery;

/**
 * @category Native兴趣点类型管理器
 */
public class PoiTypeManager {
	/**
	 * Unlike PoiQuery, no method here checks an initialized flag; every call goes straight to
	 * native code and returns its result unchanged.
	 */
	public static final int ALL_TYPES = 1;
	
	private static PoiTypeManager mInstance = null;	// [原始]实例对象，单例模式
	
	private PoiTypeManager() {
		
	}
	
	/**
	 * @category Native获取实例对象
	 * @return
	 */
	public static PoiTypeManager getInstance() {
		if (mInstance == null) {
			mInstance = new PoiTypeManager();
		}
		return mInstance;
	}
	
	/**
	 * @category Native获取根节点ID
	 * @return
	 */
	public int getRoot() {
		// Type ids form a tree: start at getRoot, go down with getFirstChild, across with
		// getNextSibling, and up with getParent.
		return nativeGetRoot();
	}
	
	/**
	 * @category Native获取第一个孩子节点ID
	 * @param parentId：父节点
	 * @return
	 */
	public int getFirstChild(int parentId) {
		return nativeGetFirstChild(parentId);
	}
	
	/**
	 * @category Native获取下一个兄弟节点ID
	 * @param brotherId：兄弟节点ID
	 * @return
	 */
	public int getNextSibling(int brotherId) {
		return nativeGetNextSibling(brotherId);
	}
	
	/**
	 * @category Native获取父节点ID
	 * @param childId：孩子节点ID
	 * @return
	 */
	public int getParent(int childId) {
		return nativeGetParent(childId);
	}
	
	/**
	 * @category Native获取类型名称
	 * @param id
	 * @return
	 */
	public String getTypeName(int id) {
		return nativeGetTypeName(id);
	}
	
	/**
	 * @category Native获取某个ID对应的对象
	 * @param id
	 * @return
	 */
	public PoiType getObjectById(int id) {
		return nativeGetObjectById(id);
	}
	
	/**
	 * @category Native获取对象个数
	 * @return
	 */
	public int getObjectNumber() {
		return nativeGetObjectNumber();
	}
	
	/**
	 * @category Native根据导航信息获取类型ID信息
	 * @param iNaviType：导航信息类型，包括高速类型，道路级别等
	 * @param iNaviInfo：导航信息类型的值
	 * @param withChildren 是否带有子对象
	 * @return
	 */
	public int[] getNaviInfoIds(int iNaviType, int iNaviInfo, boolean withChildren) {
		return nativeGetNaviInfoIds(iNaviType, iNaviInfo, withChildren);
	}
	
	/**
	 * @category Native排斥指定的类型ID
	 * @param ids：原始类型ID数组
	 * @param excludeId：需要排斥的类型ID
	 * @return
	 */
	public int[] excludeTypeCode(int[] ids, int excludeId) {
		return nativeExcludeTypeCode(ids, excludeId);
	}
	
	/**
	 * @category Native获取某个名字对应的索引
	 * @param name
	 * @return
	 */
	public int getIndexByName(String name) {
		return nativeGetIndexByName(name);
	}
	
	/**
	 * @category Native获取关键字搜索树，返回树的根节点
	 * @return
	 */
	public int getKeyQueryTypeRoot() {
		// Gives a separate root from getRoot, for the keyword type tree.
		return nativeGetKeyQueryTypeRoot();
	}
	
	/**
	 * @category Native根据type获取index
	 * @param type
	 * @return
	 */
	public int getIndexByType(int type) {
		return nativeGetIndexByType(type);
	}
	
	/**
	 * JNI binds these by name and signature, so renaming one or changing its parameters breaks the
	 * link with the native library.
	 */
	static private native int nativeGetRoot();
	static private native int nativeGetFirstChild(int parentId);
	static private native int nativeGetNextSibling(int brotherId);
	static private native int nativeGetParent(int childId);
	static private native String nativeGetTypeName(int id);
	static private native PoiType nativeGetObjectById(int id);
	static private native int nativeGetObjectNumber();
	static private native int[] nativeGetNaviInfoIds(int iNaviType, int iNaviInfo,boolean withChildren);
	static private native int[] nativeExcludeTypeCode(int[] typeCodes, int excludeId);
	static private native int nativeGetIndexByName(String name);
	static private native int nativeGetKeyQueryTypeRoot();
	static private native int nativeGetIndexByType(int type);
}
