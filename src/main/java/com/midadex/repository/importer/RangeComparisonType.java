package com.midadex.repository.importer;

/**
 * Determines how range values are compared.
 */
public enum RangeComparisonType {
	/**
	 * Renaming a constant changes its name(), the enum's default textual form.
	 */
	STRING, INTEGER, FLOAT
}
