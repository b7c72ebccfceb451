/*
 * Keeps settings as key-value strings in a static Hashtable that load() fills from record 1 of the
 * "Prefs" store on the first call of any public method. putString and putInt change only that
 * table; nothing reaches the store until save() writes a count followed by UTF key and value
 * pairs. getInt parses the stored text, so a key that was never put makes Integer.parseInt fail on
 * null.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * The stored settings. put* change the values in memory, save() writes them all to the record
 * store "Prefs", and the first access reads back what an earlier run saved.
 */
public final class Prefs {

	/**
	 * Null until the first load() and set before its read, so the read runs once per run even when
	 * it failed.
	 */
	private static Hashtable values;

	/**
	 * True once a record has been read or written, which lets exists() tell whether any run saved
	 * the settings.
	 */
	private static boolean stored;

	private static void load() {
		if (values != null) {
			return;
		}
		values = new Hashtable();
		try {
			RecordStore rs = RecordStore.openRecordStore("Prefs", true);
			// A new store has no record, so the table stays empty and stored stays false.
			if (rs.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				int count = in.readInt();
				for (int i = 0; i < count; i++) {
					values.put(in.readUTF(), in.readUTF());
				}
				stored = true;
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean exists() {
		load();
		return stored;
	}

	public static void putInt(String key, int value) {
		putString(key, "" + value);
	}

	public static void putString(String key, String value) {
		load();
		values.put(key, value);
	}

	public static int getInt(String key) {
		return Integer.parseInt(getString(key));
	}

	public static String getString(String key) {
		load();
		return (String) values.get(key);
	}

	public static void save() {
		load();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(values.size());
			for (Enumeration e = values.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				out.writeUTF(key);
				out.writeUTF((String) values.get(key));
			}
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("Prefs", true);
			// The first save adds the record, which gets ID 1 in a new store; later saves replace
			// it.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
			stored = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
