package com.midadex.repository.importer;

/**
 * Enum class indicating which functions are allowed in the creation of a derived property 
 */
public enum DerivedPropertyFunction {
	/**
	 * Written to JSON by constant name, so renaming a constant changes the value sent.
	 */
	MIN, MAX, SUM, AVG
}
