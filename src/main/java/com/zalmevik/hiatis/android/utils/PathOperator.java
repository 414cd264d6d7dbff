/*
 * Static helpers that take a path string apart into its folder part, file name, base name and
 * extension, and compare extensions or File paths. Most name helpers go through
 * getBeforeLastTagString and getAfterLastTagString, which split the input on a regex and measure
 * from the last piece. The two helpers at the end work on the literal '.' and '/' with lastIndexOf
 * instead. No state is shared, so the methods can be called in any order.
 */
package com.zalmevik.hiatis.android.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 存储路径（文件夹）与文件名操作
 */
public class PathOperator {
	/**
	 * <br>功能简述:获取路径包含文件名称中最后一个/前的字符串（包含/）
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param filename
	 * @return
	 */
	public static String getPathName(String filename) {
		// The trailing separator is kept, so "/a/b/c.txt" gives "/a/b/".
		return getBeforeLastTagString(filename, "\\/", true);
	}

	/**
	 * <br>功能简述:获取路径包含文件名称后取最后一个/考表达式后的[字符串,如:\a\b\c.txt,获取c.txt]
	 * <br>功能详细描述:根据提供的路径，取得文件名（带扩展名）
	 * <br>注意:
	 * @param filename
	 * @return
	 */
	public static String getFileName(String filename) {
		return PathOperator.getAfterLastTagString(filename, "\\/", false);
	}

	/**
	 * <br>功能简述:获取路径包含文件名称后取最后一个/后的字符串并去掉扩展名[如:\a\b\c.txt,获取c]
	 * <br>功能详细描述:根据提供的路径，取得文件名（不带扩展名）
	 * <br>注意:
	 * @param filename
	 * @return
	 */
	public static String getFileNameWithoutExtension(String filename) {
		// The folder is stripped first and the name is then cut at its last dot, so "/a/b/c.txt"
		// gives "c". A name with no dot comes back whole.
		String tempStr = PathOperator.getAfterLastTagString(filename, "\\/",
				false);
		return PathOperator.getBeforeLastTagString(tempStr, "\\.", false);
	}

	/**
	 * <br>功能简述:获取路径包含文件名称后取最后一个.考表达式后的字符串[如:\a\b\c.txt,获取txt]
	 * <br>功能详细描述:获取文件扩展名
	 * <br>注意:
	 * @param filename
	 * @return
	 */
	public static String getFileExtension(String filename) {
		// With no dot in the input the whole string comes back, so "readme" yields "readme" rather
		// than an empty extension.
		String retFilename = PathOperator
				.getAfterLastTagString(filename, "\\.", false);
		return retFilename;
	}

	/**
	 * <br>功能简述:判断文件的扩展名
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param filename 文件名称
	 * @param extensionName 扩展名[如：txt,或是 .txt],如果要判断没有扩展名 ，直接传入""或null即可
	 * @return true上述扩展名false不符合扩展名
	 */
	public static boolean isFileExtension(String filename, String extensionName) {
		boolean flag = false;
		// A null or empty filename or extensionName returns false.
		if (!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(extensionName)) {
			String fileExtension = getFileExtension(filename);
			if (!TextUtils.isEmpty(fileExtension)) {
				fileExtension = fileExtension.trim().toLowerCase();
				// Running extensionName through getFileExtension strips a leading dot, so "txt"
				// and ".TXT" both become "txt" and match "a.txt".
				if (fileExtension.equals(getFileExtension(extensionName)
						.trim().toLowerCase())) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * <br>功能简述:取得某个字符（正则表达式）在字符串中最后一次出现前的字符串（或是包含自身） 
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param fromString 要分析的字符串
	 * @param tag 正则表达式（非以$^等起,且表达式必须在原字符串中存在）
	 * @param include  ture包含自身，false不包含自身
	 * @return
	 */
	public static String getBeforeLastTagString(String fromString, String tag,
			boolean include) {
		String retString = "";
		if (fromString == null || "".equals(fromString.trim()) || tag == null
				|| tag.equals("")) {
			retString = "";
		} else {
			// split drops trailing empty pieces, so the cut is measured from the last non-empty
			// segment. For example, "/a/b/c.txt" splits to ["", "a", "b", "c.txt"] and the last
			// piece has length 5, giving "/a/b/" with include or "/a/b" without.
			String[] strlist = fromString.split(tag);
			if (strlist != null && strlist.length > 1) {
				if (include) {
					retString = fromString.substring(0, fromString.length()
							- strlist[strlist.length - 1].length());
				} else {
					retString = fromString.substring(0, fromString.length()
							- strlist[strlist.length - 1].length() - 1);
				}
			} else {
				// When the tag does not occur there is a single piece, and the input is returned
				// unchanged.
				retString = fromString;
			}
		}
		return retString;
	}

	/**
	 * <br>功能简述:取得某个字符（正则表达式）在字符串中最后一次出现后的字符串（或是包含自身） 
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param fromString 要分析的字符串
	 * @param tag 正则表达式（非以$^等起,且表达式必须在原字符串中存在）
	 * @param include  ture包含自身，false不包含自身
	 * @return
	 */
	public static String getAfterLastTagString(String fromString, String tag,
			boolean include) {
		String retString = "";
		if (fromString == null || "".equals(fromString.trim()) || tag == null
				|| tag.equals("")) {
			retString = "";
		} else {
			// The result is the last non-empty piece after splitting on the regex. For
			// "/a/b/c.txt" split on "\\/" that is "c.txt".
			String[] strlist = fromString.split((tag));
			if (strlist != null && strlist.length > 1) {
				if (include) {
					retString = (tag) + strlist[strlist.length - 1];
				} else {
					retString = strlist[strlist.length - 1];
				}
			} else {
				retString = fromString;
			}
		}
		return retString;
	}

	/**
	 * <br>功能简述: 判断两个文件是否同一个（根据文件绝对路径）
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param fileItemFirst
	 * @param fileItemSecond
	 * @return
	 */
	public static boolean isEqualsFile(File fileItemFirst,
			File fileItemSecond) {
		// getAbsolutePath does not resolve ".", ".." or symbolic links, so two spellings of the
		// same file compare unequal. A null argument gives false.
		if (fileItemFirst != null && fileItemSecond != null && fileItemFirst.getAbsolutePath().equals(fileItemSecond.getAbsolutePath())) {
			return true;
		}
		return false;
	}
	/** 
	 * 通过文件名获得文件后缀  
	 * @param filename
	 * @return 
	 */ 
	public static String getExtFromFilename(String filename)
	{ 
	    // A null filename throws NullPointerException. Only the last dot counts: "x.tar.gz" gives
	    // "gz", "name." gives "", and "a.b/c" gives "b/c".
	    int dotPosition = filename.lastIndexOf('.'); 
	    if (-1 != dotPosition) 
	    { 
	        return filename.substring(dotPosition + 1, filename.length()); 
	    } 
	    return "";
	}
	
	/** 
	 * 通过文件路径获取文件名  
	 * @param filepath
	 * @return file
	 */ 
	public static String getNameFromFilepath(String filepath) 
	{ 
	    // An input with no '/' returns "" rather than the input itself.
	    int pos = filepath.lastIndexOf('/'); 
	    String file = "";
	    if (-1 != pos) 
	    { 
	        // One trailing slash is stripped so that a folder path names its last folder: "/a/b/"
	        // becomes "/a/b" and yields "b", while "/" alone yields "".
	        if(pos == filepath.length() - 1){
	        	String temp = filepath.substring(0, filepath.length() - 1);
	        	int ndp = temp.lastIndexOf('/');
	        	file = temp.substring(ndp+1);
	        }else{
	        	file = filepath.substring(pos + 1);
	        }
	    } 
	    return file; 
	}
}
