package com.ellaza.navi;

/** A right granted by the licence checker, made by the engine; no Java caller reads its content. */
public class LicenseRight {
}
