package com.comphenix.protocol.reflect;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for ProtocolLib's StructureModifier: a packet's fields of one type, by index.
 */
public class StructureModifier<T> {
	private final List<T> fields;

	@SafeVarargs
	public StructureModifier(T... fields) { this.fields = Arrays.asList(fields); }

	public T read(int index) { return fields.get(index); }
}
