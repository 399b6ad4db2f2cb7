/*
 * Writes a value into a named field of an object by reflection. The field is searched for in the
 * object's class and then each superclass, and non-public fields are opened for access before they
 * are set.
 */
package com.welvefen.adlib_android;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

class ReflectionUtils {
	private static final String[] strings = {
			decode(toCharArray("")),
			decode(toCharArray("")) };

	private ReflectionUtils() {
	}

	/**
	 * Tries getDeclaredField on each class from the given one upward and returns the first match,
	 * or null once the walk reaches Object, which is never searched.
	 */
	protected static Field findField(Class class1, String fieldName) {

		do {
			if (class1 == Object.class) {
				return null;
			}
			try {
				return class1.getDeclaredField(fieldName);
			} catch (NoSuchFieldException nsfe) {
				class1 = class1.getSuperclass();
			}
		} while (true);
	}

	protected static Field findField(Object obj, String fieldName) {
		return findField(obj.getClass(), fieldName);
	}

	public static void setFieldValue(Object obj, String fieldName, Object value) {
		Field field = findField(obj, fieldName);
		if (field == null) {
			// If the field is not found, this throws IllegalArgumentException with the field name
			// and the object in its message. An IllegalAccessException from set is caught and not
			// rethrown.
			throw new IllegalArgumentException((new StringBuilder(strings[1]))
					.append(fieldName).append(strings[0]).append(obj)
					.append("").toString());
		}
		makeAccessible(field);
		try {
			field.set(obj, value);
		} catch (IllegalAccessException illegalaccessexception) {
		}
	}

	protected static void makeAccessible(Field field) {
		// setAccessible runs only when the field or its declaring class is not public.
		if (!Modifier.isPublic(field.getModifiers())
				|| !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
			field.setAccessible(true);
		}
	}

	/**
	 * Does the same in-place XOR with a key chosen by index modulo 5, so index 3 uses 122, and
	 * interns the result.
	 */
	private static String decode(char ac[]) {
		char ac2[] = ac;
		int i = 0, l = ac2.length;
		while (l > i) {
			char c = ac2[i];
			int j = c;
			int k;
			switch (i % 5) {
			default:
				k = 31;
				break;

			case 0: // '\0'
				k = 107;
				break;

			case 1: // '\001'
				k = 50;
				break;

			case 2: // '\002'
				k = 67;
				break;

			case 3: // '\003'
				k = 122;
				break;
			}
			ac2[i] = (char) (k ^ j);
			i++;
		}
		return (new String(ac2)).intern();
	}

	private static char[] toCharArray(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] ^= '\u001F';
		}
		return c;
	}
}
