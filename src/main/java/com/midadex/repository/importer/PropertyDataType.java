package com.midadex.repository.importer;

/**
 * Types identify which type of data a property represents.
 */
public enum PropertyDataType {
	/**
	 * Jackson writes an enum by its constant name by default, so renaming one changes serialized
	 * output.
	 */
	ALPHA, INTEGER, DOUBLE, GEOCODE, DATETIME, DURATION, TIME
}
