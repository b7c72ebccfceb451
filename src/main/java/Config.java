import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The highscore lists, kept in the record store "Config" as record list + 1. Lists 0 to 7 are
 * the local lists of ramps 1 to 8 and list 8 the local overall list; lists 9 to 17 are the same
 * nine as online lists. names and scores hold the current list, ten entries, best first; a score
 * is text holding an int in tenths.
 */
public final class Config {

	public String[] names = new String[10];

	public String[] scores = new String[10];

	public Config() {
		clear(0);
	}

	/**
	 * Makes list i the current one.
	 */
	public void select(int list) {
		read(list, names, scores);
	}

	/**
	 * Writes the current arrays back as list i.
	 */
	public void store(int list) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < names.length; i++) {
				out.writeUTF(names[i]);
				out.writeUTF(scores[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("Config", true);
			// Lists not yet written are added empty, so that record list + 1 exists.
			while (rs.getNumRecords() < list + 1) {
				rs.addRecord(null, 0, 0);
			}
			rs.setRecord(list + 1, data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells whether the score would enter the top ten of the list.
	 */
	public boolean isRecord(int score, int list) {
		String[] n = new String[10];
		String[] s = new String[10];
		read(list, n, s);
		return score > Integer.parseInt(s[s.length - 1]);
	}

	/**
	 * Puts the entry into its place in the list; the entries below move down one and the last
	 * drops off.
	 */
	public void store(String name, int score, int list) {
		select(list);
		int place = 0;
		while (place < scores.length && Integer.parseInt(scores[place]) >= score) {
			place++;
		}
		if (place == scores.length) {
			return;
		}
		for (int i = scores.length - 1; i > place; i--) {
			names[i] = names[i - 1];
			scores[i] = scores[i - 1];
		}
		names[place] = name;
		scores[place] = "" + score;
		store(list);
	}

	/**
	 * Empties the current arrays; the stored list stays as it is.
	 */
	public void clear(int list) {
		for (int i = 0; i < names.length; i++) {
			names[i] = "";
			scores[i] = "0";
		}
	}

	private void read(int list, String[] n, String[] s) {
		for (int i = 0; i < n.length; i++) {
			n[i] = "";
			s[i] = "0";
		}
		try {
			RecordStore rs = RecordStore.openRecordStore("Config", true);
			if (rs.getNumRecords() >= list + 1 && rs.getRecordSize(list + 1) > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(list + 1)));
				for (int i = 0; i < n.length; i++) {
					n[i] = in.readUTF();
					s[i] = in.readUTF();
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
