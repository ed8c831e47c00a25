/*
 * Describes one table column and renders it as a SQL column clause through toString, which Table
 * joins into a CREATE TABLE statement. A new Field is nullable, not a primary key and not
 * auto-increment.
 */
package com.ralretix.manaus.database;

import java.util.Locale;

class Field {

	private String name;
	private String type;
	private int typeQuantity;
	private boolean isNullAllowed = true;
	private boolean isPrimaryKey = false;
	private boolean isAutoIncrement = false;

	Field(String name, String type, int typeQuantity) {
		this.name = name;
		this.type = type;
		this.typeQuantity = typeQuantity;
	}

	@Override
	public String toString() {
		// For example, "id", "INTEGER", 11 with null disallowed and primary key set renders "id
		// INTEGER(11) NOT NULL PRIMARY KEY".
		return String.format(Locale.getDefault(), "%s %s(%d)%s%s%s",
				name, type, typeQuantity,
				!isNullAllowed ? " NOT NULL" : "",
				isPrimaryKey ? " PRIMARY KEY" : "",
				isAutoIncrement ? " AUTO_INCREMENT" : "");
	}

	String getName() {
		return name;
	}

	String getType() {
		return type;
	}

	int getTypeQuantity() {
		return typeQuantity;
	}

	boolean isNullAllowed() {
		return isNullAllowed;
	}

	void setNullAllowed(boolean nullAllowed) {
		isNullAllowed = nullAllowed;
	}

	boolean isPrimaryKey() {
		return isPrimaryKey;
	}

	void setPrimaryKey(boolean primaryKey) {
		isPrimaryKey = primaryKey;
	}

	boolean isAutoIncrement() {
		return isAutoIncrement;
	}

	void setAutoIncrement(boolean autoIncrement) {
		isAutoIncrement = autoIncrement;
	}
}
