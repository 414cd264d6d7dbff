package com.ellaza.poiquery;

/** A POI type of the type manager, made by the engine; no Java caller reads its content. */
public class PoiType {
}
