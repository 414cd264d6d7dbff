/*
 * Holds one administrative border: its id, edge count, the point count of each edge, and all edge
 * points in one array. The private constructor turns an interleaved x,y int array into Point
 * objects.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

import java.util.Arrays;

/**
 * 行政边界
 *
 */
public class AdminBorder {

	/** 唯一标识符 */
	public int id;

	/** 边数 */
	public int edgeNum;

	/** 每条边组成的点数，边点数目不相同 */
	public int[] edgePointNum;

	/** 点数组*/
	public Point[] points;

	private AdminBorder(int id, int edgeNum, int[] edgePointNum, int[] points) {
		this.id = id;
		this.edgeNum = edgeNum;
		this.edgePointNum = edgePointNum;
		this.points = new Point[points.length / 2];
		// Reads (x,y) pairs from the flat array. An odd trailing value is dropped, so a length of
		// 5 gives 2 points.
		for(int i=0;i + 1<points.length;i+=2){
			this.points[i / 2] = new Point(points[i], points[i + 1]);
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AdminBorder [id=");
		builder.append(id);
		builder.append(", edgeNum=");
		builder.append(edgeNum);
		builder.append(", edgePointNum=");
		builder.append(Arrays.toString(edgePointNum));
		builder.append("]");
		return builder.toString();
	}

}
