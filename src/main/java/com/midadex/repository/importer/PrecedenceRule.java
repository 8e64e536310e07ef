package com.midadex.repository.importer;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Precedence rule which can be used to define the trigger and target dimension values for a precedence trigger. 
 */
public class PrecedenceRule extends SchemaConfig {

	/**
	 * Name of trigger dimension
	 */
	private String mTriggerDimension;

	/**
	 * Value specification which triggers the target
	 */
	private String mTriggerDimensionValueSpec;

	/**
	 * Name of target dimension
	 */
	private String mTargetDimension;
	
	/**
	 * Flag to indicate whether the rule only fires on a leaf value
	 */
	private Boolean mIsLeafTrigger;

	/**
	 * Name of rule
	 */
	private String mRuleName;

    /**
	 * Creates a new precedence rule
	 * 
	 * @param ruleName           	the rule name
	 * @param targetDimension    	the name of the target dimension 
	 * @param triggerDimension   	the name of trigger dimension
	 */
	public PrecedenceRule(String ruleName, String targetDimension,
			String triggerDimension) {
		// The value spec and the leaf flag are both null, so neither is written for this rule.
		this(ruleName, targetDimension, triggerDimension, null, null);
	}

	/**
	 * Creates a new precedence rule with a leaf trigger flag 
	 * 
	 * @param ruleName           	the rule name
	 * @param targetDimension    	the name of the target dimension 
	 * @param triggerDimension   	the name of trigger dimension
	 * @param isLeafTrigger      	whether the trigger should only fire if  
	 * 								the trigger specification is a leaf value 
	 */
	public PrecedenceRule(String ruleName, String targetDimension,
			String triggerDimension, Boolean isLeafTrigger) {
		// No value spec; the rule carries only the leaf flag, which may also be null.
		this(ruleName, targetDimension, triggerDimension, null, isLeafTrigger);
	}

	/**
	 * Creates a new precedence rule with a trigger specification
	 * 
	 * @param ruleName           	the rule name
	 * @param targetDimension    	the name of the target dimension 
	 * @param triggerDimension   	the name of trigger dimension
	 * @param triggerSpec        	specification of the trigger dimension 
	 * 								value for the trigger 
	 */
	public PrecedenceRule(String ruleName, String targetDimension,
			String triggerDimension, String triggerSpec) {
		this(ruleName, targetDimension, triggerDimension, triggerSpec, null);
	}

	/**
	 * Creates a new precedence rule with a trigger specification and a leaf 
	 * trigger flag
	 * 
	 * @param ruleName           	the rule name
	 * @param targetDimension    	the name of the target dimension 
	 * @param triggerDimension   	the name of trigger dimension
	 * @param triggerSpec        	specification of the trigger dimension 
	 * 								value for the trigger 
	 * @param isLeafTrigger      	whether the trigger should only fire if  
	 * 								the trigger specification is a leaf value 
	 */
	public PrecedenceRule(String ruleName, String targetDimension,
			String triggerDimension, String triggerSpec, Boolean isLeafTrigger) {
		// Fields are set first, then checked. The rule name and both dimension names must be
		// non-null and non-empty.
		mTriggerDimension = triggerDimension;
		mTriggerDimensionValueSpec = triggerSpec;
		mTargetDimension = targetDimension;
		mIsLeafTrigger = isLeafTrigger;
		mRuleName = ruleName;

		if (mTriggerDimension == null) {
			throw new NullPointerException("TriggerDimension argument is null");
		}
		if (mTargetDimension == null) {
			throw new NullPointerException("TargetDimension argument is null");
		}
		if (mRuleName == null) {
			throw new NullPointerException("RuleName argument is null");
		}

		if (mTriggerDimension.length() == 0) {
			throw new IllegalArgumentException(
					"TriggerDimension argument is zero-length");
		}
		if (mTargetDimension.length() == 0) {
			throw new IllegalArgumentException(
					"TargetDimension argument is zero-length");
		}

		if (mRuleName.length() == 0) {
			throw new IllegalArgumentException(
					"RuleName argument is zero-length");
		}

		// The value spec is optional. Null means none, but an empty string is rejected, so null is
		// the only way to give no spec.
		if ((mTriggerDimensionValueSpec != null)
				&& (mTriggerDimensionValueSpec.length() == 0)) {
			throw new IllegalArgumentException(
					"TriggerDimensionValueSpec argument is zero-length");
		}

	}

	/**
	 * Copy constructor
	 */
	public PrecedenceRule(PrecedenceRule rule) {
		// Copies the fields directly. All of them are Strings or a Boolean, so the copy shares
		// nothing mutable with the source rule.
		super(rule);
		mIsLeafTrigger = rule.mIsLeafTrigger;
		mRuleName = rule.mRuleName;
		mTargetDimension = rule.mTargetDimension;
		mTriggerDimension = rule.mTriggerDimension;
		mTriggerDimensionValueSpec = rule.mTriggerDimensionValueSpec;
	}

	/**
	 * Creates a new precedence rule instance
	 */
	@SuppressWarnings("unused")
	private PrecedenceRule() {
	}

	/**
	 * Sets the trigger dimension for the precedence rule
	 * 
	 * @param triggerDimension   the new trigger dimension name
	 */
	@SuppressWarnings("unused")
	private void setTriggerDimension(String triggerDimension) {
		mTriggerDimension = triggerDimension;
	}

	/**
	 * Sets the trigger dimension value spec for the precedence rule
	 * 
	 * @param dimValSpec   the new trigger dimension value specification 
	 */
	@SuppressWarnings("unused")
	private void setTriggerDimensionValueSpec(String dimValSpec) {
		mTriggerDimensionValueSpec = dimValSpec;
	}

	/**
	 * Sets the target dimension for the precedence rule
	 * 
	 * @param targetDimension   the new target dimension name
	 */
	@SuppressWarnings("unused")
	private void setTargetDimension(String targetDimension) {
		mTargetDimension = targetDimension;
	}

	/**
	 * Sets the leaf trigger flag for the precedence rule
	 * 
	 * @param isLeafTrigger   the new leaf trigger flag
	 */
	public void setLeafTrigger(Boolean isLeafTrigger) {
		// Null removes isLeafTrigger from the next import.
		mIsLeafTrigger = isLeafTrigger;
	}

	/**
	 * Sets the name of the rule
	 * 
	 * @param ruleName     the new rule name
	 */
	@JsonIgnore
	void setRuleName(String ruleName) {
		// Package-private and ignored by Jackson, because the name is the rule's node key and not
		// a property of the node.
		mRuleName = ruleName;
	}

	/**
	 * Gets the node type for this type 
	 * 
	 * @return the node type
	 */
	@SuppressWarnings("unused")
	@JsonProperty("jcr:primaryType")
	private String getNodeType() {
		// Private, but written by Jackson as "jcr:primaryType": "midadex:precedenceRule".
		return ConfigRepositoryConstants.PRECEDENCE_RULE_TYPE;
	}

	/**
	 * Returns the name of the trigger dimension for the precedence rule
	 * 
	 * @return name of trigger dimension
	 */
	public String getTriggerDimension() {
		return mTriggerDimension;
	}

	/**
	 * Returns the value specification of the trigger dimension for the precedence rule
	 * 
	 * @return dimension value specification for the trigger 
	 */
	public String getTriggerDimensionValueSpec() {
		return mTriggerDimensionValueSpec;
	}

	/**
	 * Returns the target dimension for the precedence rule
	 * 
	 * @return name of target dimension
	 */
	public String getTargetDimension() {
		return mTargetDimension;
	}

	/**
	 * Returns true if the rule will only be triggered if a leaf value is 
	 * present and the trigger specification matches that leaf value
	 * 
	 * @return true if trigger will only fire if a leaf value is selected
	 */
	@JsonProperty("isLeafTrigger")
	public Boolean isLeafTrigger() {
		// Boxed Boolean, so @JsonProperty is needed for Jackson to write it. Null leaves it out.
		return mIsLeafTrigger;
	}
	
	/**
	 * Returns the name of the rule
	 * 
	 * @return rule name
	 */
	@JsonIgnore
	public String getRuleName() {
		// Ignored in the JSON body. The importer uses the name as the key of the rule node in the
		// precedenceRules folder.
		return mRuleName;
	}

}
