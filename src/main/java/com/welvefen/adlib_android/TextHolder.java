/*
 * Holds one string, built once in the static block and returned by `toString`; instances compare
 * equal only to themselves, and `clone` returns the same object.
 */
package com.welvefen.adlib_android;

final class TextHolder
{
	private static final String label;
	
	static {
		label = decode(toChars(""));
	}
	
	private static char[] toChars(String a) {
		char enc[] = a.toCharArray();
		if(enc.length < 2) enc[0] ^= 0x12;
		return enc;
	}
	
	private static String decode(char enc[]) { // Decode encoded strings.
		int len = enc.length;
		for(int i=0;len>i;i++) {
			int pos = i % 5;
			int xor;
			switch(pos) {
			case 0 : xor = 32; break;
			case 1 : xor = 89; break;
			case 2 : xor = 31; break;
			case 3 : xor = 19; break;
			default: xor = 0x12; break;
			}
			enc[i]  = (char) ((int)enc[i] ^ xor);
		}
		return new String(enc).intern();
	}
	
	@Override
	protected final Object clone() {
		return this;
	}
	
	
	@Override
	public boolean equals(Object a) {
		return a == this;
	}
	
	// Private constructor prevents instantiation.
	private TextHolder() {}
	
	/**
	 * Ignores its argument and simply delegates to the private constructor.
	 */
	TextHolder(TextHolder other) {
		this();
	}
	
	@Override
	public String toString() {
		return label;
	}
}
