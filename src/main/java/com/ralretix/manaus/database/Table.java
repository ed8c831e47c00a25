/*
 * Holds a table name and its ordered Field list, and toString renders them as "CREATE TABLE name
 * (field, field)".
 */
package com.ralretix.manaus.database;

import com.ralretix.manaus.util.StringUtils;

import java.util.ArrayList;

class Table {

	private String name;
	private ArrayList<Field> fields = new ArrayList<>();

	Table(String name) {
		this.name = name;
	}

	/**
	 * Uses only the given name and ignores this table's fields, giving, for example, "CREATE TABLE
	 * bairro ()".
	 */
	String tableCreation(String tableName) {
		return String.format("CREATE TABLE %s ()", tableName);
	}

	@Override
	public String toString() {
		String allFields = StringUtils.join(fields, ", ");
		return String.format("CREATE TABLE %s (%s)", name, allFields);
	}

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	ArrayList<Field> getFields() {
		return fields;
	}

	void addField(Field field) {
		fields.add(field);
	}
}
