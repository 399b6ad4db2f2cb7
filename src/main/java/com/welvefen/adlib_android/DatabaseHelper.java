/*
 * Keeps one cached SQLiteDatabase per helper and opens, creates and migrates it on demand, with a
 * fallback to a file on external storage. getWritableDatabase opens or creates the file and, when
 * the stored version differs, runs onCreate or onUpgrade in one transaction. It then calls onOpen
 * and caches the handle. getReadableDatabase tries the writable path first and, on
 * SQLiteException, opens the external copy instead. The opening flag refuses reentry from the
 * callbacks, and the three public entry points synchronize on the helper.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;

public abstract class DatabaseHelper {
	/**
	 * @param context
	 *            to use for opening or creating the database
	 * @param name
	 *            of the database file, or null for an in-memory database
	 * @param factory
	 *            to use for creating cursor objects
	 * @param version
	 *            number of the database, at least 1
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// getWritableDatabase treats stored version 0 as a fresh file, so requested versions below
		// 1 are refused.
		if (version < 1)
			throw new IllegalArgumentException(
					(new StringBuilder(strings[12])).append(version).toString());
		this.context = context;
		this.name = name;
		this.factory = factory;
		this.version = version;
	}

	/**
	 * Opens the database for reading and writing. When the stored version
	 * differs from the requested one, {@link #onCreate} or {@link #onUpgrade}
	 * runs inside a transaction; {@link #onOpen} is called afterwards. A
	 * previously cached database is closed and replaced on success.
	 * 
	 * @return a read/write database object valid until {@link #close} is called
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		int i;
		// The static flag is read once, here, so a change made during the callbacks does not
		// affect this open.
		i = DatabaseHelper.flag;
		// A cached database that is open and writable is reused. A read-only one falls through and
		// is replaced below.
		if (database != null && database.isOpen() && !database.isReadOnly()) {
			return database;
		}
		// Synchronized methods can be re-entered by the same thread, so this only fires when
		// onCreate, onUpgrade or onOpen calls back in. That recursive open is refused.
		if (opening) {
			throw new IllegalStateException(strings[0]);
		}
		SQLiteDatabase sqlitedatabase = null;
		boolean success = false;
		try {
			opening = true;
			// A null name gives an in-memory database, which getReadableDatabase cannot reopen
			// from a file later.
			if (name == null) {
				sqlitedatabase = SQLiteDatabase.create(null);
			} else {
				if (name.indexOf("") != -1) {
					sqlitedatabase = SQLiteDatabase.openOrCreateDatabase(
							name, factory);
				} else {
					// The name is then a file in the app's private database directory, created if
					// it does not exist.
					sqlitedatabase = context.openOrCreateDatabase(name, Context.MODE_PRIVATE,
							factory);
				}
			}
			// A new file reports 0. For example, a stored 2 with version 3 runs onUpgrade(db, 2,
			// 3).
			int j = sqlitedatabase.getVersion();
			if (j != version) {
				sqlitedatabase.beginTransaction();
				try {
					if (j == 0) {
						onCreate(sqlitedatabase);
						// With flag non-zero, a brand-new database gets onCreate and then
						// onUpgrade from 0 to version, inside the same transaction.
						if (i != 0)
							onUpgrade(sqlitedatabase, j, version);
					} else {
						onUpgrade(sqlitedatabase, j, version);
					}
					// The version is written inside the transaction. If a callback throws, the old
					// version stays, and the next open repeats the migration.
					sqlitedatabase.setVersion(version);
					sqlitedatabase.setTransactionSuccessful();
				} finally {
					sqlitedatabase.endTransaction();
				}
			}
			// onOpen runs after the migration is committed and before the handle is cached.
			onOpen(sqlitedatabase);
			success = true;
		} finally {
			// On any failure the new handle is closed, and the cached one is left as it was.
			opening = false;
			if (!success && sqlitedatabase != null)
				sqlitedatabase.close();
		}
		// The previous handle, possibly read-only, is closed only after the new one is fully open.
		// Errors while closing it are ignored.
		if (database != null) {
			try {
				database.close();
			} catch (Exception e) {
			}
		}
		database = sqlitedatabase;
		return sqlitedatabase;
	}

	/**
	 * Returns the open database, opening it for writing if needed. If that
	 * fails, the file of the same name under external storage is opened
	 * instead; its version must match the requested one.
	 * 
	 * @throws SQLiteException
	 *             if the database cannot be opened
	 * @return a database object valid until {@link #getWritableDatabase} or
	 *         {@link #close} is called.
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Any cached database that is still open is returned, whether or not it is writable.
		if (database == null || !database.isOpen()) {
			if (opening) {
				throw new IllegalStateException(strings[3]);
			}
			try {
				return getWritableDatabase();
			} catch (SQLiteException e) {
				// An in-memory database has no file to fall back to, so its error is passed on.
				if (name == null) {
					throw e; // Can't open a temp database read-only!
				}
				AdLogger.logMessage((new StringBuilder(strings[7])).append(name)
						.append(strings[5]).append(e.getMessage()).toString());
			}
			SQLiteDatabase db = null;
			try {
				opening = true;
				// The fallback is the same name under getExternalFile's directory. It is opened
				// read-write despite this method's name.
				String path = getExternalFile(name).getPath();
				db = SQLiteDatabase.openDatabase(path, factory,
						SQLiteDatabase.OPEN_READWRITE);
				// The fallback is never migrated. A different version is an error; for example,
				// stored 1 against requested 2 throws.
				if (db.getVersion() != version) {
					throw new SQLiteException(
							(new StringBuilder(strings[9])).append(
									db.getVersion()).append(strings[8])
									.append(version).append(strings[4])
									.append(path).toString());
				}

				onOpen(db);
				AdLogger.logMessage((new StringBuilder(strings[6])).append(name)
						.append(strings[10]).toString());

				database = db;
			} finally {
				opening = false;
				// db is closed unless it became the cache. That only happens once the version
				// check and onOpen have both succeeded.
				if (db != null && db != database)
					db.close();
			}
		}
		return database;
	}

	/**
	 * Called when the database has no version yet.
	 * 
	 * @param db
	 *            The database.
	 */
	public abstract void onCreate(SQLiteDatabase db);

	/**
	 * Called when the stored database version differs from the requested one.
	 * 
	 * @param db
	 *            The database.
	 * @param oldVersion
	 *            The old database version.
	 * @param newVersion
	 *            The new database version.
	 */
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);

	/**
	 * Called when the database has been opened.
	 * 
	 * @param db
	 *            The database.
	 */
	public void onOpen(SQLiteDatabase db) {
	}

	/**
	 * Close any open database object.
	 */
	public synchronized void close() {
		// Closing is refused while an open is still running its callbacks.
		if (opening) {
			throw new IllegalStateException(strings[11]);
		}
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	/**
	 * Joins strings: the external storage root, then strings[2], then s. The directory part is
	 * created when missing. This branch is taken only while the storage state equals strings[1].
	 */
	public File getExternalFile(String s) {
		String s1;
		if (Environment.getExternalStorageState().equals(strings[1])) {
			s1 = (new StringBuilder(String.valueOf(Environment
					.getExternalStorageDirectory().getAbsolutePath())))
					.append(strings[2]).toString();
			File file = new File(s1);
			if (!file.exists())
				file.mkdirs();
		} else {
			s1 = null;
		}
		return new File((new StringBuilder(String.valueOf(s1))).append(s)
				.toString());
	}

	/**
	 * Five-position cycling XOR with the keys 26, 7, 28, 115 and 71, then interned.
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
				k = 71;
				break;

			case 0: // '\0'
				k = 26;
				break;

			case 1: // '\001'
				k = 7;
				break;

			case 2: // '\002'
				k = 28;
				break;

			case 3: // '\003'
				k = 115;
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
			// A one-char input gets an extra XOR with 'G' first.
			c[0] ^= 'G';
		}
		return c;
	}

	/**
	 * Static, so it is shared by every helper. Each getWritableDatabase reads it once at its
	 * start.
	 */
	public static int flag;
	private final Context context;
	final String name;
	private final SQLiteDatabase.CursorFactory factory;
	private final int version;
	private SQLiteDatabase database = null;
	/**
	 * True only while one of the open methods is running. The open methods and close check it to
	 * refuse reentry.
	 */
	private boolean opening = false;
	private static final String logTag = DatabaseHelper.class.getSimpleName();
	/**
	 * Message texts and path parts, built once at class load. Index 12 is the start of the
	 * bad-version error message.
	 */
	private static final String[] strings = {
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")) };

}
