package com.midadex.repository.importer;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Contains configuration settings for a derived property for a site in a configuration repository. 
 */
public class DerivedProperty extends Attribute {
	
	/**
	 * Function used to create the derived property
	 */
	private DerivedPropertyFunction mDerivedPropertyFunction;
	
	/**
	 * The name of the source property used to derive this property
	 */
	private String mDerivedPropertySource;

	/**
	 * Creates a new derived property definition for an attribute with the specified name.
	 * 
	 * @param attributeName             name of attribute to create as derived property
	 * @param derivedPropertyFunction   function to use to create derived property
	 * @param derivedPropertySource     name of source attribute to use to create derived property
	 */
	public DerivedProperty (String attributeName,
			DerivedPropertyFunction derivedPropertyFunction,
			String derivedPropertySource) {
		
		// The name is checked by the super constructor before the function and source are checked.
		super(attributeName);
		
		// Both values are stored, then checked. A null function or source throws, and so does an
		// empty source.
		mDerivedPropertyFunction = derivedPropertyFunction;
		mDerivedPropertySource = derivedPropertySource;
		
		if (mDerivedPropertyFunction == null) {
			throw new NullPointerException("DerivedPropertyFunction argument is null");
		}
		if (mDerivedPropertySource == null) {
			throw new NullPointerException("DerivedPropertySource argument is null");
		}
		if (mDerivedPropertySource.length() == 0) {
			throw new IllegalArgumentException("DerivedPropertySource argument is zero-length");
		}
	}

	/**
	 * Copy constructor
	 */
	public DerivedProperty(DerivedProperty dp) {
		super(dp);
		// The function is an enum constant and the source a String, so the copy shares nothing
		// mutable with dp.
		mDerivedPropertyFunction = dp.mDerivedPropertyFunction;
		mDerivedPropertySource = dp.mDerivedPropertySource;
	}

	/**
	 * Creates a new derived property instance
	 */
	@SuppressWarnings("unused")
	private DerivedProperty() {
	}

	/**
	 * Gets the node type for this type 
	 * 
	 * @return the node type
	 */
	@SuppressWarnings("unused")
	@JsonProperty("jcr:primaryType")
	private String getNodeType() {
		// Private, yet @JsonProperty makes Jackson write "jcr:primaryType":
		// "midadex:derivedProperty" for every derived property.
		return ConfigRepositoryConstants.DERIVED_PROPERTY_NODE_TYPE;
	}
	
	/**
	 * Sets the function to use to create a new derived property
	 * 
	 * @param dpFunction    the derived property function
	 */
	@SuppressWarnings("unused")
	private void setDerivedPropertyFunction(DerivedPropertyFunction dpFunction) {
		mDerivedPropertyFunction = dpFunction;
	}

	/**
	 * Sets the name of the source property when creating the derived attribute
	 * 
	 * @param dpSource  the name of the source attribute to use for this derived property
	 */
	@SuppressWarnings("unused")
	private void setDerivedPropertySource(String dpSource) {
		mDerivedPropertySource = dpSource;
	}

	/**
	 * Returns the the function used to create this derived property
	 * 
	 * @return the derived property function
	 */
	public DerivedPropertyFunction getDerivedPropertyFunction() {
		// Jackson writes the enum by its constant name, for example "AVG".
		return mDerivedPropertyFunction;
	}

	/**
	 * Returns the the name of the source property used to create the derived property
	 * 
	 * @return the derived property source attribute name
	 */
	public String getDerivedPropertySource() {
		return mDerivedPropertySource;
	}


}
