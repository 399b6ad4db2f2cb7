/*
 * Reads JSON text one character at a time and turns it into values: strings, scalars via
 * JsonObject.stringToValue, and nested JsonObject or JsonArray instances that are built from this
 * same tokener. next is the only source of characters; it tracks index, line and column and allows
 * one character to be pushed back with back. The look-ahead methods (more, nextTo, nextUntil,
 * skipTo, nextValue) depend on that pushback. End of input is returned as char 0 with eof set, and
 * isEof turns true only once no pushed-back char is waiting. Errors are JsonExceptions whose text
 * ends with the current position from toString.
 */
package com.welvefen.adlib_android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

public class JsonTokener {
    private final Reader reader;
    private boolean eof;
    private int index;
    private int line;
    /**
     * Last char returned by next; it is replayed when pending is set and is used to detect a
     * "\r\n" pair.
     */
    private char previousChar = 0;
    private int column;
    /**
     * Set by back; only one char can be pending at a time, so a second back before the next read
     * throws.
     */
    private boolean pending;

    /**
     * Message texts for syntax errors and for the position labels used in toString, built once at
     * class load.
     */
    private static final String[] strings = {decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars("")),
            decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars("")),
            decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars(""))};
    public JsonTokener(InputStream inputStream) throws JsonException {
        this(new InputStreamReader(inputStream));
    }

    public JsonTokener(Reader reader) {
        // A reader without mark support is wrapped in a BufferedReader because skipTo needs mark
        // and reset.
        this.reader = reader.markSupported() ? reader : new BufferedReader(reader);
        this.eof = false;
        this.pending = false;
        this.previousChar = (char)0;
        this.index = 0;
        this.column = 1;
        this.line = 1;
    }

    public JsonTokener(String paramString) {
        this(new StringReader(paramString));
    }

    /**
     * Returns the value of one hex digit in either case, for example 'c' gives 12 and 'F' gives
     * 15; any other char gives -1.
     */
    public static int digitValue(char ch){
        if (ch >= '0' && ch <= '9') return ch - '0';
        if (ch >= 'A' && ch <= 'F') return ch - 'A' + 10;
        if (ch >= 'a' && ch <= 'f') return ch - 'a' + 10;
        return -1;
    }

    /**
     * Same scheme as the other decryptChars methods: the key depends on position modulo 5, for
     * example position 3 uses 74.
     */
    private static String decryptChars(char[] cs) {
        int len = cs.length;
        for (int i = 0; len > i; i++) {
            int helper;
            switch (i % 5) {
                case 1:
                    helper = 103;
                    break;
                case 3:
                    helper = 74;
                    break;
                case 0:
                    helper = 109;
                    break;
                case 2:
                    helper = 34;
                    break;
                default:
                    helper = 41;
                    break;
            }
            cs[i] = (char) (helper ^ cs[i]);
        }
        return new String(cs).intern();
    }

    private static char[] toChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (0x29 ^ charArray[0]);
        }
        return charArray;
    }

    /**
     * Reads exactly paramInt chars. Reaching end of input part way is a syntax error; with "ab"
     * left and paramInt 4, the third read sets eof and throws. A count of 0 returns without
     * reading anything.
     */
    public String nextChars(int paramInt)
            throws JsonException {
        if (paramInt == 0) {
            return "";
        }
        try
        {
            char[] arrayOfChar = new char[paramInt];
            for (int i = 0; i < paramInt; i++) {
                arrayOfChar[i] = next();
                if (isEof()) {
                    throw syntaxError(strings[9]);
                }
            }
            return new String(arrayOfChar);
        }
        catch (JsonException localJsonException1)
        {
            throw localJsonException1;
        }
    }

    /**
     * Collects chars until one from the delimiter set, a line break, or end of input. The stopping
     * char is pushed back so the caller reads it next, except end of input, and the result is
     * trimmed.
     */
    public String nextTo(String paramString)
            throws JsonException
    {
        StringBuffer localStringBuffer = new StringBuffer();
        while (true)
        {
            char c = next();
            try
            {
                if ((paramString.indexOf(c) < 0) && (c != 0) && (c != '\n') && (c != '\r')) {
                    localStringBuffer.append(c);
                } else {
                    if (c != 0) {
                        back();
                    }
                    return localStringBuffer.toString().trim();
                }
            }
            catch (JsonException localJsonException)
            {
                throw localJsonException;
            }
        }

    }

    /**
     * Undoes one next by rewinding index and column and marking previousChar for replay; eof is
     * cleared so isEof stays false until the replayed char is read again. It fails before anything
     * has been read or when a char is already pending.
     */
    public void back()
            throws JsonException
    {
        try
        {
            if ((this.pending) || (this.index <= 0)) {
                throw new JsonException(strings[10]);
            }
            this.index -= 1;
            this.column -= 1;
            this.pending = true;
            this.eof = false;
        }
        catch (JsonException localJsonException)
        {
            throw localJsonException;
        }
    }

    public char expect(char paramChar)
            throws JsonException
    {
        char c = next();
        if (c != paramChar) {
            throw syntaxError(new StringBuilder(strings[6]).append(paramChar).append(strings[5]).append(c).append("").toString());
        }
        return c;
    }

    /**
     * Only builds the exception; callers must throw it themselves.
     */
    public JsonException syntaxError(String paramString)
    {
        return new JsonException(new StringBuilder(String.valueOf(paramString)).append(toString()).toString());
    }

    public boolean isEof()
    {
        return (this.eof) && (!this.pending);
    }

    public String nextString(char paramChar)
            throws JsonException
    {
        int flag = DatabaseHelper.flag;
        StringBuffer localStringBuffer = new StringBuffer();
        while (true)
        {
            char c2 = next();
            char c3;
            switch (c2)
            {
                case '\000':
                case '\n':
                case '\r':
                    throw syntaxError(strings[4]);
                case '\\':
                    c3 = next();
                    // with a non-zero flag each escape falls through into the following cases
                    switch (c3)
                    {
                        case 'b':
                            localStringBuffer.append('\b');
                            if (flag == 0) continue;
                        case 't':
                            localStringBuffer.append('\t');
                            if (flag == 0) continue;
                        case 'n':
                            localStringBuffer.append('\n');
                            if (flag == 0) continue;
                        case 'f':
                            localStringBuffer.append('\f');
                            if (flag == 0) continue;
                        case 'r':
                            localStringBuffer.append('\r');
                            if (flag == 0) continue;
                        case 'u':
                            String str = nextChars(4);
                            int i = Integer.parseInt(str, 16);

                            localStringBuffer.append((char)i);
                            if (flag == 0) continue;
                        case '"':
                        case '\'':
                        case '\\':
                        case '/':
                            localStringBuffer.append(c3);
                            if (flag == 0) continue;
                    }
                    throw syntaxError(strings[3]);
                default:
                    if (c2 == paramChar)
                        return localStringBuffer.toString();
                    localStringBuffer.append(c2);
            }
        }
    }

    /**
     * Peeks one char and pushes it back, so nothing is consumed.
     */
    public boolean more()
            throws JsonException
    {
        next();
        if (isEof())
            return false;
        back();
        return true;
    }

    /**
     * A pending char is replayed without touching the reader. Otherwise read returns -1 at end,
     * and both that and a NUL char set eof and become 0.
     */
    public char next()
            throws JsonException
    {
        int i;
        if (this.pending)
        {
            this.pending = false;
            i = this.previousChar;
        }
        else
        {
            try
            {
                i = this.reader.read();
            }
            catch (IOException localIOException1)
            {
                throw new JsonException(localIOException1);
            }
            if (i <= 0)
            {
                this.eof = true;
                i = 0;
            }
        }
        this.index += 1;
        // "\r\n" counts as one line: the line is advanced on the char after '\r', and a following
        // '\n' takes this branch instead of the next one. A lone '\r' therefore adds its line only
        // when the next char arrives.
        if (this.previousChar == '\r')
        {
            this.line += 1;
            this.column = (i == 10 ? 0 : 1);
        }
        else if (i == 10)
        {
            this.line += 1;
            this.column = 0;
        }
        else
        {
            this.column += 1;
        }
        this.previousChar = ((char)i);
        return this.previousChar;
    }

    /**
     * Like nextTo, but stops at a single delimiter char; it also stops at line breaks and end of
     * input.
     */
    public String nextUntil(char paramChar)
            throws JsonException
    {
        StringBuffer localStringBuffer = new StringBuffer();
        while (true)
        {
            char c = next();
            try
            {
                if ((c == paramChar) || (c == 0) || (c == '\n') || (c == '\r')) {
                    if (c != 0) {
                        back();
                    }
                    return localStringBuffer.toString().trim();
                }
                localStringBuffer.append(c);
			}
			catch (JsonException localJsonException)
			{
				throw localJsonException;
			}
		}
	}

	/**
	 * Skips every char up to and including space, which covers whitespace and control chars, and
	 * returns 0 at end of input.
	 */
	public char nextClean() throws JsonException
	{
		char c;
		do
		{
			c = next();
			if (c == 0)
				return c;
		}
		while (c <= ' ');
		return c;
	}

	/**
	 * Searches forward for paramChar. If it is found, back leaves it as the next char. If input
	 * ends first, the reader and the index, column and line counters are restored and 0 is
	 * returned. The mark limit allows up to 1000000 chars of look-ahead.
	 */
	public char skipTo(char paramChar)
			throws JsonException
	{
		try
		{
			int savedIndex = this.index;
			int i = this.column;
			int savedLine = this.line;
			this.reader.mark(1000000);
			char c;
			do
			{
				c = next();
				if (c == 0)
				{
					this.reader.reset();
					this.index = savedIndex;
					this.column = i;
					this.line = savedLine;
					return c;
				}
			}
			while (c != paramChar);
			back();
			return c;
		}
		catch (IOException localIOException){throw new JsonException(localIOException);}
	}

	/**
	 * Dispatches on the first non-blank char. '{' and '[' are pushed back so the JsonObject and
	 * JsonArray constructors read the opening bracket themselves. Any other text is collected
	 * until a control char or a delimiter from strings[8], the stopping char is pushed back for
	 * the caller, and an empty token is an error.
	 */
	public Object nextValue() throws JsonException
	{
		char c = nextClean();
		switch (c)
		{
		case '"':
		case '\'':
			return nextString(c);
		case '{':
			back();
			return new JsonObject(this);
		case '[':
			back();
			return new JsonArray(this);
		}
		StringBuffer localStringBuffer = new StringBuffer();
		while (c >= ' ')
		{
            if (strings[8].indexOf(c) >= 0)
                break;

            localStringBuffer.append(c);
			c = next();
		}
		back();

        String str;
        try {
            str = localStringBuffer.toString().trim();
            if (str.equals("")) {
            throw syntaxError(strings[7]);
        }
        } catch (JsonException ex) {
            throw ex;
        }
        return JsonObject.stringToValue(str);
	}

	@Override
	public String toString() {
		return new StringBuilder(strings[0]).append(this.index).append(strings[2]).append(this.column).append(strings[1]).append(this.line).append("").toString();
	}
}
