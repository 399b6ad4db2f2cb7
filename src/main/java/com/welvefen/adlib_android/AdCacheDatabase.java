/*
 * Keeps a local SQLite store on top of DatabaseHelper for ad data. It holds settings records,
 * key/value pairs, download tasks and their segments, and file entries stamped with the time. The
 * SQL text and the table, column and map key names all come from a 123-entry string table, decoded
 * once when the class loads and picked out by index in every method. Values usually go through
 * AdSettings.decryptString when written and AdSettings.encryptString when read back. Some tables
 * are held to a fixed size by dropping their first row on insert. Callers get the store from
 * getInstance, which keeps one instance for a named path and one for the default name.
 */
package com.welvefen.adlib_android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.welvefen.download.DownloadItem;
import com.welvefen.download.DownloadSegment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdCacheDatabase extends DatabaseHelper {

	/**
	 * Map keys: loadRecordMap fills all five, while KEY_PATH is also used by insertEntry and
	 * loadSegmentMap.
	 */
	public static final String KEY_CONTENT;
	public static final String KEY_ID;
	public static final String KEY_NAME;
	public static final String KEY_PATH;
	public static final String KEY_ROW_ID;
	public static final String DEFAULT_DB_NAME;
	/**
	 * The decoded table; each method picks its SQL statement and column names by index, so an
	 * index must match the statement's placeholders and the columns it returns.
	 */
	private static final String[] strings;
	/**
	 * Built the first time getInstance is called with a null name, then reused.
	 */
	private static AdCacheDatabase defaultInstance;
	/**
	 * Tied to the last non-null name passed to getInstance; replaced when the name changes or its
	 * file is gone.
	 */
	private static AdCacheDatabase pathInstance;

	static {
		// Each entry goes through toCharArray and then decrypt, so each stored string is the
		// decoded form of its literal.
		String[] values = new String[123];
		KEY_CONTENT = decrypt(toCharArray(""));
		KEY_ID = decrypt(toCharArray(""));
		KEY_NAME = decrypt(toCharArray(""));
		KEY_PATH = decrypt(toCharArray(""));
		KEY_ROW_ID = decrypt(toCharArray(""));
		DEFAULT_DB_NAME = decrypt(toCharArray(""));
		values[0] = decrypt(toCharArray(""));
		values[1] = decrypt(toCharArray(""));
		values[2] = decrypt(toCharArray(""));
		values[3] = decrypt(toCharArray(""));
		values[4] = decrypt(toCharArray(""));
		values[5] = decrypt(toCharArray(""));
		values[6] = decrypt(toCharArray(""));
		values[7] = decrypt(toCharArray(""));
		values[8] = decrypt(toCharArray(""));
		values[9] = decrypt(toCharArray(""));
		values[10] = decrypt(toCharArray(""));
		values[11] = decrypt(toCharArray(""));
		values[12] = decrypt(toCharArray(""));
		values[13] = decrypt(toCharArray(""));
		values[14] = decrypt(toCharArray(""));
		values[15] = decrypt(toCharArray(""));
		values[16] = decrypt(toCharArray(""));
		values[17] = decrypt(toCharArray(""));
		values[18] = decrypt(toCharArray(""));
		values[19] = decrypt(toCharArray(""));
		values[20] = decrypt(toCharArray(""));
		values[21] = decrypt(toCharArray(""));
		values[22] = decrypt(toCharArray(""));
		values[23] = decrypt(toCharArray(""));
		values[24] = decrypt(toCharArray(""));
		values[25] = decrypt(toCharArray(""));
		values[26] = decrypt(toCharArray(""));
		values[27] = decrypt(toCharArray(""));
		values[28] = decrypt(toCharArray(""));
		values[29] = decrypt(toCharArray(""));
		values[30] = decrypt(toCharArray(""));
		values[31] = decrypt(toCharArray(""));
		values[32] = decrypt(toCharArray(""));
		values[33] = decrypt(toCharArray(""));
		values[34] = decrypt(toCharArray(""));
		values[35] = decrypt(toCharArray(""));
		values[36] = decrypt(toCharArray(""));
		values[37] = decrypt(toCharArray(""));
		values[38] = decrypt(toCharArray(""));
		values[39] = decrypt(toCharArray(""));
		values[40] = decrypt(toCharArray(""));
		values[41] = decrypt(toCharArray(""));
		values[42] = decrypt(toCharArray(""));
		values[43] = decrypt(toCharArray(""));
		values[44] = decrypt(toCharArray(""));
		values[45] = decrypt(toCharArray(""));
		values[46] = decrypt(toCharArray(""));
		values[47] = decrypt(toCharArray(""));
		values[48] = decrypt(toCharArray(""));
		values[49] = decrypt(toCharArray(""));
		values[50] = decrypt(toCharArray(""));
		values[51] = decrypt(toCharArray(""));
		values[52] = decrypt(toCharArray(""));
		values[53] = decrypt(toCharArray(""));
		values[54] = decrypt(toCharArray(""));
		values[55] = decrypt(toCharArray(""));
		values[56] = decrypt(toCharArray(""));
		values[57] = decrypt(toCharArray(""));
		values[58] = decrypt(toCharArray(""));
		values[59] = decrypt(toCharArray(""));
		values[60] = decrypt(toCharArray(""));
		values[61] = decrypt(toCharArray(""));
		values[62] = decrypt(toCharArray(""));
		values[63] = decrypt(toCharArray(""));
		values[64] = decrypt(toCharArray(""));
		values[65] = decrypt(toCharArray(""));
		values[66] = decrypt(toCharArray(""));
		values[67] = decrypt(toCharArray(""));
		values[68] = decrypt(toCharArray(""));
		values[69] = decrypt(toCharArray(""));
		values[70] = decrypt(toCharArray(""));
		values[71] = decrypt(toCharArray(""));
		values[72] = decrypt(toCharArray(""));
		values[73] = decrypt(toCharArray(""));
		values[74] = decrypt(toCharArray(""));
		values[75] = decrypt(toCharArray(""));
		values[76] = decrypt(toCharArray(""));
		values[77] = decrypt(toCharArray(""));
		values[78] = decrypt(toCharArray(""));
		values[79] = decrypt(toCharArray(""));
		values[80] = decrypt(toCharArray(""));
		values[81] = decrypt(toCharArray(""));
		values[82] = decrypt(toCharArray(""));
		values[83] = decrypt(toCharArray(""));
		values[84] = decrypt(toCharArray(""));
		values[85] = decrypt(toCharArray(""));
		values[86] = decrypt(toCharArray(""));
		values[87] = decrypt(toCharArray(""));
		values[88] = decrypt(toCharArray(""));
		values[89] = decrypt(toCharArray(""));
		values[90] = decrypt(toCharArray(""));
		values[91] = decrypt(toCharArray(""));
		values[92] = decrypt(toCharArray(""));
		values[93] = decrypt(toCharArray(""));
		values[94] = decrypt(toCharArray(""));
		values[95] = decrypt(toCharArray(""));
		values[96] = decrypt(toCharArray(""));
		values[97] = decrypt(toCharArray(""));
		values[98] = decrypt(toCharArray(""));
		values[99] = decrypt(toCharArray(""));
		values[100] = decrypt(toCharArray(""));
		values[101] = decrypt(toCharArray(""));
		values[102] = decrypt(toCharArray(""));
		values[103] = decrypt(toCharArray(""));
		values[104] = decrypt(toCharArray(""));
		values[105] = decrypt(toCharArray(""));
		values[106] = decrypt(toCharArray(""));
		values[107] = decrypt(toCharArray(""));
		values[108] = decrypt(toCharArray(""));
		values[109] = decrypt(toCharArray(""));
		values[110] = decrypt(toCharArray(""));
		values[111] = decrypt(toCharArray(""));
		values[112] = decrypt(toCharArray(""));
		values[113] = decrypt(toCharArray(""));
		values[114] = decrypt(toCharArray(""));
		values[115] = decrypt(toCharArray(""));
		values[116] = decrypt(toCharArray(""));
		values[117] = decrypt(toCharArray(""));
		values[118] = decrypt(toCharArray(""));
		values[119] = decrypt(toCharArray(""));
		values[120] = decrypt(toCharArray(""));
		values[121] = decrypt(toCharArray(""));
		values[122] = decrypt(toCharArray(""));
		strings = values;
		// Both instances start empty, so the first getInstance call of each kind builds one.
		AdCacheDatabase.pathInstance = null;
		AdCacheDatabase.defaultInstance = null;
	}

	public AdCacheDatabase(final Context context, final String name) {
		// The schema version is fixed at 6, which DatabaseHelper compares with the stored version
		// to decide whether onUpgrade runs.
		this(context, name, null, 6);
		// onCreate is run on every construction, not only when the file is new; any exception it
		// meets is printed and the object is still returned.
		this.onCreate(this.getWritableDatabase());
	}

	private AdCacheDatabase(final Context context, final String name,
			final SQLiteDatabase.CursorFactory factory, final int version) {
		super(context, name, factory, version);
	}

	/**
	 * Synchronized so two threads cannot each build an instance; both SQLException catches throw
	 * the same exception again unchanged.
	 */
	public static synchronized AdCacheDatabase getInstance(final Context context,
			final String name) {
		if (name != null) {
			try {
				if (AdCacheDatabase.pathInstance == null) {
					AdCacheDatabase.pathInstance = new AdCacheDatabase(context,
							name);
				} else {
					final File file = new File(name);
					// The path instance is reused only if the file still exists and the name
					// equals the one it was built with; otherwise its database is closed before
					// the new instance takes its place.
					if (!file.exists() || !name.equals(AdCacheDatabase.pathInstance.name)) {
						AdCacheDatabase.pathInstance.getWritableDatabase().close();
						AdCacheDatabase.pathInstance = new AdCacheDatabase(context,
								name);
					}
				}
				return AdCacheDatabase.pathInstance;
			} catch (SQLException ex) {
				throw ex;
			}
		}
		try {
			if (AdCacheDatabase.defaultInstance == null) {
				AdCacheDatabase.defaultInstance = new AdCacheDatabase(context,
						AdCacheDatabase.DEFAULT_DB_NAME);
			}
		} catch (SQLException ex2) {
			throw ex2;
		}
		return AdCacheDatabase.defaultInstance;
	}

	protected static String getCurrentTime() {
		// The pattern comes from the string table, and a new formatter is made on each call, so
		// the method can run on any thread.
		return new SimpleDateFormat(AdCacheDatabase.strings[73]).format(new Date());
	}

	/**
	 * XORs each char in place with one of five fixed key chars chosen by its position mod 5:
	 * position 7 gives 7 % 5 = 2, the third key. Since XOR undoes itself, running the result
	 * through again gives back the input. intern() makes equal results share one String instance.
	 */
	private static String decrypt(final char[] chars) {
		for (int length = chars.length, i = 0; length > i; ++i) {
			final char c = chars[i];
			char key = 0;
			switch (i % 5) {
			case 0: {
				key = '3';
				break;
			}
			case 1: {
				key = '*';
				break;
			}
			case 2: {
				key = 'H';
				break;
			}
			case 3: {
				key = 'S';
				break;
			}
			default: {
				key = '\b';
				break;
			}
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A one-char input also has its char XORed with 8 before decrypt applies the positional key.
	 */
	private static char[] toCharArray(final String unicode) {
		final char[] charArray = unicode.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= 8;
		}
		return charArray;
	}

	/**
	 * Returns the value that ends up stored: a row already found for message keeps its column-53
	 * value and is dropped, so the new row takes that value instead of the one from enabled. The
	 * message is appended straight into the lookup and delete SQL text rather than bound.
	 */
	public int saveRecord(final long callbackId, final String message,
			final String size, final boolean enabled, final String content,
			final String tag) {
		AdLogger.logMessage(AdCacheDatabase.strings[105] + tag);
		final SQLiteDatabase database = this.getWritableDatabase();
		final Cursor rawQuery = database
				.rawQuery(
						new StringBuilder(AdCacheDatabase.strings[104])
								.append(message).append("").toString(),
						(String[]) null);
		// Used only when no earlier row is found: 1 for enabled, 0 otherwise.
		int n = enabled ? 1 : 0;
		if (rawQuery != null) {
			read: {
				try {
					if (!rawQuery.moveToNext()) {
						break read;
					}
					n = rawQuery.getInt(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[53]));
					// The old row is deleted only after its value has been read, so the insert
					// below can carry that value forward.
					database.execSQL(new StringBuilder(AdCacheDatabase.strings[103])
							.append(message).append("").toString());
				} catch (SQLException ex) {
					throw ex;
				}
			}
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		// Bind order: callbackId, message, size, the chosen value, the converted content, tag.
		this.getWritableDatabase()
				.execSQL(
						AdCacheDatabase.strings[102],
						new Object[] { callbackId, message, size, n,
								AdSettings.decryptString(content), tag });
		return n;
	}

	public void updateRecordState(final int event, final int status) {
		// Binds status first, then event, which is the reverse of the parameter order.
		this.getWritableDatabase()
				.execSQL(AdCacheDatabase.strings[106],
						new Object[] { status, event });
	}

	public void deleteRecordById(final long event) {
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[20], new Object[] { event });
	}

	@Override
	public void onCreate(final SQLiteDatabase sqLiteDatabase) {
		// One try covers all ten statements, so the first failure skips the ones after it; the
		// order gives the sequence in which they run.
		try {
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[38]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[41]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[49]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[45]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[43]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[44]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[46]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[48]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[47]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[40]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase sqLiteDatabase,
			final int n, final int n2) {
		// The old and new version numbers are not checked; the same five statements run for any
		// upgrade, and the first failure skips the rest.
		try {
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[42]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[39]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[38]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[41]);
			sqLiteDatabase.execSQL(AdCacheDatabase.strings[40]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void insertAdSettings(final AdData adData) {
		final SQLiteDatabase database = this.getWritableDatabase();
		// Run with adData.url before the size check, so its effect on the row count is included
		// when the count is taken.
		database.execSQL(AdCacheDatabase.strings[108], new Object[] { adData.url });
		final Cursor rawQuery = database.rawQuery(AdCacheDatabase.strings[110],
				(String[]) null);
		if (rawQuery != null) {
			trim: {
				try {
					// keep at most 50 rows: drop the oldest one
					if (rawQuery.getCount() < 50) {
						break trim;
					}
					// Only one row is removed per call, so at 50 rows each insert keeps the count
					// at 50: 50, then 49, then 50 again.
					rawQuery.moveToFirst();
					database.execSQL(new StringBuilder(AdCacheDatabase.strings[109])
							.append(rawQuery.getString(0)).toString());
				} catch (SQLException ex) {
					throw ex;
				}
			}
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		// Bind order here must match the placeholders in entry 107; url, sid, clickId and referrer
		// go through decryptString and loadSettings reads them back through encryptString.
		database.execSQL(AdCacheDatabase.strings[107],
				new Object[] { adData.getDelay(), adData.label, adData.getSourceName(),
						AdSettings.decryptString(adData.getUrl()),
						adData.getExtra(), adData.getCallbackUrl(),
						adData.getTag(), adData.getAdType(),
						adData.getIndex(),
						AdSettings.decryptString(adData.getSid()),
						AdSettings.decryptString(adData.getClickId()),
						AdSettings.decryptString(adData.getReferrer()) });
	}

	public void saveSettingsEntry(final AdData adData, final String s) {
		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// The same size rule as insertAdSettings, applied to a different table through entries 71,
		// 70 and 69.
		final Cursor rawQuery = sqLiteDatabase.rawQuery(
				AdCacheDatabase.strings[71], (String[]) null);
		trim: {
			if (rawQuery != null) {
				try {
					// keep at most 50 rows: drop the oldest one
					if (rawQuery.getCount() < 50) {
						break trim;
					}
					rawQuery.moveToFirst();
					sqLiteDatabase.execSQL(new StringBuilder(
							AdCacheDatabase.strings[70]).append(
									rawQuery.getString(0)).toString());
				} catch (SQLException ex) {
					throw ex;
				}
			}
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		// delay and ad type are stored as decimal text, for example 30 becomes "30".
		sqLiteDatabase.execSQL(AdCacheDatabase.strings[69],
				new Object[] { adData.label, Integer.valueOf(adData.getDelay()).toString(), s,
						Integer.valueOf(adData.getAdType()).toString() });
	}

	public void insertSegment(final DownloadSegment downloadSegment) {
		// Bind order: length, start, end, status, which matches the fields loadSegmentList reads
		// back.
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[14],
				new Object[] { downloadSegment.length, downloadSegment.start,
						downloadSegment.end, downloadSegment.status });
	}

	public void insertTask(final DownloadItem downloadItem) {
		this.getWritableDatabase().execSQL(
				AdCacheDatabase.strings[91],
				new Object[] { downloadItem.url, downloadItem.id, downloadItem.start,
						downloadItem.end, downloadItem.status });
	}

	/**
	 * Deletes the task row bound to n through entry 85.
	 */
	public void deleteTaskById(final Long n) {
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[85], new Object[] { n });
	}

	/**
	 * Reads the map under the same keys loadSegmentMap writes, so a map from there can be passed
	 * back in. A missing key yields null, and 0 always fills the fourth value.
	 */
	public void insertEntry(final Long n, final HashMap hashMap) {
		this.getWritableDatabase().execSQL(
				AdCacheDatabase.strings[26],
				new Object[] { n,
						AdSettings.decryptString((String) hashMap
								.get(AdCacheDatabase.strings[24])),
						AdSettings.decryptString((String) hashMap
								.get(AdCacheDatabase.strings[25])),
						0,
						AdSettings.decryptString((String) hashMap
								.get(AdCacheDatabase.KEY_PATH)) });
	}

	public void updateSegmentStatus(final String s, final int status, final int k) {
		// Binds k first, then s, then status, which differs from the parameter order.
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[13], new Object[] { k, s, status });
	}

	public void updateValue(final String key,
			final String value) {
		final String sql = AdCacheDatabase.strings[101];
		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		try {
			// The value is turned into bytes with the platform charset and read back with the
			// charset named in entry 21; an unknown charset name is printed and nothing is
			// written.
			sqLiteDatabase
					.execSQL(
							sql,
							new Object[] {
									new String(value.getBytes(),
											AdCacheDatabase.strings[21]),
									key });
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (UnsupportedEncodingException ex2) {
			ex2.printStackTrace();
		}
	}

	public void insertIfAbsent(final String name, final String json,
			final String label, final String extra, final String uuid,
			final String url) {
		int count = 0;
		final SQLiteDatabase database = this.getWritableDatabase();
		// The name is appended into the count query's SQL text; the first column of the first row
		// is taken as the count.
		final Cursor rawQuery = database
				.rawQuery(
						new StringBuilder(AdCacheDatabase.strings[23]).append(name)
								.append("").toString(), (String[]) null);
		if (rawQuery != null) {
			read: {
				try {
					if (!rawQuery.moveToNext()) {
						break read;
					}
					count = rawQuery.getInt(0);
				} catch (SQLException ex) {
					throw ex;
				}
			}
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		// Inserts only when no row was counted; a failed insert is printed and not reported to the
		// caller.
		if (count == 0) {
			final String sql = AdCacheDatabase.strings[22];
			try {
				database
						.execSQL(
								sql,
								new Object[] {
										name,
										new String(label.getBytes(),
												AdCacheDatabase.strings[21]),
										json, AdSettings.decryptString(extra),
										AdSettings.decryptString(uuid),
										AdSettings.decryptString(url) });
			} catch (SQLException ex) {
				ex.printStackTrace();
			} catch (UnsupportedEncodingException ex2) {
				ex2.printStackTrace();
			}
		}
	}

	public void insertTimestamped(final String s, final String s2,
			final boolean b) {
		// Writes three columns: the key, the current time from getCurrentTime and s2. Every
		// exception is swallowed, so a failed insert leaves no trace.
		try {
			final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
			final ContentValues contentValues = new ContentValues();
			contentValues.put(AdCacheDatabase.strings[83], s);
			contentValues.put(AdCacheDatabase.strings[84],
					getCurrentTime());
			contentValues.put(AdCacheDatabase.strings[9], s2);
			sqLiteDatabase.insert(AdCacheDatabase.strings[7],
					AdCacheDatabase.strings[82], contentValues);
		} catch (Exception ex) {
		}
	}

	/**
	 * Each element must be a DownloadItem; each is written in its own statement, with no
	 * transaction around the loop, unlike insertSegments.
	 */
	public void insertTasks(final List list) {
		final Iterator iterator =  list.iterator();
		while (true) {
			next: {
				try {
					if (iterator.hasNext()) {
						break next;
					}
				} catch (SQLException ex) {
					throw ex;
				}
				break;
			}
			this.insertTask((DownloadItem) iterator.next());
		}
	}

	/**
	 * Returns true only when a matching row already exists and nothing is written; after an
	 * insert, whether it worked or failed, it returns false.
	 */
	public boolean tryInsert(final String s, final String s2, final String s3,
			final String s4, final String s5, final String s6,
			final String s7) {
		final SQLiteDatabase database = this.getWritableDatabase();
		final Cursor rawQuery = database.rawQuery(
				new StringBuilder(AdCacheDatabase.strings[23]).append(s)
						.append("").toString(), (String[]) null);
		int count = 0;
		if (rawQuery != null) {
			read: {
				try {
					if (!rawQuery.moveToNext()) {
						break read;
					}
					count = rawQuery.getInt(0);
				} catch (SQLException ex) {
					throw ex;
				}
			}
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		if (count == 0) {
			final String sql = AdCacheDatabase.strings[78];
			try {
				database
						.execSQL(
								sql,
								new Object[] {
										s,
										new String(s3.getBytes(),
												AdCacheDatabase.strings[21]), s2, s4,
										AdSettings.decryptString(s5),
										AdSettings.decryptString(s6),
										AdSettings.decryptString(s7) });
				return false;
			} catch (SQLException ex) {
				ex.printStackTrace();
				return false;
			} catch (UnsupportedEncodingException ex2) {
				ex2.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void deleteSegmentById(final Long n) {
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[50], new Object[] { n });
	}

	public void deleteByKey(final String s) {
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[12], new Object[] { s });
	}

	public void updateByKey(final String s, final String s2) {
		// Binds s2 before s, so the second argument fills the first placeholder.
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[0], new Object[] { s2, s });
	}

	public void insertSegments(final List list) {
		final SQLiteDatabase database = this.getWritableDatabase();
		// A transaction covers all the inserts: setTransactionSuccessful is reached only after the
		// last one, so an exception leaves endTransaction to roll back every insert.
		database.beginTransaction();
		try {
			final Iterator iterator =  list.iterator();
			while (true) {
				next: {
					try {
						if (iterator.hasNext()) {
							break next;
						}
						database.setTransactionSuccessful();
						return;
					} catch (SQLException ex) {
						throw ex;
					}
				}
				this.insertSegment((DownloadSegment) iterator.next());
			}
		} finally {
			database.endTransaction();
		}
	}

	public void deleteByKeyId(final Long n) {
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[4], new Object[] { n });
	}

	public void deleteByName(final String s) {
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[92], new Object[] { s });
	}

	public void updateByName(final String s, final String s2) {
		// Binds s2 before s, like updateByKey.
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[79], new Object[] { s2, s });
	}

	/**
	 * Builds a map from the column-62 value of each row to that row's fields under the KEY_
	 * constants; a later row with the same key replaces an earlier one.
	 */
	public HashMap loadRecordMap() {
		final HashMap<String, HashMap> hashMap = new HashMap<String, HashMap>();
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(
				AdCacheDatabase.strings[64], (String[]) null);
		while (rawQuery != null) {
			try {
				if (!rawQuery.moveToNext()) {
					break;
				}
			} catch (SQLException ex) {
				throw ex;
			}
			final HashMap<String,String> hashMap2 = new HashMap<String,String>();
			// The two numeric columns are stored as decimal text, for example 12 as "12".
			hashMap2.put(
					AdCacheDatabase.KEY_ID,
					((Long) rawQuery.getLong(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[63])))
							.toString());
			hashMap2.put(
					AdCacheDatabase.KEY_ROW_ID,
					((Long) rawQuery.getLong(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[53])))
							.toString());
			hashMap2.put(AdCacheDatabase.KEY_NAME, rawQuery
					.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[66])));
			hashMap2.put(AdCacheDatabase.KEY_CONTENT, AdSettings.encryptString(rawQuery
					.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[65]))));
			hashMap2.put(AdCacheDatabase.KEY_PATH, rawQuery
					.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[33])));
			hashMap.put(rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[62])), hashMap2);
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		return hashMap;
	}

	public void clearByName(final String s) {
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[67], new Object[] { s });
	}

	public void saveKeyValue(final String s, final String s2) {
		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// Both statements take the key through decryptString; the first is bound to the key alone
		// and runs before the second, which binds key and value.
		sqLiteDatabase.execSQL(AdCacheDatabase.strings[60],
				new Object[] { AdSettings.decryptString(s) });
		sqLiteDatabase.execSQL(AdCacheDatabase.strings[61],
				new Object[] { AdSettings.decryptString(s), AdSettings.decryptString(s2) });
	}

	public void deleteTaskByName(final String s) {
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[93], new Object[] { s });
	}

	/**
	 * trimOldEntries runs even when the insert fails, since the failure is swallowed inside the
	 * try.
	 */
	public void insertAndTrim(final String s, final String s2) {
		try {
			final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
			final ContentValues contentValues = new ContentValues();
			contentValues.put(AdCacheDatabase.strings[83], s);
			contentValues.put(AdCacheDatabase.strings[84],
					getCurrentTime());
			contentValues.put(AdCacheDatabase.strings[9], s2);
			sqLiteDatabase.insert(AdCacheDatabase.strings[7],
					AdCacheDatabase.strings[82], contentValues);
		} catch (Exception ex) {
		}
		this.trimOldEntries();
	}

	/**
	 * A query that yields no row counts as 0, so it reports true.
	 */
	public boolean isEmpty() {
		int count = 0;
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(
				AdCacheDatabase.strings[86], (String[]) null);
		if (rawQuery != null) {
			read: {
				try {
					if (!rawQuery.moveToNext()) {
						break read;
					}
					count = rawQuery.getInt(0);
				} catch (SQLException ex) {
					throw ex;
				}
			}
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		return count == 0;
	}

	public int getStatus(final String s) {
		final SQLiteDatabase database = this.getWritableDatabase();
		// -2 stays as the result when no row matches s.
		int n = -2;
		final Cursor rawQuery = database.rawQuery(
				AdCacheDatabase.strings[52], new String[] { s });
		if (rawQuery != null) {
			read: {
				try {
					if (!rawQuery.moveToNext()) {
						break read;
					}
					n = rawQuery.getInt(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[53]));
				} catch (SQLException ex) {
					throw ex;
				}
			}
		}
		rawQuery.close();
		return n;
	}

	public List loadAllTasks() {
		// DatabaseHelper.flag is read once; when it is nonzero the loop never runs and an empty
		// list comes back.
		final int flag = DatabaseHelper.flag;
		final ArrayList tasks = new ArrayList();
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(
				AdCacheDatabase.strings[76], (String[]) null);
		while (rawQuery != null && flag == 0) {
			if (!rawQuery.moveToNext()) {
				break;
			}
			final DownloadItem downloadItem = new DownloadItem();
			downloadItem.url = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[35]));
			try {
				// The title is re-encoded with the charset named in entry 21; if that fails, title
				// is left as it was and the other fields are still filled.
				downloadItem.title = new String(
						rawQuery.getString(
								rawQuery.getColumnIndex(AdCacheDatabase.strings[36]))
								.getBytes(), AdCacheDatabase.strings[21]);
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
			downloadItem.label = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[30]));
			downloadItem.value = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[27]));
			downloadItem.extra = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[32]));
			downloadItem.detail = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[37]));
			downloadItem.description = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[29]));
			downloadItem.tag = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[34]));
			downloadItem.path = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[33]));
			tasks.add(downloadItem);
			AdLogger.logMessage(AdCacheDatabase.strings[75]
					+ downloadItem.url);
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		return tasks;
	}

	public HashMap loadTaskMap() {
		// Same flag rule as loadAllTasks. Items are keyed by id, so a repeated id keeps only the
		// last row, and the title is taken as stored, without re-encoding.
		int flag = DatabaseHelper.flag;
		final HashMap<Integer, DownloadItem> hashMap = new HashMap<Integer, DownloadItem>();
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(
				AdCacheDatabase.strings[72], (String[]) null);
		while (rawQuery != null && flag == 0) {
			try {
				if (!rawQuery.moveToNext()) {
					break;
				}
			} catch (SQLException ex) {
				throw ex;
			}
			final DownloadItem downloadItem = new DownloadItem();
			downloadItem.id = rawQuery.getInt(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[28]));
			downloadItem.url = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[35]));
			downloadItem.title = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[36]));
			downloadItem.label = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[30]));
			downloadItem.value = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[27]));
			downloadItem.extra = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[32]));
			downloadItem.detail = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[37]));
			downloadItem.description = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[29]));
			downloadItem.tag = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[34]));
			downloadItem.path = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[33]));
			hashMap.put(downloadItem.id, downloadItem);
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		return hashMap;
	}

	public void removeByUrl(final String message) {
		// The url is logged before the row is deleted through entry 10.
		AdLogger.logMessage(AdCacheDatabase.strings[11] + message);
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[10], new Object[] { message });
	}

	/**
	 * s is appended into the SQL text; gives null when no row matches, and otherwise column 27 of
	 * the first row.
	 */
	public String getValueByKey(final String s) {
		final SQLiteDatabase database = this.getWritableDatabase();
		String string = null;
		final Cursor rawQuery = database.rawQuery(
				new StringBuilder(AdCacheDatabase.strings[74]).append(s).append("")
						.toString(), (String[]) null);
		if (rawQuery != null) {
			if (rawQuery.getCount() == 0) {
				rawQuery.close();
			} else {
				rawQuery.moveToFirst();
				string = rawQuery.getString(rawQuery
						.getColumnIndex(AdCacheDatabase.strings[27]));
				rawQuery.close();
			}
		}
		return string;
	}

	public HashMap loadAllTaskMap() {
		// Works like loadTaskMap but runs the query in entry 122, with the same flag rule and
		// keyed by id.
		int flag = DatabaseHelper.flag;
		final HashMap<Integer, DownloadItem> hashMap = new HashMap<Integer, DownloadItem>();
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(
				AdCacheDatabase.strings[122], (String[]) null);
		while (rawQuery != null && flag == 0) {
			try {
				if (!rawQuery.moveToNext()) {
					break;
				}
			} catch (SQLException ex) {
				throw ex;
			}
			final DownloadItem downloadItem = new DownloadItem();
			downloadItem.id = rawQuery.getInt(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[28]));
			downloadItem.url = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[35]));
			downloadItem.title = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[36]));
			downloadItem.label = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[30]));
			downloadItem.value = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[27]));
			downloadItem.extra = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[32]));
			downloadItem.detail = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[37]));
			downloadItem.description = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[29]));
			downloadItem.tag = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[34]));
			downloadItem.path = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[33]));
			hashMap.put(downloadItem.id, downloadItem);
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		return hashMap;
	}

	public DownloadItem findTask(final String key) {
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(
				AdCacheDatabase.strings[31], new String[] { key });
		if (rawQuery != null) {
			// Only exactly one matching row yields an item; zero rows or several rows both give
			// null.
			if (rawQuery.getCount() == 1) {
				rawQuery.moveToFirst();
				final DownloadItem downloadItem = new DownloadItem();
				downloadItem.id = rawQuery.getInt(rawQuery
						.getColumnIndex(AdCacheDatabase.strings[28]));
				downloadItem.url = rawQuery.getString(rawQuery
						.getColumnIndex(AdCacheDatabase.strings[35]));
				try {
					downloadItem.title = new String(
							rawQuery.getString(
									rawQuery.getColumnIndex(AdCacheDatabase.strings[36]))
									.getBytes(), AdCacheDatabase.strings[21]);
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
				downloadItem.label = rawQuery.getString(rawQuery
						.getColumnIndex(AdCacheDatabase.strings[30]));
				downloadItem.value = rawQuery.getString(rawQuery
						.getColumnIndex(AdCacheDatabase.strings[27]));
				downloadItem.extra = rawQuery.getString(rawQuery
						.getColumnIndex(AdCacheDatabase.strings[32]));
				downloadItem.detail = rawQuery.getString(rawQuery
						.getColumnIndex(AdCacheDatabase.strings[37]));
				downloadItem.description = rawQuery.getString(rawQuery
						.getColumnIndex(AdCacheDatabase.strings[29]));
				downloadItem.tag = rawQuery.getString(rawQuery
						.getColumnIndex(AdCacheDatabase.strings[34]));
				downloadItem.path = rawQuery.getString(rawQuery
						.getColumnIndex(AdCacheDatabase.strings[33]));
				rawQuery.close();
				return downloadItem;
			}
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		return null;
	}

	public HashMap loadSegmentMap() {
		final HashMap<Long, HashMap> hashMap = new HashMap<Long, HashMap>();
		// Reads through the readable database, the only query here that does. The inner keys are
		// the ones insertEntry reads, and the outer key is the long in column 58.
		final Cursor rawQuery = this.getReadableDatabase().rawQuery(
				AdCacheDatabase.strings[57], (String[]) null);
		while (rawQuery != null) {
			try {
				if (!rawQuery.moveToNext()) {
					break;
				}
			} catch (SQLException ex) {
				throw ex;
			}
			final HashMap<String,String> hashMap2 = new HashMap<String,String>();
			hashMap2
					.put(AdCacheDatabase.strings[24],
							AdSettings.encryptString(rawQuery
									.getString(rawQuery
											.getColumnIndex(AdCacheDatabase.strings[56]))));
			hashMap2
					.put(AdCacheDatabase.strings[25],
							AdSettings.encryptString(rawQuery
									.getString(rawQuery
											.getColumnIndex(AdCacheDatabase.strings[35]))));
			hashMap2.put(AdCacheDatabase.KEY_PATH, AdSettings.encryptString(rawQuery
					.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[55]))));
			hashMap.put(
					rawQuery.getLong(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[58])),
					hashMap2);
			AdLogger.logMessage(AdCacheDatabase.strings[59]
					+ ((Long) rawQuery.getLong(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[58])))
							.toString()
					+ rawQuery.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[35])));
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		return hashMap;
	}

	public String getValue(final String s) {
		// Loads every pair on each call, so each lookup costs a full read of the table; gives null
		// for a key that is not there.
		final HashMap allPairs = this.loadAllPairs();
		try {
			if (allPairs.containsKey(s)) {
				return (String) allPairs.get(s);
			}
		} catch (SQLException ex) {
			throw ex;
		}
		return null;
	}

	public HashMap loadAllPairs() {
		final HashMap<String, String> hashMap = new HashMap<String, String>();
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(
				AdCacheDatabase.strings[5], (String[]) null);
		while (rawQuery != null) {
			try {
				if (!rawQuery.moveToNext()) {
					break;
				}
			} catch (SQLException ex) {
				throw ex;
			}
			// Both the key and the value go through encryptString; a repeated key keeps the last
			// row's value.
			hashMap.put(
					AdSettings.encryptString(rawQuery.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[6]))),
					AdSettings.encryptString(rawQuery.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[2]))));
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		return hashMap;
	}

	/**
	 * s is appended into the count query; a count of 0, or no row at all, gives true.
	 */
	public boolean isNotStored(final String s) {
		int count = 0;
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(
				new StringBuilder(AdCacheDatabase.strings[68]).append(s).append("")
						.toString(), (String[]) null);
		if (rawQuery != null) {
			read: {
				try {
					if (!rawQuery.moveToNext()) {
						break read;
					}
					count = rawQuery.getInt(0);
				} catch (SQLException ex) {
					throw ex;
				}
			}
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		return count == 0;
	}

	public void trimOldEntries() {
		try {
			final SQLiteDatabase database = this.getWritableDatabase();
			final Cursor query = database.query(AdCacheDatabase.strings[7],
					new String[] { AdCacheDatabase.strings[9] }, null, null,
					null, null, null);
			// over 200 entries: drop the oldest row and its file
			if (query.getCount() > 200) {
				query.moveToFirst();
				database.execSQL(new StringBuilder(AdCacheDatabase.strings[111]).append(
						query.getString(0)).append("").toString());
				// The column value is treated as a file path and that file is deleted along with
				// the row.
				AdlibFileUtils.deleteFile(query.getString(0));
			}
			if (query != null) {
				query.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void deleteEntry(final String url) {
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[77], new Object[] { url });
	}

	/**
	 * Reads only the first row and returns null when there are none; url, sid, clickId and
	 * referrer are turned back through encryptString, undoing insertAdSettings.
	 */
	public AdData loadSettings() {
		AdData adData = null;
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(AdCacheDatabase.strings[114],
				(String[]) null);
		if (rawQuery != null) {
			read: {
				check: {
					try {
						if (rawQuery.getCount() < 1) {
							break read;
						}
						break check;
					} catch (SQLException ex) {
						throw ex;
					}
				}
				try {
					rawQuery.moveToFirst();
					adData = new AdData();
					adData.setDelay(rawQuery.getInt(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[113])));
					adData.setLabel(rawQuery.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[118])));
					adData.setSourceName(rawQuery.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[6])));
					adData.setUrl(AdSettings.encryptString(rawQuery.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[35]))));
					adData.setExtra(rawQuery.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[120])));
					adData.setCallbackUrl(rawQuery.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[116])));
					adData.setTag(rawQuery.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[117])));
					adData.setAdType(rawQuery.getInt(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[97])));
					adData.setIndex(rawQuery.getInt(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[112])));
					adData.setSid(AdSettings.encryptString(rawQuery.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[119]))));
					adData.setClickId(AdSettings.encryptString(rawQuery.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[121]))));
					adData.setReferrer(AdSettings.encryptString(rawQuery.getString(rawQuery
							.getColumnIndex(AdCacheDatabase.strings[115]))));
				} catch (SQLException ex2) {
					throw ex2;
				}
			}
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		return adData;
	}

	/**
	 * s is appended into the SQL text; each row becomes a DownloadItem rather than a
	 * DownloadSegment, with url, id, start, end and status filled.
	 */
	public List loadSegments(final String s) {
		final ArrayList downloadList = new ArrayList();
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(
				new StringBuilder(AdCacheDatabase.strings[51]).append(s).append("")
						.toString(), (String[]) null);
		while (rawQuery != null) {
			try {
				if (!rawQuery.moveToNext()) {
					break;
				}
			} catch (SQLException ex) {
				throw ex;
			}
			final DownloadItem downloadItem = new DownloadItem();
			downloadItem.url = rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[35]));
			downloadItem.id = rawQuery.getInt(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[19]));
			downloadItem.start = rawQuery.getInt(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[15]));
			downloadItem.end = rawQuery.getInt(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[18]));
			downloadItem.status = rawQuery.getInt(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[16]));
			downloadList.add(downloadItem);
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		return downloadList;
	}

	/**
	 * Each row becomes an object with three string fields; any exception ends the loop and returns
	 * the items gathered so far.
	 */
	public JsonArray loadAllItems() {
		JsonArray items = new JsonArray();
		try {
			final Cursor rawQuery = this.getWritableDatabase().rawQuery(AdCacheDatabase.strings[96],
					(String[]) null);
			while (true) {
				if (!rawQuery.moveToNext()) {
					if (rawQuery != null) {
						rawQuery.close();
					}
					return items;
				}
				final JsonObject item = new JsonObject();
				item.putString(AdCacheDatabase.strings[100], rawQuery
						.getString(rawQuery
								.getColumnIndex(AdCacheDatabase.strings[94])));
				item.putString(AdCacheDatabase.strings[99], rawQuery
						.getString(rawQuery
								.getColumnIndex(AdCacheDatabase.strings[95])));
				item.putString(AdCacheDatabase.strings[98], rawQuery
						.getString(rawQuery
								.getColumnIndex(AdCacheDatabase.strings[97])));
				// The array returned by put is assigned back, so the method keeps whatever
				// instance put returns.
				items = items.put(item);
			}
		} catch (Exception ex2) {
		}
		return items;
	}

	/**
	 * s is appended straight into the statement from entry 54 and run without binding.
	 */
	public void deleteLike(final String s) {
		this.getWritableDatabase().execSQL(
				new StringBuilder(AdCacheDatabase.strings[54]).append(s)
						.append("").toString());
	}

	/**
	 * Reads the value stored under key 3, parses it as an integer and writes it back one higher
	 * through saveKeyValue: 4 becomes 5. A stored value that is not a number makes Integer.valueOf
	 * throw. When no row matches, the counter is written with the fixed literal shown below
	 * instead.
	 */
	public void incrementCounter() {
		final Cursor rawQuery = this.getWritableDatabase()
				.rawQuery(
						AdCacheDatabase.strings[1],
						new String[] { AdSettings
								.decryptString(AdCacheDatabase.strings[3]) });
		if (rawQuery != null) {
			read: {
				try {
					if (!rawQuery.moveToNext()) {
						break read;
					}
				} catch (SQLException ex) {
					throw ex;
				}
				final int current = Integer.valueOf(AdSettings.encryptString(rawQuery
						.getString(rawQuery
								.getColumnIndex(AdCacheDatabase.strings[2]))));
				this.saveKeyValue(AdCacheDatabase.strings[3],
						String.valueOf(current + 1));
				if (rawQuery != null) {
					rawQuery.close();
					return;
				}
			}
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		this.saveKeyValue(AdCacheDatabase.strings[3], "");
	}

	/**
	 * Deletes nothing: when table 7 has a row matching s, it checks whether a file exists under
	 * external storage, named from two path parts, the MD5 hex of s and a suffix cut from s. The
	 * result is logged, and false is returned when there is no row or anything throws.
	 */
	public boolean removeCachedFile(final String s) {
		boolean b = false;
		try {
			final Cursor cursor = this
					.getWritableDatabase()
					.query(AdCacheDatabase.strings[7], null,
							AdCacheDatabase.strings[8],
							new String[] { s }, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					final String suffix = s.substring(s.lastIndexOf(""));
					b = AdlibFileUtils
							.fileExists(Environment
									.getExternalStorageDirectory()
									+ AdCacheDatabase.strings[87]
									+ AdCacheDatabase.strings[88]
									+ ""
									+ AdlibFileUtils
											.md5Hex(s)
									+ suffix);
				} else {
					b = false;
				}
			} else {
				b = false;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (b) {
			AdLogger.logVerbose(AdCacheDatabase.strings[90]);
		} else {
			AdLogger.logVerbose(AdCacheDatabase.strings[89]);
		}
		return b;
	}

	/**
	 * Runs the same lookup as incrementCounter and keeps the value from the last matching row;
	 * gives null when there is none.
	 */
	public String getCurrentValue() {
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(
				AdCacheDatabase.strings[1],
				new String[] { AdSettings
						.decryptString(AdCacheDatabase.strings[3]) });
		String encryptString = null;
		while (rawQuery != null) {
			try {
				if (!rawQuery.moveToNext()) {
					break;
				}
			} catch (SQLException ex) {
				throw ex;
			}
			encryptString = AdSettings.encryptString(rawQuery.getString(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[2])));
		}
		if (rawQuery != null) {
			rawQuery.close();
		}
		return encryptString;
	}

	/**
	 * Reads the whole file whose path is stored for the row matching message; gives null when
	 * there is no row or when the query or the read throws.
	 */
	public byte[] loadFileBytes(final String message) {
		byte[] bytes = null;
		Cursor query;
		try {
			query = this.getWritableDatabase().query(AdCacheDatabase.strings[7],
					new String[] { AdCacheDatabase.strings[9] },
					AdCacheDatabase.strings[8], new String[] { message }, null,
					null, null);
			if (query != null && query.getCount() != 0 && query.moveToFirst()) {
				bytes = AdlibFileUtils.readFileBytes(new File(query.getString(0)));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return bytes;
		}
		if (query == null) {
			return bytes;
		}
		try {
			query.close();
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Takes the first column of the first row as a count; no row counts as 0 and gives true.
	 */
	public boolean isEmptyTable() {
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(AdCacheDatabase.strings[80],
				(String[]) null);
		int count;
		if (rawQuery.moveToNext()) {
			count = rawQuery.getInt(0);
		} else {
			count = 0;
		}
		try {
			rawQuery.close();
			return count == 0;
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Each row becomes a DownloadSegment with its four int fields, the columns insertSegment
	 * writes; the cursor is closed once the rows run out.
	 */
	public List loadSegmentList() {
		final ArrayList<DownloadSegment> list = new ArrayList<DownloadSegment>();
		final Cursor rawQuery = this.getWritableDatabase().rawQuery(
				AdCacheDatabase.strings[17], (String[]) null);
		while (true) {
			try {
				if (!rawQuery.moveToNext()) {
					rawQuery.close();
					return list;
				}
			} catch (SQLException ex) {
				throw ex;
			}
			final DownloadSegment downloadSegment = new DownloadSegment();
			downloadSegment.length = rawQuery.getInt(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[19]));
			downloadSegment.start = rawQuery.getInt(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[15]));
			downloadSegment.end = rawQuery.getInt(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[18]));
			downloadSegment.status = rawQuery.getInt(rawQuery
					.getColumnIndex(AdCacheDatabase.strings[16]));
			list.add(downloadSegment);
		}
	}

	/**
	 * Runs the single statement in entry 81, with no binding or error handling.
	 */
	public void clearAll() {
		this.getWritableDatabase().execSQL(AdCacheDatabase.strings[81]);
	}

}
