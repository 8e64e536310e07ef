package com.midadex.repository.importer;

import java.util.ArrayList;
import java.util.Collection;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Contains configuration settings for a dimension attribute for a site in a configuration repository. 
 */
public class Dimension extends Attribute {

	/**
	 * Range comparison type just used for dimensions
	 */
	private RangeComparisonType mRangeComparisonType;

	/**
	 * Multi-select type just used for dimensions
	 */
	private MultiSelectType mMultiSelectType;

	/**
	 * Flag to indicate whether dimension names and dimension values are generated for this dimension 
	 */
	private Boolean mIsAutogen;

	/**
	 * List of collection attribute names that will be included in this dimension definition
	 */
	private Collection<String> mSourcePropertyNames;

	/**
	 * Flag to indicate if the dimension will be included in record searches
	 */
	private Boolean mIsRecordSearchEnabled;

	/**
	 * Flag to indicate if records can be searched for the dimension when a wildcard character is used in the query (*)
	 */
	private Boolean mIsWildcardEnabledInRecordSearch;

	/**
	 * Flag to indicate if records be searched for this dimension if the dimension value has a parent
	 */
	private Boolean mIsHierarchicalRecordSearchEnabled;

	/**
	 * Flag to indicate if dimension values include their parent hierarchies or not when searching dimension values
	 */
	private Boolean mIsHierarchicalDimensionSearchEnabled;
	
	/**
	 * Display order of the dimension
	 */
	private Long mDisplayOrder;

	/**
	 * Creates a new dimension definition for an attribute with the specified name.
	 * 
	 * @param attributeName name of attribute to create as dimension
	 */
	public Dimension(String attributeName) {
		// Only the name is required. Every other setting starts null and is left out of the JSON
		// until it is set.
		super(attributeName);
	}

	/**
	 * Copy constructor
	 */
	public Dimension(Dimension dimension) {
		super(dimension);
		mRangeComparisonType = dimension.mRangeComparisonType;
		mMultiSelectType = dimension.mMultiSelectType;
		mIsAutogen = dimension.mIsAutogen;
		// Goes through the setter, so the copy gets its own list and is not affected by later
		// changes to the source collection.
		setSourcePropertyNames(dimension.mSourcePropertyNames);
		// Copied through the getters. The Boolean and Long wrappers keep null, so unset flags stay
		// unset in the copy.
		mIsRecordSearchEnabled = dimension.isRecordSearchEnabled();
		mIsWildcardEnabledInRecordSearch = dimension.isWildcardEnabledInRecordSearch();
		mIsHierarchicalRecordSearchEnabled = dimension.isHierarchicalRecordSearchEnabled();
		mIsHierarchicalDimensionSearchEnabled = dimension.isHierarchicalDimensionSearchEnabled();
		mDisplayOrder = dimension.getDisplayOrder();
	}

	/**
	 * Creates a new dimension instance
	 */
	@SuppressWarnings("unused")
	private Dimension() {
	}

	/**
	 * Sets the range comparison type of the dimension
	 * 
	 * @param rct the new range comparison type for the dimension
	 */
	public void setRangeComparisonType(RangeComparisonType rct) {
		// Passing null removes the property from the next import, because null values are not
		// written.
		mRangeComparisonType = rct;
	}

	/**
	 * Set the autogen flag for the dimension
	 * 
	 * @param isAutogen the new autogen flag for the dimension
	 */
	public void setAutogen(Boolean isAutogen) {
		mIsAutogen = isAutogen;
	}

	/**
	 * Set the multi-select type of the dimensions
	 * 
	 * @param multiSelectType the new multi-select type for the dimension
	 */
	public void setMultiSelectType(MultiSelectType multiSelectType) {
		mMultiSelectType = multiSelectType;
	}

	/**
	 * Set the display order attribute for the dimension
	 * 
	 * @param displayOrder the new display order for the dimension
	 */
	public void setDisplayOrder(Long displayOrder) {
		// Boxed Long, so null means no display order is sent.
		mDisplayOrder = displayOrder;
	}

	/**
	 * Gets the node type based on the type for this instance
	 * 
	 * @return the node type
	 */
	@SuppressWarnings("unused")
	@JsonProperty("jcr:primaryType")
	private String getNodeType() {
		// Private, but written by Jackson as "jcr:primaryType": "midadex:dimension".
		return ConfigRepositoryConstants.DIMENSION_NODE_TYPE;
	}

	/**
	 * Sets the source property names for the dimension
	 * 
	 * @param sourcePropertyNames the new source property names for the dimension
	 */
	public void setSourcePropertyNames(Collection<String> sourcePropertyNames) {
		if (sourcePropertyNames == null) {
			mSourcePropertyNames = null;
		}
		else {
			// Stores a copy of the names. Null clears them, and an empty collection is kept and
			// written as [].
			mSourcePropertyNames = new ArrayList<String>(sourcePropertyNames);
		}
	}

	/**
	 * Sets the is record search enabled for the dimension
	 * 
	 * @param isRecordSearchEnabled the new is record search enabled attribute for the dimension
	 */
	public void setRecordSearchEnabled(Boolean isRecordSearchEnabled) {
		mIsRecordSearchEnabled = isRecordSearchEnabled;
	}

	/**
	 * Sets the is wildcard enabled in record search attribute for the dimension
	 * 
	 * @param isWildcardEnabledInRecordSearch the new is wildcard enabled in record search attribute for the dimension
	 */
	public void setWildcardEnabledInRecordSearch(Boolean isWildcardEnabledInRecordSearch) {
		mIsWildcardEnabledInRecordSearch = isWildcardEnabledInRecordSearch;
	}

	/**
	 * Sets the is hierarchical record search enabled attribute for the dimension
	 * 
	 * @param isHierarchicalRecordSearchEnabled the new is hierarchical record search enabled attribute for the dimension
	 */
	public void setHierarchicalRecordSearchEnabled(Boolean isHierarchicalRecordSearchEnabled) {
		mIsHierarchicalRecordSearchEnabled = isHierarchicalRecordSearchEnabled;
	}

	/**
	 * Sets the is hierarchical dimension search enabled attribute for the dimension
	 * 
	 * @param isHierarchicalDimensionSearchEnabled the new is hierarchical dimension search enabled attribute for the dimension
	 */
	public void setHierarchicalDimensionSearchEnabled(Boolean isHierarchicalDimensionSearchEnabled) {
		mIsHierarchicalDimensionSearchEnabled = isHierarchicalDimensionSearchEnabled;
	}


	/**
	 * Returns the range comparison type for the dimension
	 * 
	 * @return the range comparison type for the dimension
	 */
	public RangeComparisonType getRangeComparisonType() {
		return mRangeComparisonType;
	}

	/**
	 * Returns the multi-select type for the dimension
	 * 
	 * @return the multi-select type for the dimension
	 */
	public MultiSelectType getMultiSelectType() {
		return mMultiSelectType;
	}

	/**
	 * Returns the display order attribute for the dimension
	 * 
	 * @return the display order for the dimension
	 */
	public Long getDisplayOrder() {
		return mDisplayOrder;
	}

	/**
	 * Returns true if the dimension has the autogen attribute set
	 * 
	 * @return the autogen flag for the dimension
	 */
	@JsonProperty("isAutogen")
	public Boolean isAutogen() {
		// Jackson picks up is-methods only when they return primitive boolean, so this annotation
		// is what writes the Boolean under "isAutogen".
		return mIsAutogen;
	}

	/**
	 * Returns the list of source property names for the dimension
	 * 
	 * @return the list of source property names for the dimension
	 */
	public Collection<String> getSourcePropertyNames() {
		// Returns the internal list, so a caller's changes alter what is imported.
		return mSourcePropertyNames;
	}

	/**
	 * Returns true if the attribute is enabled in the record search  
	 * 
	 * @return true if the attribute is enabled in record search
	 */
	@JsonProperty("isRecordSearchEnabled")
	public Boolean isRecordSearchEnabled() {
		// Needs @JsonProperty for the same reason as isAutogen; the key keeps its "is" prefix.
		return mIsRecordSearchEnabled;
	}

	/**
	 * Returns true if the wildcard character can be used with the dimension in a record search
	 * 
	 * @return true if the wildcard character can be used with the dimension in a record search
	 */
	@JsonProperty("isWildcardEnabledInRecordSearch")
	public Boolean isWildcardEnabledInRecordSearch() {
		return mIsWildcardEnabledInRecordSearch;
	}

	/**
	 * Returns true if the attribute can be included as a filter in a hierarchical record search
	 * 
	 * @return true if the attribute can be included as a filter in a hierarchical record search
	 */
	@JsonProperty("isHierarchicalRecordSearchEnabled")
	public Boolean isHierarchicalRecordSearchEnabled() {
		return mIsHierarchicalRecordSearchEnabled;
	}

	/**
	 * Returns true if the attribute has hierarchical values included when the dimension values search is performed
	 * 
	 * @return true if the attribute has hierarchical values included when the dimension values search is performed
	 */
	@JsonProperty("isHierarchicalDimensionSearchEnabled")
	public Boolean isHierarchicalDimensionSearchEnabled() {
		return mIsHierarchicalDimensionSearchEnabled;
	}

}
