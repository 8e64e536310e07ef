package com.midadex.repository.importer;

/**
 * This class contains the various constants related with site import from JSON file.
 * 
 */
public class ConfigRepositoryConstants {
    
    public static final String MIDADEX_NODE_TYPE_PREFIX = "midadex:";

    public static final String    MERGE_ACTION_NAME     = "mergeAction";
    
    // Constants related to precedence rules
    public static final String IS_ENABLED_NAME = "isEnabled";
    /**
     * Key under the import owner node that holds the folder of precedence rules.
     */
    public static final String PREC_RULES_DIRECTORY_NAME = "precedenceRules";

    // constants related to Jackson object mapper which maps between Java types and JSON strings
    public static final String PRIMARY_TYPE_PROPERTY = "jcr:primaryType";

    /**
     * Written as a literal, not from the prefix, so a change to MIDADEX_NODE_TYPE_PREFIX does not
     * alter the folder types.
     */
    public static final String PRECEDENCE_RULE_FOLDER_TYPE = "midadex:baseNode";

    /**
     * Built from the prefix, giving "midadex:precedenceRule". Changing MIDADEX_NODE_TYPE_PREFIX
     * renames every node type that is built from it.
     */
    public static final String PRECEDENCE_RULE_TYPE = MIDADEX_NODE_TYPE_PREFIX + "precedenceRule";

    /**
     * Same key Jackson writes for PrecedenceRule.getTriggerDimension, so the two only match while
     * both are renamed together.
     */
    public static final String TRIGGER_DIMENSION_PROP_NAME = "triggerDimension";

    public static final String TRIGGER_DVAL_SPEC_PROP_NAME = "triggerDimensionValueSpec";

    public static final String TARGET_DIMENSION_PROP_NAME = "targetDimension";

    public static final String IS_LEAF_TRIGGER_PROP_NAME = "isLeafTrigger";

    // Constants related to Attributes
    public static final String ATTRIBUTES_DIRECTORY_NAME = "attributes";

    public static final String ATTRIBUTE_FOLDER_NODE_TYPE = "midadex:baseNode";

    public static final String PROPERTY_NODE_TYPE = MIDADEX_NODE_TYPE_PREFIX + "property";
    public static final String PROPERTY_DATA_TYPE_PROP_NAME = "propertyDataType";
    public static final String IS_RECORD_FILTERABLE_PROP_NAME = "isRecordFilterable";
    public static final String IS_ROLLUP_KEY_PROP_NAME = "isRollupKey";

    public static final String DIMENSION_NODE_TYPE = MIDADEX_NODE_TYPE_PREFIX + "dimension";

    public static final String RANGE_COMPARISON_TYPE_PROP_NAME = "rangeComparisonType";
    public static final String MULTI_SELECT_TYPE_PROP_NAME = "multiSelectType";

    public static final String DERIVED_PROPERTY_NODE_TYPE = MIDADEX_NODE_TYPE_PREFIX + "derivedProperty";
    /**
     * Matches the key Jackson writes for DerivedProperty.getDerivedPropertyFunction.
     */
    public static final String DERIVED_PROPERTY_FUNCTION_PROP_NAME = "derivedPropertyFunction";
    public static final String DERIVED_PROPERTY_SOURCE_PROP_NAME = "derivedPropertySource";

    // Constants related to import owner name
    public static final String IMPORT_OWNER_ALL = "all";
    /**
     * The importer refuses this name and "all" as import owners, ignoring case.
     */
    public static final String IMPORT_OWNER_SYSTEM = "system";

}
