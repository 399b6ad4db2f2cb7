/*
 * Writes JSON text to a Writer under a small state machine held in mode: 'i' before anything is
 * written, 'o' when a value is expected (after a key or at the start of an object), 'k' when an
 * object awaits its next key, 'a' inside an array and 'd' once the top level is closed.
 * beginObject and array push a scope; key and the value overloads write entries; endObject and
 * endArray pop a scope. The stack holds a JsonObject for each open object, which records the keys
 * written, and null for each array, up to 200 levels. needsComma decides whether a separator goes
 * before the next key or array element.
 */
package com.welvefen.adlib_android;

import java.io.IOException;
import java.io.Writer;

public class JsonWriter
{
	private static final int MAX_DEPTH = 200;
	private static final String[] strings = {decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars("")),
			decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars("")),
			decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars(""))};
	private boolean needsComma = false;
	/**
	 * Starts at 'i', so the first call must be beginObject or array.
	 */
	protected char mode = 'i';
	private final JsonObject[] stack = new JsonObject[200];
	private int depth = 0;
	protected Writer writer;

	public JsonWriter(Writer writer)
	{
		this.writer = writer;
	}

	/**
	 * Checks that the innermost scope is of the expected kind ('a' for arrays, 'k' for objects),
	 * pops it and writes the closing char. needsComma is then set so that a following sibling gets
	 * a comma.
	 */
	private JsonWriter closeScope(char paramChar1, char paramChar2)
			throws JsonException
	{
		if (this.mode != paramChar1)
		{
			String str;
			if (paramChar1 == 'a')
				str = strings[5];
			else
				str = strings[6];
			throw new JsonException(str);
		}
		pop(paramChar1);
		try
		{
			this.writer.write(paramChar2);
		}
		catch (IOException localIOException)
		{
			throw new JsonException(localIOException);
		}
		this.needsComma = true;
		return this;
	}

	/**
	 * Writes a separating comma only inside arrays, because inside objects key writes it. After an
	 * object value, mode goes from 'o' back to 'k' to await the next key.
	 */
	private JsonWriter writeValue(String paramString)
			throws JsonException
	{
		if (paramString == null)
			throw new JsonException(strings[3]);
		if ((this.mode != 'o') && (this.mode != 'a'))
			throw new JsonException(strings[4]);
		try
		{
			if ((this.needsComma) && (this.mode == 'a'))
				this.writer.write(44);
			this.writer.write(paramString);
		}
		catch (IOException localIOException)
		{
			throw new JsonException(localIOException);
		}
		if (this.mode == 'o')
			this.mode = 'k';
		this.needsComma = true;
		return this;
	}

	/**
	 * Treats a null stack entry as an array and an object entry as an object. After the pop, mode
	 * follows the new innermost scope, or becomes 'd' when depth reaches 0.
	 */
	private void pop(char paramChar)
			throws JsonException
	{
        char k = 'k';
        char a = 'a';
		try
		{
			if (this.depth <= 0)
				throw new JsonException(strings[7]);
			char c = this.stack[(this.depth - 1)] == null ? a : k;
			if (c != paramChar)
				throw new JsonException(strings[7]);
			this.depth -= 1;
			if (this.depth == 0)
			{
				this.mode = 'd';
			}
			else
			{
                JsonObject localJSONObject = this.stack[(this.depth - 1)];
                this.mode = (char) (localJSONObject == null ? a : k);
			}
		}
		catch (JsonException localJsonException)
		{
			throw localJsonException;
		}
	}

	/**
	 * Pushing a null entry sets mode to 'a', and an object entry sets 'k'. A 201st nested level
	 * throws instead of writing past the 200-slot stack.
	 */
	private void push(JsonObject paramJSONObject)
			throws JsonException
	{
        char k = 'k';
        char a = 'a';
        try {
            if (this.depth >= 200)
            {
                throw new JsonException(strings[10]);
            }
            this.stack[(this.depth)] = paramJSONObject;
            this.mode = (paramJSONObject == null ? a : k);
            this.depth += 1;
        } catch (JsonException ex) {
            throw ex;
        }
    }

    public JsonWriter array()
            throws JsonException
    {
        try
        {
            if ((this.mode != 'i') && (this.mode != 'o') && (this.mode != 'a')) {
                throw new JsonException(strings[11]);
            }
            // The scope is pushed before writeValue, so writeValue sees mode 'a' and emits the
            // comma between this array and a previous sibling element.
            push(null);
            writeValue("");
            this.needsComma = false;
            return this;
        }
        catch (JsonException localJsonException)
        {
            throw localJsonException;
        }
    }

    public JsonWriter value(double paramDouble)
            throws JsonException
    {
        // Boxes the double so it is formatted by JsonObject.valueToString like any other object.
        return value(new Double(paramDouble));
    }

    public JsonWriter value(long paramLong)
            throws JsonException
    {
        return writeValue(Long.toString(paramLong));
    }

    public JsonWriter value(Object paramObject)
            throws JsonException
    {
        return writeValue(JsonObject.valueToString(paramObject));
    }

    public JsonWriter value(boolean paramBoolean)
            throws JsonException
    {
        String str;
        if (paramBoolean)
            str = strings[9];
        else
            str = strings[8];

        return writeValue(str);
    }

    /**
     * Same position-modulo-5 XOR as the other decryptChars methods, with keys 118, 10, 2, 19 and
     * 99.
     */
    private static String decryptChars(char[] cs) {
        int len = cs.length;
        for (int i = 0; len > i; i++) {
            int helper;
            switch (i % 5) {
                case 1:
                    helper = 10;
                    break;
                case 3:
                    helper = 19;
                    break;
                case 0:
                    helper = 118;
                    break;
                case 2:
                    helper = 2;
                    break;
                default:
                    helper = 99;
                    break;
            }
            cs[i] = (char) (helper ^ cs[i]);
        }
        return new String(cs).intern();
    }

    private static char[] toChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (0x63 ^ charArray[0]);
        }
        return charArray;
    }

    public JsonWriter endArray()
            throws JsonException
    {
        return closeScope('a', ']');
    }

    public JsonWriter key(String paramString)
            throws JsonException
    {
        if (paramString == null)
            throw new JsonException(strings[0]);
        if (this.mode != 'k')
            throw new JsonException(strings[1]);
        try
        {
            // Records the key in the current object's entry on the stack before anything is
            // written, then writes the comma if needed, the quoted key and ':'. It leaves mode at
            // 'o' so exactly one value follows.
            this.stack[(this.depth - 1)].put(paramString, Boolean.TRUE);
            if (this.needsComma)
                this.writer.write(44);
            this.writer.write(JsonObject.quote(paramString));
            this.writer.write(58);
            this.needsComma = false;
            this.mode = 'o';
            return this;
        }
        catch (IOException localIOException)
        {
            throw new JsonException(localIOException);
        }
    }

    public JsonWriter endObject()
            throws JsonException
    {
        return closeScope('k', '}');
    }

    public JsonWriter beginObject()
            throws JsonException
    {
        try
        {
            // A top-level object first moves from 'i' to 'o' so the check below accepts it.
            if (this.mode == 'i')
                this.mode = 'o';
            if ((this.mode == 'o') || (this.mode == 'a'))
            {
                // writeValue runs before push so that the enclosing scope advances its own state
                // (for example 'o' to 'k') before the new object's scope becomes current.
                writeValue("");
                push(new JsonObject());
                this.needsComma = false;
                return this;
            }
            throw new JsonException(strings[2]);
        }
        catch (JsonException localJsonException)
        {
            throw localJsonException;
        }
    }
}
