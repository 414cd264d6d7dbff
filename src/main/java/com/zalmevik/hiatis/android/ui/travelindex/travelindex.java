/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalmevik.hiatis.android.ui.travelindex;

public class travelindex {
}
