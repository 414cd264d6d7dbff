package com.ellaza.navi;

/** The routes a route planning found (payload of the route-complete event). */
public class RouteCollection {

	public int num;
	public RouteBase[] routes;

	public RouteCollection(RouteBase[] routes) {
		this.routes = routes;
		// num is taken from routes.length here; a null array throws.
		this.num = routes.length;
	}

}
