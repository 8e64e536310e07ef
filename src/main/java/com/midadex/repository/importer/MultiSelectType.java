package com.midadex.repository.importer;

/**
 * Enumeration of multi-select types
 */
public enum MultiSelectType {
	/**
	 * NONE is an explicit setting. A null multi-select type leaves the property out altogether.
	 */
	AND, OR, NONE
}
