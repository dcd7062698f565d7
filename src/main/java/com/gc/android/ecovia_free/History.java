/*
 * Holds one trip history row as seven strings that the constructor sets once and the getters read
 * back. Nothing here parses, formats or checks them, so whatever text the caller passes is exactly
 * what a list row shows.
 */
package com.gc.android.ecovia_free;

/**
 * One row of the trip history: the trip id, its transport code, its name and title, and the
 * totals already formatted for display.
 */
public class History {

	private String id;
	private String cat;
	private String name;
	private String title;
	private String val_consoco2;
	private String val_distance;
	private String val_speed;

	/**
	 * Arguments come in field order, and null values are kept as they are.
	 */
	public History(String id, String cat, String name, String title, String val_consoco2, String val_distance, String val_speed) {
		this.id = id;
		this.cat = cat;
		this.name = name;
		this.title = title;
		this.val_consoco2 = val_consoco2;
		this.val_distance = val_distance;
		this.val_speed = val_speed;
	}

	public String getId() {
		return id;
	}

	public String getCat() {
		return cat;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getVal_consoco2() {
		return val_consoco2;
	}

	public String getVal_distance() {
		return val_distance;
	}

	public String getVal_speed() {
		return val_speed;
	}
}
