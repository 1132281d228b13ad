/*
 * Holds a single name and value pair as strings, read and written through plain getters and
 * setters.
 */
package cn.zenrevik.base.bean.plum;

public class Plume {

	String name;
	String value;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

}
