package com.ellaza.mapdal;

/** Thrown when a module is used before what it needs (NativeEnv) is initialised. */
public class InitializationException extends Exception {

	/**
	 * Fixed serial version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	public InitializationException(String message) {
		super(message);
	}

}
