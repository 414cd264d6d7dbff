package com.ellaza.navi;

/** A result of a {@link FourServices} search, made by the engine; no Java caller reads its content. */
public class FourServicesInfo {
}
