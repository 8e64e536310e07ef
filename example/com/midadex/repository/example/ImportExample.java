/*
 * Builds one precedence rule, a dimension, a property and a derived property, adds them to an
 * importer made from the six command-line arguments, and sends them all in a single submit. A
 * refused import surfaces as an ImporterException, whose status code is printed with its message.
 */
package com.midadex.repository.example;

import java.io.IOException;

import com.midadex.repository.importer.ConfigRepositoryImporter;
import com.midadex.repository.importer.DerivedProperty;
import com.midadex.repository.importer.DerivedPropertyFunction;
import com.midadex.repository.importer.Dimension;
import com.midadex.repository.importer.ImporterException;
import com.midadex.repository.importer.MergeAction;
import com.midadex.repository.importer.MultiSelectType;
import com.midadex.repository.importer.PrecedenceRule;
import com.midadex.repository.importer.Property;
import com.midadex.repository.importer.PropertyDataType;

/**
 * Example program: imports a precedence rule, a dimension, a property and a derived property for
 * a site. Arguments: host port site owner user password
 */
public class ImportExample {

	public static void main(String[] args) throws IOException {
		// Fewer than six arguments give ArrayIndexOutOfBoundsException, and a port that is not an
		// int makes parseInt throw NumberFormatException.
		ConfigRepositoryImporter importer = new ConfigRepositoryImporter(args[0], Integer.parseInt(args[1]),
				args[2], args[3], args[4], args[5]);

		// Arguments are name, target dimension, trigger dimension, trigger value spec and leaf
		// flag, as the JSON expected in ImporterModelTest shows.
		PrecedenceRule rule = new PrecedenceRule("colorRule", "color", "category", "/shoes", true);
		rule.setMergeAction(MergeAction.ADD);
		importer.addPrecedenceRule(rule);

		Dimension color = new Dimension("color");
		color.setMultiSelectType(MultiSelectType.OR);
		color.setDisplayOrder(1L);
		color.setMergeAction(MergeAction.UPDATE);
		importer.addAttribute(color);

		Property price = new Property("price", PropertyDataType.DOUBLE);
		price.setRecordFilterable(true);
		importer.addAttribute(price);

		importer.addAttribute(new DerivedProperty("minPrice", DerivedPropertyFunction.MIN, "price"));

		try {
			importer.submit();
			System.out.println("Import succeeded");
		} catch (ImporterException e) {
			// The status code tells the failures apart, for example 404 for a site with no import
			// node and 401 for wrong credentials, as SubmitTest checks.
			System.out.println("Import failed with status " + e.getStatusCode() + ": " + e.getMessage());
		}
	}

}
