// Stand-in for the native engine's navigation session behind NaviSession: a Robolectric shadow. The engine is
// not rebuilt. It plans a route from start to end as a straight line (with multipleResult also the way along
// the two axes, through the corner), hands it to the session's event handler on the main looper as the engine
// does (route complete with a RouteCollection; route failed with a RouterErrorInfo when the start equals the end
// or a point is missing), moves the simulated car along the taken route, and guides the car along it by the GPS
// fixes the session's GpsTracker takes, rerouting when the car leaves the route. Distances are in metres and
// times in seconds, as the app reads them. Its camera data licence answer always refuses.
package com.ellaza.navi;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.PoiFavorite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;

@Implements(NaviSession.class)
public class ShadowNaviSession {

	/** The car is moved and reported every TICK ms. */
	static final int TICK = 1000;
	/** The simulated car drives SIMULATION_SPEED km/h for each unit of the simulation speed. */
	static final int SIMULATION_SPEED = 30;
	/** A car farther than this (m) from its route is rerouted; one this near its end has arrived. */
	static final int OFF_ROUTE = 50, ARRIVED = 20;
	/** Map scale (m per cm) suggested while guiding. */
	static final int SCALE = 100;
	/** RouterErrorInfo codes. */
	static final int ERROR_TOO_CLOSE = 1, ERROR_START = 2, ERROR_END = 3;

	private static NaviSession.EventHandler handler;
	private static Handler main;
	private static long route;
	private static Point destination;
	private static double travelled;
	private static boolean naviPaused, inSimulation, simulationPaused;
	private static float simulationSpeed = 1;

	private static final Runnable tick = new Runnable() {
		@Override
		public void run() {
			move();
		}
	};

	@Resetter
	public static void reset() {
		ReflectionHelpers.setStaticField(NaviSession.class, "mInited", false);
		ReflectionHelpers.setStaticField(NaviSession.class, "mNaviSession", null);
		ReflectionHelpers.setStaticField(GpsTracker.class, "mInstance", null);
		handler = null;
		main = null;
		route = 0;
		destination = null;
		naviPaused = inSimulation = simulationPaused = false;
		simulationSpeed = 1;
	}

	@Implementation
	protected static void nativeInit(NaviSession.EventHandler eventHandler, int modules, boolean autoTakeRoute,
			boolean autoReroute, boolean autoRemoveRoute, boolean allowManualState, boolean allowTunnelGpsPredicting,
			boolean allowObdGpsPredicting, int expandViewWidth, int expandViewHeight, int expandViewSmallFontSize,
			int expandViewBigFontSize, int expandViewSuperDigitFont, boolean voiceFeedback,
			boolean needGpsVoiceFeedback, boolean debugGPSMode, boolean usePacketInApk, boolean needNavInfoId) {
		handler = eventHandler;
		main = new Handler(Looper.getMainLooper());
	}

	@Implementation
	protected static void nativeCleanup() {
		main.removeCallbacksAndMessages(null);
		handler = null;
		route = 0;
		inSimulation = false;
	}

	@Implementation
	protected static void nativeStartRoute(long planHandle, int method) {
		RoutePlan plan = RoutePlan.fromHandle(planHandle);
		Point start = point(plan.getDestination(0)), end = point(plan.getDestination(plan.getDestinationNum() - 1));
		post(NaviSession.Event.routeStarted, null);
		int error = start == null ? ERROR_START : end == null || plan.getDestinationNum() < 2 ? ERROR_END
				: start.equals(end) ? ERROR_TOO_CLOSE : 0;
		if (error != 0) {
			post(NaviSession.Event.routeFailed, new RouterErrorInfo(error));
			return;
		}
		destination = end;
		Point corner = new Point(end.x, start.y);
		boolean alternative = method == NaviSession.RouteMethod.multipleResult && !corner.equals(start)
				&& !corner.equals(end);
		RouteBase[] routes = alternative
				? new RouteBase[] { new RouteBase(ShadowRouteBase.create(start, end)),
						new RouteBase(ShadowRouteBase.create(start, corner, end)) }
				: new RouteBase[] { new RouteBase(ShadowRouteBase.create(start, end)) };
		post(NaviSession.Event.routeComplete, new RouteCollection(routes));
	}

	/** A plan's point, or null when it is missing or unset (-1). */
	static Point point(PoiFavorite poi) {
		return poi == null || poi.pos == null || poi.pos.x < 0 || poi.pos.y < 0 ? null : new Point(poi.pos);
	}

	/** The camera data licence: always refused. */
	@Implementation
	protected static int nativeGetCameraAuthError() {
		return Auth.Error.noPermission;
	}

	@Implementation
	protected static RouteBase nativeGetRoute() {
		return new RouteBase(route);
	}

	@Implementation
	protected static void nativeTakeRoute(long routeBase) {
		route = routeBase;
		travelled = 0;
		post(NaviSession.Event.newRouteTaken, null);
	}

	@Implementation
	protected static void nativeRemoveRoute() {
		if (route != 0) {
			route = 0;
			post(NaviSession.Event.routeRemoved, null);
		}
	}

	@Implementation
	protected static void nativePauseNavi() {
		naviPaused = true;
	}

	@Implementation
	protected static void nativeResumeNavi() {
		naviPaused = false;
		if (route != 0 && !inSimulation) {
			post(NaviSession.Event.naviBegin, null);
			schedule();
		}
	}

	@Implementation
	protected static boolean nativeIsNaviPaused() {
		return naviPaused;
	}

	@Implementation
	protected static void nativeStartSimulation() {
		if (route != 0) {
			inSimulation = true;
			simulationPaused = false;
			travelled = 0;
			post(NaviSession.Event.simNaviBegin, null);
			schedule();
		}
	}

	@Implementation
	protected static void nativeEndSimulation() {
		if (inSimulation) {
			inSimulation = false;
			travelled = 0;
			post(NaviSession.Event.simNaviEnd, null);
		}
	}

	@Implementation
	protected static boolean nativeIsInSimulation() {
		return inSimulation;
	}

	@Implementation
	protected static void nativePauseSimulation() {
		simulationPaused = true;
	}

	@Implementation
	protected static void nativeResumeSimulation() {
		simulationPaused = false;
	}

	@Implementation
	protected static boolean nativeIsSimulationPaused() {
		return simulationPaused;
	}

	@Implementation
	protected static void nativeSetSimulationSpeed(float hint) {
		simulationSpeed = hint;
	}

	@Implementation
	protected static float nativeGetSimulationSpeed() {
		return simulationSpeed;
	}

	static void post(final int event, final Object data) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (handler != null) {
					handler.onNaviSessionEvent(event, data);
				}
			}
		});
	}

	static void schedule() {
		main.removeCallbacks(tick);
		main.postDelayed(tick, TICK);
	}

	/** One step: the simulated car drives on, or the guided car is where its last GPS fix puts it. */
	static void move() {
		ShadowRouteBase.Route taken = ShadowRouteBase.of(route);
		if (taken == null) {
			return;
		}
		if (inSimulation) {
			double speed = simulationSpeed * SIMULATION_SPEED / 3.6;
			if (!simulationPaused) {
				travelled = Math.min(taken.length(), travelled + speed * TICK / 1000);
			}
			track(taken, (int) (simulationPaused ? 0 : speed * 3.6));
			if (travelled < taken.length()) {
				schedule();
			} else {
				nativeEndSimulation();
			}
		} else if (!naviPaused) {
			Location fix = ReflectionHelpers.getField(GpsTracker.getInstance(), "mLastLocation");
			Point car = fix == null ? taken.pointAt(travelled)
					: new Point((int) Math.round(fix.getLongitude() * 100000), (int) Math.round(fix.getLatitude() * 100000));
			double[] onRoute = taken.project(car);
			if (onRoute[1] > OFF_ROUTE) {
				reroute(car);
				return;
			}
			travelled = onRoute[0];
			track(taken, fix == null ? 0 : (int) (fix.getSpeed() * 3.6));
			if (taken.length() - travelled <= ARRIVED) {
				naviPaused = true;
				post(NaviSession.Event.destArrived, null);
			} else {
				schedule();
			}
		}
	}

	/** Plans from the car to the destination, which takes the engine a step, and takes the new route. */
	static void reroute(Point car) {
		post(NaviSession.Event.rerouteStarted, null);
		final long rerouted = ShadowRouteBase.create(car, destination);
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				route = rerouted;
				travelled = 0;
				post(NaviSession.Event.rerouteComplete, new RouteBase(rerouted));
				post(NaviSession.Event.newRouteTaken, null);
				schedule();
			}
		}, TICK);
	}

	/** Reports the car at its place on the route (tracking event). */
	static void track(ShadowRouteBase.Route taken, int speed) {
		int leg = taken.legAt(travelled);
		Point car = taken.pointAt(travelled);
		int toTurn = (int) Math.round(taken.at[leg + 1] - travelled);
		int legLength = taken.at[leg + 1] - taken.at[leg];
		String[] road = ShadowRouteBase.road(car);
		try {
			Constructor<?> data = NaviSessionData.class.getDeclaredConstructor(int.class, int.class, short.class,
					int.class, String.class, boolean.class, boolean.class, int.class, int.class, int.class, int.class,
					int.class, int.class, int.class, boolean.class, int.class, int.class, String.class, String.class);
			data.setAccessible(true);
			post(NaviSession.Event.tracking, data.newInstance(car.x, car.y, (short) taken.heading(leg), speed,
					road == null ? "" : road[1], false, false, taken.length(), (int) Math.round(travelled),
					(int) Math.round((taken.length() - travelled) / ShadowRouteBase.SPEED), taken.icon(leg + 1),
					legLength == 0 ? 128 : 128 - toTurn * 128 / legLength, toTurn, SCALE, leg + 1 < taken.points.length - 1,
					legLength, toTurn, "", ShadowRouteBase.distanceString(toTurn)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
