/*
 * Holds a data set's name and three version numbers; toString prints them dotted, so versions 3, 1
 * and 0 give "3.1.0" after the name.
 */
package com.ellaza.mapdal;

/** Version of a navigation data set. */
public class NaviDataVersion {

	public String name;
	public int major;
	public int minor;
	public int revision;

	public NaviDataVersion(String name, int major, int minor, int revision) {
		this.name = name;
		this.major = major;
		this.minor = minor;
		this.revision = revision;
	}

	@Override
	public String toString() {
		return "NaviDataVersion [name=" + name + ", " + major + "." + minor + "." + revision + "]";
	}

}
