package com.ellaza.mapdal;

/** A POI data object of the world manager, made by the engine; no Java caller reads its content. */
public class PoiWmrObj {
}
