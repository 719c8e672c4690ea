/*
 * Parses GTID set text into a list of intervals per source and encodes it in the binary layout
 * described above; toString writes the text back. Sources keep their input order.
 */
package net.bravatia.tams.common.binlog.self;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A MySQL GTID set (uuid:1-5:7-9,uuid2:1-3) in the binary form that COM_BINLOG_DUMP_GTID sends:
 * number of sources, then per source the 16 uuid bytes, the number of intervals and each interval
 * as start and end + 1, all 8-byte little-endian.
 */
public class GtidSet {
	private final Map<String, List<long[]>> sets = new LinkedHashMap<>();

	public GtidSet(String gtidSet) {
		if (gtidSet == null) {
			return;
		}
		// Line breaks are removed first, so multi-line output from show master status parses as
		// one set.
		for (String element : gtidSet.replace("\n", "").split(",")) {
			String[] parts = element.trim().split(":");
			// An element without intervals is skipped.
			if (parts.length < 2) {
				continue;
			}
			List<long[]> intervals = new ArrayList<>();
			for (int i = 1; i < parts.length; i++) {
				String[] range = parts[i].split("-");
				long start = Long.parseLong(range[0].trim());
				// A single number such as "7" gives start = end = 7; "1-5" becomes the half-open
				// interval [1, 6).
				long end = Long.parseLong(range[range.length - 1].trim());
				intervals.add(new long[] { start, end + 1 });
			}
			// The uuid is lower-cased as the key, so a repeated uuid, in any case, replaces the
			// earlier entry.
			sets.put(parts[0].trim().toLowerCase(), intervals);
		}
	}

	public byte[] encode() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeLong(out, sets.size());
		for (Map.Entry<String, List<long[]>> entry : sets.entrySet()) {
			String hex = entry.getKey().replace("-", "");
			// The 32 hex digits left after removing dashes give the 16 uuid bytes; a shorter
			// string throws.
			for (int i = 0; i < 32; i += 2) {
				out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
			}
			writeLong(out, entry.getValue().size());
			for (long[] interval : entry.getValue()) {
				writeLong(out, interval[0]);
				writeLong(out, interval[1]);
			}
		}
		return out.toByteArray();
	}

	private static void writeLong(ByteArrayOutputStream out, long value) {
		for (int i = 0; i < 8; i++) {
			// Little-endian: byte i holds bits 8i to 8i+7, so 2 is written as 02 followed by seven
			// zero bytes.
			out.write((int) (value >>> (8 * i)) & 0xff);
		}
	}

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		for (Map.Entry<String, List<long[]>> entry : sets.entrySet()) {
			ret.append(ret.length() == 0 ? "" : ",").append(entry.getKey());
			for (long[] interval : entry.getValue()) {
				// Subtracting one restores the inclusive end, so "uuid:7" prints as "uuid:7-7".
				ret.append(':').append(interval[0]).append('-').append(interval[1] - 1);
			}
		}
		return ret.toString();
	}
}
