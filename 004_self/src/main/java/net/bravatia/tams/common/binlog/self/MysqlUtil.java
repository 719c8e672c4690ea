package net.bravatia.tams.common.binlog.self;

import java.util.HashMap;
import java.util.Map;

/**
 * GTID helpers. A GTID set is a comma list of MySQL elements (uuid:1-5:7) or MariaDB GTIDs
 * (domain-server-sequence); one GTID is a set of one element.
 */
public abstract class MysqlUtil {

	/**
	 * Compares two GTID sets by the highest number each holds for every source of gtidSetB (MySQL:
	 * the uuid, MariaDB: the domain). 0 when all are equal, 1 when gtidSetA reaches at least as far
	 * everywhere and further somewhere, otherwise -1.
	 */
	public static int compare(String gtidSetA, String gtidSetB) {
		Map<String, Long> maxA = maxBySource(gtidSetA);
		Map<String, Long> maxB = maxBySource(gtidSetB);
		int ret = 0;
		// Sources found only in gtidSetA are not visited, so they never make the result 1.
		for (Map.Entry<String, Long> entry : maxB.entrySet()) {
			// A source that gtidSetA lacks counts as 0, so any positive number for it in gtidSetB
			// gives -1.
			long a = maxA.containsKey(entry.getKey()) ? maxA.get(entry.getKey()) : 0L;
			if (a < entry.getValue()) {
				return -1;
			} else if (a > entry.getValue()) {
				ret = 1;
			}
		}
		return ret;
	}

	private static Map<String, Long> maxBySource(String gtidSet) {
		Map<String, Long> ret = new HashMap<>();
		if (gtidSet == null) {
			return ret;
		}
		// Newlines are dropped, so a set wrapped over lines splits the same as one line.
		for (String element : gtidSet.replace("\n", "").split(",")) {
			element = element.trim();
			if (element.isEmpty()) {
				continue;
			}
			String source;
			long max;
			int colon = element.indexOf(':');
			if (colon > 0) {
				source = element.substring(0, colon).toLowerCase();
				// Only the last interval is read: uuid:1-5:7 gives 7.
				String[] range = element.substring(element.lastIndexOf(':') + 1).split("-");
				max = Long.parseLong(range[range.length - 1].trim());
			} else {
				// MariaDB 0-1-100 gives source 0 (the domain) and 100; the server part is not
				// kept.
				String[] parts = element.split("-");
				source = parts[0];
				max = Long.parseLong(parts[parts.length - 1]);
			}
			// Several elements for one source keep the largest number.
			ret.merge(source, max, (a, b) -> Math.max(a, b));
		}
		return ret;
	}
}
