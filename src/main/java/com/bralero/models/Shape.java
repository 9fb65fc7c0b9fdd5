/*
 * Holds the id, name and field that every shape subclass sets, plus their shared table name.
 */
package com.bralero.models;

public abstract class Shape {
	protected int id;
	protected String name;
	protected Field field;
	
	public static String tableName = "shapes";
	
	public final int getId() { return id; }
	public final String getName() { return name; }
	public final Field getField() { return field; }
}
