/*
 * Checks, with no network, the JSON a ConfigRepositoryImporter builds for its queued definitions
 * and for single definitions. It also checks the argument checks of the importer and definition
 * constructors, and that every copy constructor keeps every setting. Expected JSON is written with
 * single quotes and parsed into a tree, so the assertions compare JsonNode values rather than text
 * and whitespace does not matter.
 */
package com.midadex.repository.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

/**
 * Tests of the JSON an importer builds, the argument checks and the copy constructors.
 */
public class ImporterModelTest {

	private final ObjectMapper mMapper = new ObjectMapper();

	/**
	 * Every single quote becomes a double quote, so an expected name or value can never contain an
	 * apostrophe; for example {'a': 1} is read as {"a": 1}.
	 */
	private JsonNode json(String singleQuoted) throws Exception {
		return mMapper.readTree(singleQuoted.replace('\'', '"'));
	}

	/**
	 * The definition is both written and read back with the importer's own mapper, so the tree
	 * shows the names and inclusion rules that mapper applies, not those of the plain mMapper.
	 */
	private JsonNode json(ConfigRepositoryImporter importer, Object definition) throws Exception {
		ObjectMapper objectMapper = importer.getObjectMapper();
		return objectMapper.readTree(objectMapper.writeValueAsString(definition));
	}

	/**
	 * Host, port, site and credentials are fixed and only the owner varies, because the owner is
	 * the key the content is nested under and the argument probed with ALL and System.
	 */
	private ConfigRepositoryImporter importer(String owner) {
		return new ConfigRepositoryImporter("localhost", 8080, "shop", owner, "admin", "secret");
	}

	/**
	 * Expects the content rooted at the owner name. Under it, precedenceRules and attributes are
	 * each a midadex:baseNode holding one entry per definition, keyed by the definition's name and
	 * tagged with its own jcr:primaryType.
	 */
	@Test
	public void contentHoldsEveryDefinitionUnderTheOwner() throws Exception {
		ConfigRepositoryImporter importer = importer("catalog");
		PrecedenceRule rule = new PrecedenceRule("colorRule", "color", "category", "/shoes", true);
		rule.setMergeAction(MergeAction.ADD);
		importer.addPrecedenceRule(rule);
		Dimension dimension = new Dimension("color");
		dimension.setMultiSelectType(MultiSelectType.OR);
		dimension.setDisplayOrder(3L);
		dimension.setSourcePropertyNames(Arrays.asList("colour"));
		dimension.setMergeAction(MergeAction.UPDATE);
		importer.addAttribute(dimension);
		Property property = new Property("price", PropertyDataType.DOUBLE);
		property.setRecordFilterable(false);
		property.setMergeAction(MergeAction.ADD);
		importer.addAttribute(property);
		DerivedProperty derived = new DerivedProperty("minPrice", DerivedPropertyFunction.MIN, "price");
		derived.setMergeAction(MergeAction.UPDATE);
		importer.addAttribute(derived);

		// getContentString writes with the mapper it is given; the text is parsed again with
		// mMapper so it can be compared as a tree.
		JsonNode content = mMapper.readTree(importer.getContentString(importer.getObjectMapper()));

		// The definition names appear only as keys, never as fields, and displayOrder set as 3L is
		// expected as the plain number 3.
		assertEquals(json("{'catalog': {"
				+ "'precedenceRules': {'jcr:primaryType': 'midadex:baseNode',"
				+ "  'colorRule': {'jcr:primaryType': 'midadex:precedenceRule', 'triggerDimension': 'category',"
				+ "    'triggerDimensionValueSpec': '/shoes', 'targetDimension': 'color', 'isLeafTrigger': true,"
				+ "    'mergeAction': 'ADD'}},"
				+ "'attributes': {'jcr:primaryType': 'midadex:baseNode',"
				+ "  'color': {'jcr:primaryType': 'midadex:dimension', 'multiSelectType': 'OR', 'displayOrder': 3,"
				+ "    'sourcePropertyNames': ['colour'], 'mergeAction': 'UPDATE'},"
				+ "  'price': {'jcr:primaryType': 'midadex:property', 'propertyDataType': 'DOUBLE',"
				+ "    'isRecordFilterable': false, 'mergeAction': 'ADD'},"
				+ "  'minPrice': {'jcr:primaryType': 'midadex:derivedProperty', 'derivedPropertyFunction': 'MIN',"
				+ "    'derivedPropertySource': 'price', 'mergeAction': 'UPDATE'}}}}"), content);
	}

	/**
	 * Expects NullPointerException for each null string argument. It expects
	 * IllegalArgumentException for an empty host, site, owner or user, for port 0 or 65536, and
	 * for the owners ALL and System.
	 */
	@Test
	public void importerRefusesBadArguments() {
		assertThrows(NullPointerException.class, () -> new ConfigRepositoryImporter(null, 80, "s", "o", "u", "p"));
		assertThrows(NullPointerException.class, () -> new ConfigRepositoryImporter("h", 80, null, "o", "u", "p"));
		assertThrows(NullPointerException.class, () -> new ConfigRepositoryImporter("h", 80, "s", null, "u", "p"));
		assertThrows(NullPointerException.class, () -> new ConfigRepositoryImporter("h", 80, "s", "o", null, "p"));
		assertThrows(NullPointerException.class, () -> new ConfigRepositoryImporter("h", 80, "s", "o", "u", null));
		assertThrows(IllegalArgumentException.class, () -> new ConfigRepositoryImporter("", 80, "s", "o", "u", "p"));
		assertThrows(IllegalArgumentException.class, () -> new ConfigRepositoryImporter("h", 80, "", "o", "u", "p"));
		assertThrows(IllegalArgumentException.class, () -> new ConfigRepositoryImporter("h", 80, "s", "", "u", "p"));
		assertThrows(IllegalArgumentException.class, () -> new ConfigRepositoryImporter("h", 80, "s", "o", "", "p"));
		assertThrows(IllegalArgumentException.class, () -> new ConfigRepositoryImporter("h", 0, "s", "o", "u", "p"));
		assertThrows(IllegalArgumentException.class, () -> new ConfigRepositoryImporter("h", 65536, "s", "o", "u", "p"));
		assertThrows(IllegalArgumentException.class, () -> importer("ALL"));
		assertThrows(IllegalArgumentException.class, () -> importer("System"));
		// Only null is refused as a password, and the port range ends at 65535.
		new ConfigRepositoryImporter("h", 65535, "s", "o", "u", "");
	}

	@Test
	public void definitionsRefuseBadArguments() {
		// The four-argument PrecedenceRule constructor refuses an empty value spec, and
		// DerivedProperty refuses a null function, a null or empty source, and an empty name.
		assertThrows(IllegalArgumentException.class, () -> new PrecedenceRule("r", "target", "trigger", ""));
		assertThrows(NullPointerException.class, () -> new DerivedProperty("d", null, "price"));
		assertThrows(NullPointerException.class, () -> new DerivedProperty("d", DerivedPropertyFunction.MAX, null));
		assertThrows(IllegalArgumentException.class, () -> new DerivedProperty("d", DerivedPropertyFunction.MAX, ""));
		assertThrows(IllegalArgumentException.class, () -> new DerivedProperty("", DerivedPropertyFunction.MAX, "price"));
	}

	/**
	 * Calls every setter on each definition type, then compares the JSON of each original with the
	 * JSON of its copy, so a field the copy misses shows up as a differing tree.
	 */
	@Test
	public void copiesKeepEverySetting() throws Exception {
		ConfigRepositoryImporter importer = importer("catalog");
		PrecedenceRule rule = new PrecedenceRule("r", "target", "trigger", "/a", false);
		rule.setMergeAction(MergeAction.UPDATE);
		Dimension dimension = new Dimension("color");
		dimension.setRangeComparisonType(RangeComparisonType.STRING);
		dimension.setMultiSelectType(MultiSelectType.AND);
		dimension.setAutogen(true);
		dimension.setSourcePropertyNames(Arrays.asList("a", "b"));
		dimension.setRecordSearchEnabled(true);
		dimension.setWildcardEnabledInRecordSearch(false);
		dimension.setHierarchicalRecordSearchEnabled(true);
		dimension.setHierarchicalDimensionSearchEnabled(false);
		dimension.setDisplayOrder(7L);
		dimension.setMergeAction(MergeAction.ADD);
		Property property = new Property("price", PropertyDataType.INTEGER);
		property.setRecordFilterable(true);
		property.setRollupKey(false);
		property.setSourcePropertyNames(Arrays.asList("cost"));
		property.setRecordSearchEnabled(false);
		property.setWildcardEnabledInRecordSearch(true);
		property.setMergeAction(MergeAction.UPDATE);
		DerivedProperty derived = new DerivedProperty("avgPrice", DerivedPropertyFunction.AVG, "price");
		derived.setMergeAction(MergeAction.ADD);

		assertEquals(json(importer, rule), json(importer, new PrecedenceRule(rule)));
		assertEquals("r", new PrecedenceRule(rule).getRuleName());
		assertEquals(json(importer, dimension), json(importer, new Dimension(dimension)));
		assertEquals(json(importer, property), json(importer, new Property(property)));
		assertEquals(json(importer, derived), json(importer, new DerivedProperty(derived)));
		assertEquals("avgPrice", new DerivedProperty(derived).getAttributeName());
		// Every setting was written, so the comparisons above cover each one.
		assertEquals(11, json(importer, dimension).size());
		// The expected 11 is the ten dimension setters called above plus jcr:primaryType. The
		// expected 8 is the property's data type and six setters plus jcr:primaryType.
		assertEquals(8, json(importer, property).size());
	}
}
