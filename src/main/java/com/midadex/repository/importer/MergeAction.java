package com.midadex.repository.importer;

/**
 * Enumeration of actions taken to merge new import data with existing configuration
 */
public enum MergeAction {
	/**
	 * Only these two actions exist; the enum defines no removal action.
	 */
	ADD, UPDATE
}
