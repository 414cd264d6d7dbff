// Stand-in for the native engine's routes behind RouteBase: a Robolectric shadow. The engine is not rebuilt; a
// route is a plain line through its points (start, a corner for an alternative plan, end) with its real length.
// Its time assumes SPEED; its description items are the start, each turn and the arrival; its road ids (NavInfo
// ids) are those of the roads it runs along, from the road network that the road-matching replacement serves.
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NaviCoreUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import servers.RoadMatch;

@Implements(RouteBase.class)
public class ShadowRouteBase {

	/** The speed (m/s) that route times assume. */
	static final double SPEED = 10;
	/** Road ids are looked up every SAMPLE metres along a route. */
	static final int SAMPLE = 10;

	private static final AtomicLong nextHandle = new AtomicLong(1);
	static final Map<Long, Route> routes = new ConcurrentHashMap<Long, Route>();

	/** A planned route: its points and the distance (m) from the start of each. */
	static class Route {
		final Point[] points;
		final int[] at;
		long[] navInfoIds;

		Route(Point... points) {
			this.points = points;
			at = new int[points.length];
			for (int i = 1; i < points.length; i++) {
				at[i] = at[i - 1] + NaviCoreUtil.distance(points[i - 1], points[i]);
			}
		}

		int length() {
			return at[at.length - 1];
		}

		/** The leg (0 the first) that the point at distance d from the start is on. */
		int legAt(double d) {
			int leg = 0;
			while (leg < points.length - 2 && d >= at[leg + 1]) {
				leg++;
			}
			return leg;
		}

		/** The point at distance d from the start. */
		Point pointAt(double d) {
			int leg = legAt(d);
			double t = at[leg + 1] == at[leg] ? 0 : Math.min(1, (d - at[leg]) / (at[leg + 1] - at[leg]));
			Point a = points[leg], b = points[leg + 1];
			return new Point((int) Math.round(a.x + t * (b.x - a.x)), (int) Math.round(a.y + t * (b.y - a.y)));
		}

		/** Heading of a leg, degrees clockwise from north. */
		int heading(int leg) {
			Point a = points[leg], b = points[leg + 1];
			double east = (b.x - a.x) * Math.cos(Math.toRadians(a.y / 100000.0)), north = b.y - a.y;
			return (int) Math.round((Math.toDegrees(Math.atan2(east, north)) + 360) % 360);
		}

		/** {distance from the start of the route point nearest p, distance (m) from p to it}. */
		double[] project(Point p) {
			double kx = Math.cos(Math.toRadians(p.y / 100000.0));
			double[] best = null;
			for (int leg = 0; leg < points.length - 1; leg++) {
				Point a = points[leg], b = points[leg + 1];
				double dx = (b.x - a.x) * kx, dy = b.y - a.y, len = dx * dx + dy * dy;
				double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * kx * dx + (p.y - a.y) * dy) / len));
				double along = at[leg] + t * (at[leg + 1] - at[leg]);
				double off = NaviCoreUtil.distance(p, pointAt(along));
				if (best == null || off < best[1]) {
					best = new double[] { along, off };
				}
			}
			return best;
		}

		/** Turn icon of item i: the start, a left or right turn at a corner, the arrival. */
		int icon(int i) {
			if (i == 0) {
				return RouteDescriptionItem.TurnIconID.Start;
			}
			if (i == points.length - 1) {
				return RouteDescriptionItem.TurnIconID.Arrival;
			}
			int turn = (heading(i) - heading(i - 1) + 360) % 360;
			return turn < 180 ? RouteDescriptionItem.TurnIconID.TurnRight : RouteDescriptionItem.TurnIconID.TurnLeft;
		}

		/** Item i: its action, the way on to the next item, and the distance from the item before. */
		RouteDescriptionItem item(int i) throws Exception {
			int icon = icon(i);
			String title = i == 0 ? "起点" : icon == RouteDescriptionItem.TurnIconID.Arrival ? "到达终点"
					: icon == RouteDescriptionItem.TurnIconID.TurnLeft ? "左转" : "右转";
			String subtitle = i < points.length - 1 ? "行驶" + distanceString(at[i + 1] - at[i]) : null;
			Constructor<RouteDescriptionItem> item = RouteDescriptionItem.class.getDeclaredConstructor(String.class,
					String.class, int.class, int.class, int.class, int.class, boolean.class);
			item.setAccessible(true);
			return item.newInstance(title, subtitle, i == 0 ? 0 : at[i] - at[i - 1], icon, points[i].x, points[i].y,
					false);
		}

		/** The road ids along the route, in order. */
		synchronized long[] navInfoIds() {
			if (navInfoIds == null) {
				List<Long> ids = new ArrayList<Long>();
				for (int d = 0; d <= length(); d += SAMPLE) {
					String[] road = road(pointAt(d));
					if (road != null && !ids.contains(Long.valueOf(road[0]))) {
						ids.add(Long.valueOf(road[0]));
					}
				}
				navInfoIds = new long[ids.size()];
				for (int i = 0; i < navInfoIds.length; i++) {
					navInfoIds[i] = ids.get(i);
				}
			}
			return navInfoIds;
		}
	}

	/** A new route through the points; returns its handle. */
	static long create(Point... points) {
		long handle = nextHandle.getAndIncrement();
		routes.put(handle, new Route(points));
		return handle;
	}

	static Route of(long handle) {
		return routes.get(handle);
	}

	/** The points of a route (for its overlay). */
	public static Point[] points(long handle) {
		return of(handle).points;
	}

	/** The road at a point: {NavInfo id, name, distance}, or null off the road network. */
	static String[] road(Point p) {
		try {
			return RoadMatch.nearest(p.x / 100000.0, p.y / 100000.0, RoadMatch.RADIUS);
		} catch (Exception e) {
			return null;
		}
	}

	static String distanceString(int metres) {
		return NaviCoreUtil.distance2String(metres, 1, false).distanceString;
	}

	@Implementation
	protected static void nativeAddRef(long ptr) {
	}

	@Implementation
	protected static void nativeRelease(long ptr) {
	}

	@Implementation
	protected static int nativeGetLength(long baseAddr) {
		return of(baseAddr).length();
	}

	@Implementation
	protected static int nativeGetEstimatedTime(long baseAddr) {
		return (int) Math.round(of(baseAddr).length() / SPEED);
	}

	@Implementation
	protected static Rect nativeGetBoundingBox(long baseAddr) {
		Point[] points = of(baseAddr).points;
		Rect box = new Rect(points[0].x, points[0].y, points[0].x, points[0].y);
		for (Point p : points) {
			box.union(p.x, p.y);
		}
		return box;
	}

	@Implementation
	protected static Point nativeGetFirstShapePoint(long baseAddr) {
		return new Point(of(baseAddr).points[0]);
	}

	@Implementation
	protected static Point nativeGetLastShapePoint(long baseAddr) {
		Point[] points = of(baseAddr).points;
		return new Point(points[points.length - 1]);
	}

	@Implementation
	protected static int nativeGetDescriptionNumber(long baseAddr) {
		return of(baseAddr).points.length;
	}

	/** The app passes the item's index first and RouteBase.NO_USE_CURRENT_DISTANCE second. */
	@Implementation
	protected static RouteDescriptionItem nativeGetDescriptionItem(long baseAddr, int index, int currentDistance)
			throws Exception {
		Route route = of(baseAddr);
		return index >= 0 && index < route.points.length ? route.item(index) : null;
	}

	@Implementation
	protected static long[] nativeGetNavInfoIds(long mRouteBase) {
		return of(mRouteBase).navInfoIds().clone();
	}
}
