/*
 * Module key compared by name, so instances built from one class name hit the same map entry. Null
 * names equal each other and hash to 0.
 */
package com.ellaza.android.framework.struct;

/**
 * 模块标识，按名称（类名）区分
 */
public class ModType {
	private final String name;

	public ModType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ModType && (name == null ? ((ModType) o).name == null : name.equals(((ModType) o).name));
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
