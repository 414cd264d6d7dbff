package com.ellaza.mapdal;

/** District objects of the world manager, made by the engine; no Java caller reads its content. */
public class DistrictInfo {
}
