/*
 * Static helpers for Android file work: writing byte arrays or strings to files, reading
 * app-private or arbitrary files into strings or byte arrays, checking external storage and file
 * existence, deleting files, hex-encoding a message digest, and checking the app's own manifest
 * against required activities, a service, permissions and a meta-data entry. Text that these
 * methods log or match against comes from the private table S, which is built once at class load
 * by passing each entry through toChars and then decode. Helpers read S by index and none of them
 * write to it. Most failures are caught and logged or ignored, so callers get null, false or an
 * unchanged file instead of an exception.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdlibFileUtils {

	/**
	 * Writes content only when no file exists at filename yet; an existing file is returned
	 * untouched, so its bytes are never replaced. Missing parent directories are created first. On
	 * any exception the stack trace and S[0] are logged and the File object is still returned, so
	 * a non-null result does not prove that the write succeeded.
	 */
	public static File writeBytesToFile(byte[] content, String filename) {
		File f = null;
		BufferedOutputStream os_buff = null;
		FileOutputStream os_raw = null;
		try {
			f = new File(filename);
			if (f.exists()) {
				return f;
			}
			f.getParentFile().mkdirs();
			f.createNewFile();
			os_raw = new FileOutputStream(f);
			os_buff = new BufferedOutputStream(os_raw);
			os_buff.write(content);
		} catch (Exception e) {
			e.printStackTrace();
			AdLogger.logMessage(S[0]);
		} finally {
			// Closing the buffered stream flushes it and also closes the wrapped FileOutputStream.
			if (os_buff != null) {
				try {
					os_buff.close();
				} catch (IOException e) {
					AdLogger.logMessage(S[0]);
				}
			}
		}
		return f;
	}

	/**
	 * Reads the app-private file one byte at a time and casts each byte to a char, so no charset
	 * decoding takes place. A missing file is rethrown as FileNotFoundException, while any other
	 * IOException returns the empty string s instead of partial content.
	 */
	public static String readInternalFile(Context context, String filename)
			throws FileNotFoundException {
		String s = "";
		try {
			FileInputStream instream = context.openFileInput(filename);
			StringBuffer buffer = new StringBuffer();
			int c;
			while ((c = instream.read()) != -1) {
				buffer.append((char) c);
			}
			// Close the input stream
			instream.close();
			return buffer.toString();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
		}
		return s;
	}

	/**
	 * Looks for the first match of S[4] in the lower-cased uuid and returns a slice that ends four
	 * characters past the start of that match and begins one past the index from lastIndexOf. When
	 * S[4] is absent, the fixed value S[3] is returned instead of the input.
	 */
	public static String extractSegment(String uuid) {
		String tail = uuid;
		int idx_segment = uuid.toLowerCase().indexOf(S[4]);
		if (idx_segment != -1) {
			int idx_start = uuid.toLowerCase().lastIndexOf("", idx_segment);
			if (idx_start != -1) {
				tail = uuid.substring(idx_start + 1, idx_segment + 4);
			}
		} else {
			tail = S[3];
		}
		return tail;
	}

	/**
	 * Replaces the whole content of f, because the stream is not opened in append mode, and
	 * encodes content with the platform default charset; context is not used. Failures only log
	 * S[0], so the caller cannot tell whether the write happened.
	 */
	public static void writeStringToFile(Context context, File f,
			String content) {
		FileOutputStream outStream = null;
		BufferedOutputStream os_buff = null;
		try {
			outStream = new FileOutputStream(f);
			os_buff = new BufferedOutputStream(outStream);
			os_buff.write(content.getBytes());
		} catch (Exception e) {
			AdLogger.logMessage(S[0]);
		} finally {
			if (os_buff != null) {
				try {
					os_buff.close();
				} catch (IOException e) {
					AdLogger.logMessage(S[0]);
				}
			}
		}
	}

	/**
	 * Writes buffer to an app-private file through openFileOutput in MODE_PRIVATE, which replaces
	 * any earlier content; I/O errors are dropped without any log.
	 */
	public static void writePrivateFile(Context context, String filename,
			byte[] buffer) {
		FileOutputStream outStream = null;
		try {
			outStream = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			outStream.write(buffer);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * True only when the external storage state equals S[6]. Any exception is printed and reported
	 * as false.
	 */
	public static boolean isExternalStorageReady() {
		try {
			if (Environment.getExternalStorageState().equals(S[6])) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	// Logs the components and permissions missing from the manifest;
	// returns true if anything is missing
	public static boolean checkManifestConfig(Context context, boolean strict) {
		// Collects every problem message, and its length alone decides the return value, so any
		// appended text counts as a missing item.
		StringBuffer error = new StringBuffer();
		List<String> SELF_COMPONENTS = new ArrayList<String>();
		Map<String, String> SELF_COMPONENT_ERROR = new HashMap<String, String>();
		try {
			// Strict mode requires two activities, S[33] and S[32]; otherwise only S[33] is
			// required. Each name maps to the message that is logged when it is absent.
			if (strict) {
				SELF_COMPONENTS.add(S[33]);
				SELF_COMPONENT_ERROR.put(S[33], S[20]);

				SELF_COMPONENTS.add(S[32]);
				SELF_COMPONENT_ERROR.put(S[32], S[34]);
			} else {
				SELF_COMPONENTS.add(S[33]);
				SELF_COMPONENT_ERROR.put(S[33], S[20]);
			}
		} catch (Exception e) {
			throw e;
		}

		// All seven names must appear among the requested permissions, and each missing one is
		// logged between permissionHead and permissionTail.
		List<String> SELF_PERMISSIONS = new ArrayList<String>();
		SELF_PERMISSIONS.add(S[15]);
		SELF_PERMISSIONS.add(S[26]);
		SELF_PERMISSIONS.add(S[12]);
		SELF_PERMISSIONS.add(S[21]);
		SELF_PERMISSIONS.add(S[19]);
		SELF_PERMISSIONS.add(S[24]);
		SELF_PERMISSIONS.add(S[18]);
		String permissionHead = S[25];
		String permissionTail = S[27];

		List<String> injectedComponents = new ArrayList<String>();
		List<String> injectedPermissions = new ArrayList<String>();
		try {
			PackageManager pm = context.getPackageManager();

			// Activities, requested permissions and services come from three separate lookups,
			// plus application info with meta-data. A lookup failure jumps to the catch, which
			// logs S[7] and skips every check below.
			PackageInfo packageInfo = pm.getPackageInfo(context
					.getPackageName(), PackageManager.GET_ACTIVITIES);
			PackageInfo permissionInfo = pm.getPackageInfo(context
					.getPackageName(), PackageManager.GET_PERMISSIONS);
			PackageInfo serviceInfo = pm.getPackageInfo(context
					.getPackageName(), PackageManager.GET_SERVICES);
			ApplicationInfo appInfo = pm.getApplicationInfo(context
					.getPackageName(), PackageManager.GET_META_DATA);
			ActivityInfo activitys[] = packageInfo.activities;
			ServiceInfo services[] = serviceInfo.services;
			String permissons[] = permissionInfo.requestedPermissions;

			// -100 is a sentinel that stays in place when the meta-data bundle is null or has no
			// int under key S[13], and both cases are reported.
			int metaValue = -100;
			if (appInfo.metaData != null)
				metaValue = appInfo.metaData.getInt(S[13], metaValue);
			if (metaValue == -100) {
				error.append(S[31]);
				error.append(S[11]);
			}
			if (activitys == null) {
				error.append(S[16]);
				Iterator<String> iter = SELF_COMPONENTS.iterator();
				while (iter.hasNext()) {
					String comKey = iter.next();
					error.append(SELF_COMPONENT_ERROR.get(comKey) + "\n");
				}
			} else {
				int count = activitys.length;
				for (int i = 0; i < count; i++) {
					injectedComponents.add(activitys[i].name);
				}
				// removeAll leaves only the required activities the manifest lacks. For example,
				// in strict mode with only S[33] declared, S[32] remains and its message is
				// appended.
				SELF_COMPONENTS.removeAll(injectedComponents);
				int remainSize = SELF_COMPONENTS.size();
				if (remainSize != 0) {
					error.append(S[16]);
					Iterator<String> iter = SELF_COMPONENTS.iterator();
					while (iter.hasNext()) {
						String comKey = iter.next();
						error.append(SELF_COMPONENT_ERROR.get(comKey) + "\n");
					}
				}
			}
			// A null or empty service list, or one where no service name starts with S[14],
			// appends the same multi-part service message.
			if (services == null) {
				error.append(S[22]);
				error.append(S[9]).append(S[10]).append(S[17]).append(S[29])
						.append(S[28]).append(S[8]).append(S[30]);
			} else {
				boolean found = false;
				if (services.length == 0) {
					error.append(S[22]);
					error.append(S[9]).append(S[10]).append(S[17]).append(S[29])
							.append(S[28]).append(S[8]).append(S[30]);
				} else {
					for (int i = 0; i < services.length; i++) {
						int pos = services[i].name.indexOf(S[14]);
						if (pos == 0) {
							found = true;
							break;
						}
						// Reached only at the last index without a match, because a match breaks
						// out first, so the message is appended at most once.
						if (i == services.length - 1 && !found) {
							error.append(S[22]);
							error.append(S[9]).append(S[10]).append(S[17]).append(S[29])
							.append(S[28]).append(S[8]).append(S[30]);
						}
					}
				}
			}
			if (permissons == null) {
				error.append(S[23]);
				Iterator<String> iter = SELF_PERMISSIONS.iterator();
				while (iter.hasNext()) {
					String per = iter.next();
					error.append(permissionHead + per + permissionTail + "\n");
				}
			} else {
				int count = permissons.length;
				for (int i = 0; i < count; i++) {
					injectedPermissions.add(permissons[i]);
				}
				// The same set difference as for activities: whatever remains is a permission the
				// app does not request.
				SELF_PERMISSIONS.removeAll(injectedPermissions);
				int remainSize = SELF_PERMISSIONS.size();
				if (remainSize != 0) {
					error.append(S[23]);
					Iterator<String> iter = SELF_PERMISSIONS.iterator();
					while (iter.hasNext()) {
						String per = iter.next();
						error.append(permissionHead + per + permissionTail
								+ "\n");
					}
				}
			}
		} catch (Exception e) {
			// Text appended before the exception is still logged and counted below.
			AdLogger.logError(S[7]);
		}
		AdLogger.logError(error.toString());
		return error.length() > 0;
	}

	/**
	 * Reads the whole file into memory in 4096-byte chunks. A null file logs S[1] and returns
	 * null, and any IOException, including a missing file, logs S[2] and returns null.
	 */
	@SuppressWarnings("resource")
	public static byte[] readFileBytes(File file) {
		if (file == null) {
			AdLogger.logMessage(S[1]);
			return null;
		}
		byte[] retVal = null;
		try {
			FileInputStream is = new FileInputStream(file);
			ByteArrayOutputStream os = new ByteArrayOutputStream(4096);
			byte[] buffer = new byte[4096];

			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}

			is.close();
			os.close();
			retVal = os.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			AdLogger.logMessage(S[2]);
		}

		return retVal;
	}

	/**
	 * True for null, empty or whitespace-only text; the null test comes first, so trim is never
	 * called on null.
	 */
	public static boolean isBlank(String s) {
		return null == s || "".equals(s) || s.trim().equals("");
	}

	/**
	 * Same as readFileBytes but with 1024-byte chunks, and a null file returns null without a log.
	 */
	@SuppressWarnings("resource")
	public static byte[] readFileBytesBuffered(File file) {
		if (file == null) {
			return null;
		}
		byte[] retVal = null;
		try {
			FileInputStream is = new FileInputStream(file);
			ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[1024];

			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}

			is.close();
			os.close();
			retVal = os.toByteArray();
		} catch (IOException e) {
			AdLogger.logMessage(S[2]);
		}

		return retVal;
	}

	/**
	 * Hashes the default-charset bytes of data with the algorithm named by S[5] and renders each
	 * digest byte in lower-case hex. Masking with 0xff maps negative bytes into 0..255, so byte -1
	 * becomes 255 and prints as ff. Returns null if getting the algorithm or hashing throws.
	 */
	public final static String digestHex(String data) {
		String result = null;
		try {
			StringBuffer sb = new StringBuffer();
			MessageDigest md = MessageDigest.getInstance(S[5]);
			md.update(data.getBytes());
			byte[] mdbyte = md.digest();

			for (int i = 0; i < mdbyte.length; i++) {
				int val = ((int) mdbyte[i]) & 0xff;
				if (val < 16)
					sb.append("");
				sb.append(Integer.toHexString(val));
			}
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Any exception, such as one from a null path, counts as the file not existing.
	 */
	public static boolean fileExists(String path) {
		try {
			File file = new File(path);
			if (file.exists()) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Deletes only regular files. Missing paths and directories are left alone, and both the
	 * delete result and any exception are ignored.
	 */
	public static void deleteFile(String path) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				return;
			}
			if (!file.isFile()) {
				return;
			}
			file.delete();
		} catch (Exception e) {
		}
	}

	/**
	 * Table of text that the whole class reads by index; each entry is decoded once during class
	 * initialisation and interned.
	 */
	private static final String[] S = new String[] {

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")), decode(toChars("")), decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")), decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")), decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")),

	decode(toChars("")), };

	/**
	 * Changes q in place and returns it as an interned String. XOR undoes itself, so a second pass
	 * over the result with the same keys gives back the input.
	 */
	private static String decode(char[] q) {
		// XOR each char with a repeating five-value key
		int cnt = q.length;

		for (int idx = 0; cnt > idx; ++idx) {
			char cs = q[idx];
			int k = 0;
			switch (idx % 5) {
			case 0:
				k = 0x6b;
				break;
			case 1:
				k = 0x11;
				break;
			case 2:
				k = 0x17;
				break;
			case 3:
				k = 0x6f;
				break;
			default:
				k = 0x7b;
				break;
			}
			// The cast back to char keeps all 16 bits, and because every key fits in one byte,
			// only the low byte of each char changes.
			q[idx] = (char) (k ^ cs);
		}
		return new String(q).intern();
	}

	/**
	 * Returns the string's chars. Arrays shorter than two get element 0 XORed with 0x7b here, and
	 * decode then XORs position 0 again with its own key.
	 */
	private static char[] toChars(String n) {
		char[] v = n.toCharArray();

		if (v.length < 2) {
			v[0] ^= 0x7b;
		}

		return v;
	}
}
