package com.midadex.repository.importer;

import java.util.ArrayList;
import java.util.Collection;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Importer model of a property node. Each Boolean flag is null until set, so unset stays distinct
 * from false. The annotated getters decide the JSON field names.
 */
public class Property extends Attribute {
	private PropertyDataType mPropertyDataType;
	private Boolean mIsRecordFilterable;
	private Boolean mIsRollupKey;
	private Collection<String> mSourcePropertyNames;
	private Boolean mIsRecordSearchEnabled;
	private Boolean mIsWildcardEnabledInRecordSearch;

	/**
	 * Creates a property with the given attribute name and no data type.
	 * @param attributeName The attribute name of this property.
	 */
	public Property(String attributeName) {
		this(attributeName, null);
	}

	/**
	 * Creates a property with the given attribute name and data type.
	 * @param attributeName The attribute name of this property.
	 * @param propertyDataType The data type of this property; may be null.
	 */
	public Property(String attributeName, PropertyDataType propertyDataType) {
		super(attributeName);
		mPropertyDataType = propertyDataType;
	}

	/**
	 * Copy a Property objects parameters into a new Property.
	 * The source property names are copied into a new list.
	 * @param copy Property instance to copy.
	 */
	public Property(Property copy) {
		super(copy);

		mPropertyDataType = copy.mPropertyDataType;
		mIsRecordFilterable = copy.mIsRecordFilterable;
		mIsRollupKey = copy.mIsRollupKey;
		// This goes through the setter so the copy gets its own list and does not share the
		// source's. A null list stays null.
		setSourcePropertyNames(copy.mSourcePropertyNames);
		mIsRecordSearchEnabled = copy.mIsRecordSearchEnabled;
		mIsWildcardEnabledInRecordSearch = copy.mIsWildcardEnabledInRecordSearch;
	}

	private Property() {
	}

	/**
	 * No field backs this. Jackson writes "jcr:primaryType" as "midadex:property" on every
	 * serialized property, even though the getter is private.
	 */
	@JsonProperty("jcr:primaryType")
	private String getNodeType() {
		return ConfigRepositoryConstants.PROPERTY_NODE_TYPE;
	}

	/**
	 * Sets the data type of this property.  May be null.
	 * @param propertyDataType PropertyDataType
	 */
	public void setPropertyDataType(PropertyDataType propertyDataType) {
		mPropertyDataType = propertyDataType;
	}

	/**
	 * Sets whether records can be filtered by this property.  Null leaves it unset.
	 * @param isRecordFilterable Boolean
	 */
	public void setRecordFilterable(Boolean isRecordFilterable) {
		mIsRecordFilterable = isRecordFilterable;
	}

	/**
	 * Sets whether this property can be used as a rollup key.  Null leaves it unset.
	 * @param isRollupKey Boolean
	 */
	public void setRollupKey(Boolean isRollupKey) {
		mIsRollupKey = isRollupKey;
	}

	/**
	 * Sets the names of the source properties that map to this property.
	 * The collection is copied; null clears it.
	 * @param sourcePropertyNames Collection<String>
	 */
	public void setSourcePropertyNames(Collection<String> sourcePropertyNames) {
		if (sourcePropertyNames == null) {
			mSourcePropertyNames = null;
		} else {
			// The copy keeps later changes to the caller's collection from reaching this property.
			// It keeps the caller's iteration order.
			mSourcePropertyNames = new ArrayList<String>(sourcePropertyNames);
		}
	}

	/**
	 * Sets whether record search is enabled for this property.  Null leaves it unset.
	 * @param isRecordSearchEnabled Boolean
	 */
	public void setRecordSearchEnabled(Boolean isRecordSearchEnabled) {
		mIsRecordSearchEnabled = isRecordSearchEnabled;
	}

	/**
	 * Sets whether wildcards are enabled in record search for this property.  Null leaves it unset.
	 * @param isWildcardEnabledInRecordSearch Boolean
	 */
	public void setWildcardEnabledInRecordSearch(Boolean isWildcardEnabledInRecordSearch) {
		mIsWildcardEnabledInRecordSearch = isWildcardEnabledInRecordSearch;
	}

	public PropertyDataType getPropertyDataType() {
		return mPropertyDataType;
	}

	/**
	 * Jackson only auto-detects is-getters that return primitive boolean. The annotation exposes
	 * this Boolean and keeps the "is" prefix in the name.
	 */
	@JsonProperty("isRecordFilterable")
	public Boolean isRecordFilterable() {
		return mIsRecordFilterable;
	}

	@JsonProperty("isRollupKey")
	public Boolean isRollupKey() {
		return mIsRollupKey;
	}

	/**
	 * This returns the stored list itself, so a caller's changes alter this property.
	 */
	public Collection<String> getSourcePropertyNames() {
		return mSourcePropertyNames;
	}

	@JsonProperty("isRecordSearchEnabled")
	public Boolean isRecordSearchEnabled() {
		return mIsRecordSearchEnabled;
	}

	@JsonProperty("isWildcardEnabledInRecordSearch")
	public Boolean isWildcardEnabledInRecordSearch() {
		return mIsWildcardEnabledInRecordSearch;
	}

}
