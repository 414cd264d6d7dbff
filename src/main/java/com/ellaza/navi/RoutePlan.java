package com.ellaza.navi;

import com.ellaza.mapdal.PoiFavorite;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A route planning request: start point, way points, end point, use of real-time traffic and the rule
 * (0 default, 1 shortest, 2 fastest, 3 economical). {@link #getRoutePlan()} is the handle the navigation
 * session is given; {@link #fromHandle(long)} finds the plan again.
 */
public class RoutePlan {

	/**
	 * Handles start at 1, so 0 never names a plan.
	 */
	private static final AtomicLong sNextHandle = new AtomicLong(1);
	/**
	 * Weak references: this map does not keep a plan alive, and finalize removes its entry.
	 */
	private static final Map<Long, WeakReference<RoutePlan>> sPlans = new ConcurrentHashMap<Long, WeakReference<RoutePlan>>();

	private final long mHandle;
	private PoiFavorite mStart = null;
	private final ArrayList<PoiFavorite> mWayPoints = new ArrayList<PoiFavorite>();
	private PoiFavorite mEnd = null;
	private boolean mUseTmc = false;
	private int mRule = 0;

	public RoutePlan() {
		mHandle = sNextHandle.getAndIncrement();
		sPlans.put(mHandle, new WeakReference<RoutePlan>(this));
	}

	/** @return the handle of this plan */
	public long getRoutePlan() {
		return mHandle;
	}

	public void setStartPoint(PoiFavorite start) {
		mStart = start;
	}

	public void addWayPoint(PoiFavorite way) {
		mWayPoints.add(way);
	}

	/** @return false if there is no start point yet */
	public boolean setEndPoint(PoiFavorite end) {
		// The end can only be set once there is a start; otherwise the old end is kept.
		if (mStart == null) {
			return false;
		}
		mEnd = end;
		return true;
	}

	/** @return the number of points: start, way points and end */
	public int getDestinationNum() {
		return (mStart != null ? 1 : 0) + mWayPoints.size() + (mEnd != null ? 1 : 0);
	}

	public void setUseTmc(boolean useTmc) {
		mUseTmc = useTmc;
	}

	public void setRule(int rule) {
		mRule = rule;
	}

	/**
	 * Keeps the handle, the TMC setting and the rule.
	 */
	public void clearDestinations() {
		mStart = null;
		mWayPoints.clear();
		mEnd = null;
	}

	/** The point at index (0 the start, then the way points, the end last), or null. */
	PoiFavorite getDestination(int index) {
		// Built anew on each call; with no start, index 0 is the first way point.
		ArrayList<PoiFavorite> points = new ArrayList<PoiFavorite>();
		if (mStart != null) {
			points.add(mStart);
		}
		points.addAll(mWayPoints);
		if (mEnd != null) {
			points.add(mEnd);
		}
		return index >= 0 && index < points.size() ? points.get(index) : null;
	}

	boolean isUseTmc() {
		return mUseTmc;
	}

	int getRule() {
		return mRule;
	}

	/** The plan with this handle, or null. */
	static RoutePlan fromHandle(long handle) {
		WeakReference<RoutePlan> ref = sPlans.get(handle);
		// Also null once the plan has been collected but before finalize has removed the entry.
		return ref != null ? ref.get() : null;
	}

	@Override
	protected void finalize() throws Throwable {
		sPlans.remove(mHandle);
		super.finalize();
	}

}
