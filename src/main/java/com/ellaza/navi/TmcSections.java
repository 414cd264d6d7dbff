package com.ellaza.navi;

/** Traffic (TMC) colour sections of a route, made by the engine; no Java caller reads its content. */
public class TmcSections {
}
