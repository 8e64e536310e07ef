package com.midadex.repository.importer;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Abstract class intended for creating attribute definitions for a site in a configuration repository. 
 */
public abstract class Attribute extends SchemaConfig {
	
	/**
	 * Name of attribute
	 */
	private String mAttributeName;

	/**
	 * Creates a new attribute definition with the specified name.
	 * 
	 * @param attributeName	name of attribute
	 */
	public Attribute (String attributeName) {

		// The name is stored before it is checked, so both tests read the field. A null or empty
		// name throws, and no attribute with a missing name is built here.
		mAttributeName = attributeName;
		if (mAttributeName == null) {
			throw new NullPointerException("AttributeName argument is null");
		}
		if (mAttributeName.length() == 0) {
			throw new IllegalArgumentException("AttributeName argument is zero-length");
		}
	}

	/**
	 * Copy constructor
	 */
	public Attribute(Attribute attribute) {
		super(attribute);
		mAttributeName = attribute.mAttributeName;
	}

	/**
	 * Creates a new attribute instance
	 */
	protected Attribute() {
	}

	/**
	 * Sets the name of the attribute
	 * 
	 * @param attributeName     the new attribute name
	 */
	@JsonIgnore
	protected void setAttributeName(String attributeName) {
		mAttributeName = attributeName;
	}

	/**
	 * Returns the name of the attribute
	 * 
	 * @return     the attribute name
	 */
	@JsonIgnore
	public String getAttributeName() {
		// The importer uses this as the key of the attribute's node in the attributes folder.
		// @JsonIgnore keeps the name out of the node's own body.
		return mAttributeName;
	}

}
