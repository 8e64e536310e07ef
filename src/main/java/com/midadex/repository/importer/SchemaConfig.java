/*
 * Holds the merge action that every imported definition shares. Subclasses inherit it and carry it
 * over through the protected copy constructor, so a copied definition keeps its merge action.
 */
package com.midadex.repository.importer;

/**
 * Abstract base class of the precedence rules and attribute definitions imported into a configuration repository. 
 */
public abstract class SchemaConfig {

	/**
	 * Action taken to merge this definition with existing configuration
	 */
	private MergeAction mMergeAction;

	/**
	 * Creates a new definition with no merge action
	 */
	protected SchemaConfig() {
	}

	/**
	 * Copy constructor
	 */
	protected SchemaConfig(SchemaConfig config) {
		// The field is read directly, so a null action stays null in the copy, and a null config
		// throws NullPointerException.
		mMergeAction = config.mMergeAction;
	}

	/**
	 * Sets the merge action of the definition
	 * 
	 * @param mergeAction   the new merge action; null leaves it out of the import
	 */
	public void setMergeAction(MergeAction mergeAction) {
		mMergeAction = mergeAction;
	}

	/**
	 * Returns the merge action of the definition
	 * 
	 * @return the merge action, written as "mergeAction"
	 */
	public MergeAction getMergeAction() {
		return mMergeAction;
	}

}
