/*
 * Integration test against a live MariaDB server. The setup commits three transactions on a table
 * of many column types and records each GTID, the position after the first commit and the binlog
 * file's path. The tests read that file with BinglogReadByFile into a Collect sender and check the
 * row images, GTID and position limits, and a minimal row image. They also check a copy with
 * checksums stripped, isolation from another thread's post-header lengths, the protobuf form,
 * refusal of a non-binlog file and how Task builds senders. Every test depends on the setup having
 * run on a host that can read the server's data directory.
 */
package net.bravatia.tams.common.binlog.self.reader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.JdbcUtil;
import net.bravatia.tams.common.binlog.sender.impl.LogFile;
import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.SendBean;
import net.bravatia.tams.common.binlog.self.bean.SendRow;
import net.bravatia.tams.common.binlog.self.bean.Task;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.constant.Checksum;
import net.bravatia.tams.common.binlog.self.constant.EventType;
import net.bravatia.tams.common.binlog.self.proto.SendObjProto;
import net.bravatia.tams.common.binlog.self.sender.Collect;
import net.bravatia.tams.common.binlog.self.sender.ISender;
import net.bravatia.tams.common.constant.OptType;

/**
 * Writes two transactions to a table of many column types on the MariaDB server named by the
 * zorro.host.* settings, then reads the server's binlog file.
 */
public class BinglogReadByFileTest {
	/**
	 * The database is created if missing, and the table is dropped and rebuilt on every run.
	 */
	private static final String DB = "tams_binfile";
	private static File binlog;
	/**
	 * gtid1 covers the two inserts, gtid2 the update and delete, and gtid3 the minimal-image
	 * update.
	 */
	private static String gtid1;
	private static String gtid2;
	private static String gtid3;
	/**
	 * Binlog position right after the first commit, used as an end position.
	 */
	private static long posAfterInsert;

	@BeforeAll
	static void writeBinlog() throws Exception {
		String url = String.format("jdbc:mysql://%s:%s/?useSSL=false", Conf.get("zorro.host.ip"), Conf.get("zorro.host.port"));
		try (Connection conn = JdbcUtil.getConnection("com.mysql.jdbc.Driver", url, Conf.get("zorro.host.user"), Conf.get("zorro.host.pwd"));
				Statement st = conn.createStatement()) {
			// UTC session time zone, so the TIMESTAMP(3) value '2024-05-06 07:08:09.120' is stored
			// as 1714979289120 ms, the value asserted later.
			st.execute("SET time_zone='+00:00'");
			st.execute("CREATE DATABASE IF NOT EXISTS " + DB);
			st.execute("DROP TABLE IF EXISTS " + DB + ".coltypes");
			st.execute("CREATE TABLE " + DB + ".coltypes (id INT PRIMARY KEY, tiny TINYINT, small SMALLINT, med MEDIUMINT,"
					+ " big BIGINT, f FLOAT, dbl DOUBLE, dec1 DECIMAL(12,3), dec2 DECIMAL(30,10), vc VARCHAR(50), vclong VARCHAR(300), ch CHAR(5),"
					+ " txt TEXT, bl BLOB, dt DATETIME, dt6 DATETIME(6), ts TIMESTAMP(3) NULL, d DATE, t TIME, t3 TIME(3), y YEAR,"
					+ " e ENUM('a','b','c'), s SET('x','y','z'), b BIT(10))");
			// With autocommit off, each group of statements up to commit() forms one transaction
			// with one GTID.
			conn.setAutoCommit(false);
			// The values cover negative small integers, a MEDIUMINT above 16 bits, a BIGINT of
			// 2^53+1, a DECIMAL of 30 digits, multi-byte characters, a VARCHAR longer than 255 and
			// fractional seconds.
			st.execute("INSERT INTO " + DB + ".coltypes VALUES (1, -5, -300, 70000, 9007199254740993, 1.5, -2.25, -1234.567,"
					+ " 12345678901234567890.0123456789, '中文abc', REPEAT('x', 280), 'ab', 'some text', x'00ff10',"
					+ " '2024-02-29 23:59:58', '2024-03-01 01:02:03.123456', '2024-05-06 07:08:09.120', '1999-12-31', '12:34:56',"
					+ " '01:02:03.500', 2024, 'b', 'x,z', b'1000000001')");
			// Every column but id is null here, which exercises the null bitmap.
			st.execute("INSERT INTO " + DB + ".coltypes (id) VALUES (2)");
			conn.commit();
			gtid1 = lastGtid(st);
			// Column 2 of SHOW MASTER STATUS is the position and column 1 the file name.
			posAfterInsert = masterStatus(st).getLong(2);
			st.execute("UPDATE " + DB + ".coltypes SET vc='changed', dec1=0.5, tiny=NULL WHERE id=1");
			st.execute("DELETE FROM " + DB + ".coltypes WHERE id=2");
			conn.commit();
			gtid2 = lastGtid(st);
			// a minimal row image: the key before, the changed columns after
			st.execute("SET SESSION binlog_row_image='MINIMAL'");
			st.execute("UPDATE " + DB + ".coltypes SET small=NULL, dbl=3.5 WHERE id=1");
			conn.commit();
			gtid3 = lastGtid(st);
			// Assumes the server's data directory is /var/lib/mysql on the machine running the
			// test.
			binlog = new File("/var/lib/mysql", masterStatus(st).getString(1));
		}
	}

	private static String lastGtid(Statement st) throws Exception {
		ResultSet rs = st.executeQuery("SELECT @@last_gtid");
		rs.next();
		return rs.getString(1);
	}

	/**
	 * Returns the result set on its first row; the next query on the same Statement closes it.
	 */
	private static ResultSet masterStatus(Statement st) throws Exception {
		ResultSet rs = st.executeQuery("SHOW MASTER STATUS");
		rs.next();
		return rs;
	}

	/**
	 * Both bounds are GTIDs, and the tests expect the transactions of both gtid1 and gtid2 to be
	 * read.
	 */
	private static BinglogReadByFile reader(File file, Checksum checksum, Collect collect) throws Exception {
		BinglogReadByFile reader = new BinglogReadByFile(file, DB, "coltypes", checksum, collect);
		reader.setBeginGtid(gtid1);
		reader.setEndGtid(gtid2);
		return reader;
	}

	/**
	 * A column whose value is null maps to null instead of its client text; LinkedHashMap keeps
	 * the column order.
	 */
	private static Map<String, String> values(List<ICol> cols) {
		Map<String, String> ret = new LinkedHashMap<>();
		for (ICol col : cols) {
			ret.put(col.getColName(), col.getValue() == null ? null : col.getClient());
		}
		return ret;
	}

	@Test
	void readsRowChangesFromTheServersBinlog() throws Exception {
		Collect collect = new Collect();
		BinglogReadByFile reader = reader(binlog, Checksum.CRC32, collect);
		// Offset 4 skips the 4-byte file header that precedes the first event.
		reader.read(4);
		reader.close();

		CountNum count = reader.getCountNum();
		// Insert, update and delete counts: the two inserts of gtid1, then one update and one
		// delete from gtid2.
		assertEquals(Arrays.asList(2L, 1L, 1L), Arrays.asList(count.getInsertNum(), count.getUpdateNum(), count.getDeleteNum()));
		assertEquals(4, collect.beans.size());
		assertEquals(Arrays.asList(OptType.insert, OptType.insert, OptType.update, OptType.delete),
				Arrays.asList(collect.beans.get(0).getOptType(), collect.beans.get(1).getOptType(), collect.beans.get(2).getOptType(),
						collect.beans.get(3).getOptType()));
		for (SendBean bean : collect.beans) {
			assertEquals(gtid1.equals(bean.getGtid()) || gtid2.equals(bean.getGtid()), true);
			assertEquals("coltypes", bean.getTableMapBean().getTableName());
		}

		// every column type, by the name information_schema gives
		Map<String, String> row1 = values(collect.beans.get(0).getRows().get(0).getBefore());
		Map<String, String> expected = new LinkedHashMap<>();
		// ENUM comes back as its index ('b' gives 2) and SET as a bitmask ('x,z' gives 1+4=5).
		// BIT(10) b'1000000001' gives 512+1=513, DATE gives midnight, and DATETIME(6) text has no
		// fraction.
		String[] kv = { "id", "1", "tiny", "-5", "small", "-300", "med", "70000", "big", "9007199254740993", "f", "1.5", "dbl", "-2.25",
				"dec1", "-1234.567", "dec2", "12345678901234567890.0123456789", "vc", "中文abc", "vclong", "x".repeat(280), "ch", "ab",
				"txt", "some text", "dt", "2024-02-29 23:59:58", "dt6", "2024-03-01 01:02:03", "d", "1999-12-31 00:00:00", "y", "2024",
				"e", "2", "s", "5", "b", "513" };
		for (int i = 0; i < kv.length; i += 2) {
			expected.put(kv[i], kv[i + 1]);
		}
		for (Map.Entry<String, String> entry : expected.entrySet()) {
			assertEquals(entry.getValue(), row1.get(entry.getKey()), entry.getKey());
		}
		// Index 13 is bl and index 16 is ts, counting from id at 0 in the CREATE TABLE order.
		ICol bl = collect.beans.get(0).getRows().get(0).getBefore().get(13);
		assertArrayEquals(new byte[] { 0, (byte) 0xff, 0x10 }, (byte[]) bl.getValue());
		ICol ts = collect.beans.get(0).getRows().get(0).getBefore().get(16);
		assertEquals(1714979289120L, ((java.sql.Timestamp) ts.getValue()).getTime());
		// Only the end of the TIME text is checked; the .500 of t3 does not appear in it.
		assertTrue(row1.get("t").endsWith("12:34:56"));
		assertTrue(row1.get("t3").endsWith("01:02:03"));

		// null bitmap: row 2 has only its id
		Map<String, String> row2 = values(collect.beans.get(1).getRows().get(0).getBefore());
		assertEquals("2", row2.get("id"));
		// The table has 24 columns, and each one is present even when null.
		assertEquals(24, row2.size());
		row2.remove("id");
		assertTrue(row2.values().stream().allMatch(v -> v == null), row2.toString());

		// update: before and after images
		SendRow update = collect.beans.get(2).getRows().get(0);
		assertEquals("中文abc", values(update.getBefore()).get("vc"));
		assertEquals("changed", values(update.getAfter()).get("vc"));
		assertEquals("-5", values(update.getBefore()).get("tiny"));
		assertNull(values(update.getAfter()).get("tiny"));
		// DECIMAL(12,3) keeps its scale, so 0.5 comes back as 0.500.
		assertEquals("0.500", values(update.getAfter()).get("dec1"));
		assertEquals("2", values(collect.beans.get(3).getRows().get(0).getBefore()).get("id"));
		// A delete carries only a before image.
		assertNull(collect.beans.get(3).getRows().get(0).getAfter());
	}

	@Test
	void endPosStopsBeforeLaterEvents() throws Exception {
		Collect collect = new Collect();
		BinglogReadByFile reader = new BinglogReadByFile(binlog, DB, "coltypes", Checksum.CRC32, collect);
		reader.setBeginGtid(gtid1);
		// The end position set after the first commit stops the read after the two inserts.
		reader.setEndPos(posAfterInsert);
		reader.read(4);
		reader.close();
		assertEquals(2, collect.beans.size());
		assertTrue(collect.beans.stream().allMatch(b -> b.getOptType() == OptType.insert));
	}

	@Test
	void endGtidAloneReadsFromTheStart() throws Exception {
		Collect collect = new Collect();
		BinglogReadByFile reader = new BinglogReadByFile(binlog, DB, "coltypes", Checksum.CRC32, collect);
		// With no begin GTID the read starts at the first event, and the last bean is expected to
		// carry gtid1.
		reader.setEndGtid(gtid1);
		reader.read(4);
		reader.close();
		assertFalse(collect.beans.isEmpty());
		assertEquals(gtid1, collect.beans.get(collect.beans.size() - 1).getGtid());
	}

	@Test
	void readsAMinimalRowImage() throws Exception {
		Collect collect = new Collect();
		BinglogReadByFile reader = new BinglogReadByFile(binlog, DB, "coltypes", Checksum.CRC32, collect);
		// gtid3 with no end bound leaves only the minimal-image update.
		reader.setBeginGtid(gtid3);
		reader.read(4);
		reader.close();
		assertEquals(1, collect.beans.size());
		Map<String, String> after = new LinkedHashMap<>();
		after.put("small", null);
		after.put("dbl", "3.5");
		// The after image holds exactly the two changed columns, while the before image still
		// carries the key.
		assertEquals(after, values(collect.beans.get(0).getRows().get(0).getAfter()));
		assertEquals("1", values(collect.beans.get(0).getRows().get(0).getBefore()).get("id"));
	}

	@Test
	void readsAFileWithoutChecksums(@TempDir Path dir) throws Exception {
		File plain = dir.resolve("plain-bin.000001").toFile();
		// The copy has no checksums, and reading it with Checksum.NONE must give the same four
		// beans as the original read with CRC32.
		stripChecksums(binlog, plain);
		Collect withCrc = new Collect();
		BinglogReadByFile reader = reader(binlog, Checksum.CRC32, withCrc);
		reader.read(4);
		reader.close();
		Collect without = new Collect();
		reader = reader(plain, Checksum.NONE, without);
		reader.read(4);
		reader.close();
		assertEquals(4, without.beans.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(withCrc.beans.get(i).toProto(), without.beans.get(i).toProto());
		}
	}

	@Test
	void anotherThreadsFormatDescriptionLeavesThisReadAlone() throws Exception {
		Collect alone = new Collect();
		BinglogReadByFile reader = reader(binlog, Checksum.CRC32, alone);
		reader.read(4);
		reader.close();
		// after each batch, another thread reads the format description of a server with other lengths
		Collect collect = new Collect() {
			@Override
			public Result sendMsg(SendBean sendBean) {
				int[] lengths = new int[40];
				Arrays.fill(lengths, 6);
				Thread other = new Thread(() -> EventType.setPostHeaderLengths(lengths));
				other.start();
				try {
					// Joining makes the other thread's write finish before the bean is collected.
					other.join();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return super.sendMsg(sendBean);
			}
		};
		reader = reader(binlog, Checksum.CRC32, collect);
		reader.read(4);
		reader.close();
		assertEquals(4, collect.beans.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(alone.beans.get(i).toProto(), collect.beans.get(i).toProto());
		}
	}

	@Test
	void sendBeanRoundTripsThroughProtobuf() throws Exception {
		Collect collect = new Collect();
		BinglogReadByFile reader = reader(binlog, Checksum.CRC32, collect);
		reader.read(4);
		reader.close();
		SendBean update = collect.beans.get(2);
		// Serialised and parsed back, so the checks below see what a receiver would see.
		SendObjProto.SendObj proto = SendObjProto.SendObj.parseFrom(update.toProto().toByteArray());
		assertEquals(DB, proto.getDb());
		assertEquals("coltypes", proto.getTb());
		assertEquals(SendObjProto.SendObj.OptType.update, proto.getOptType());
		assertEquals(gtid2, proto.getGtid());
		// Index 9 of the after image is vc.
		SendObjProto.Col vc = proto.getRows(0).getAfter(9);
		assertEquals("vc", vc.getColName());
		assertEquals(SendObjProto.Col.ColumnType.VARCHAR, vc.getColType());
		assertEquals("changed", vc.getValue());
		// Index 7 of the before image is dec1; its proto value must equal the client text.
		assertEquals(update.toSendObj().getRows().get(0).getBefore().get(7).getClient(), proto.getRows(0).getBefore(7).getValue());
		assertEquals(24, proto.getRows(0).getBeforeCount());
		update.setGtid(null); // a dump without GTIDs (gtid_mode OFF, MariaDB) still sends, gtid unset
		assertEquals("", update.toProto().getGtid());
	}

	@Test
	void refusesAFileThatIsNoBinlog(@TempDir Path dir) throws Exception {
		File other = dir.resolve("other.bin").toFile();
		Files.write(other.toPath(), "not a binlog file".getBytes());
		// The constructor without db and table, used only to check the file header.
		BinglogReadByFile reader = new BinglogReadByFile(other, Checksum.CRC32, new Collect());
		Result ret = reader.checkHead();
		reader.close();
		assertFalse(ret.isSuc());
		// The failure message names the file.
		assertTrue(ret.getMessage().contains("other.bin"), ret.getMessage());
	}

	@Test
	void taskBuildsTheNamedSenders() {
		Task task = new Task();
		task.setId("t3");
		// The "log" sender is a LogFile, and a second getSenders call returns the same instance.
		task.setSenderEnum("log");
		List<ISender> senders = task.getSenders();
		assertEquals(1, senders.size());
		assertTrue(senders.get(0) instanceof LogFile);
		assertSame(senders.get(0), task.getSenders().get(0));
		task = new Task();
		task.setSenderEnum("no");
		// "no" adds no sender, and the class name that cannot be found is left out, so two senders
		// remain in the listed order.
		task.setSenderOther(Collect.class.getName() + ",no.such.Sender,log");
		senders = task.getSenders();
		assertEquals(2, senders.size());
		assertTrue(senders.get(0) instanceof Collect);
		assertTrue(senders.get(1) instanceof LogFile);
	}

	/**
	 * Copies a CRC32 binlog without the 4 checksum bytes of each event, with sizes and positions
	 * set to match, and the format description saying "no checksum".
	 */
	private static void stripChecksums(File from, File to) throws Exception {
		byte[] in = Files.readAllBytes(from.toPath());
		try (RandomAccessFile out = new RandomAccessFile(to, "rw")) {
			out.write(in, 0, 4);
			int pos = 4;
			// Each event begins with a 19-byte header holding the type at offset 4, the size at
			// offset 9 and the next position at offset 13. The loop stops when fewer than 19 bytes
			// remain or the last event is cut short.
			while (pos + 19 <= in.length) {
				int size = (int) le(in, pos + 9, 4);
				if (pos + size > in.length) {
					break;
				}
				// Drops the event's last 4 bytes, which hold the CRC32.
				byte[] event = Arrays.copyOfRange(in, pos, pos + size - 4);
				putLe(event, 9, event.length);
				// The next position is the output offset right after this event, computed before
				// it is written.
				putLe(event, 13, out.getFilePointer() + event.length);
				// Type 15 is the format description; once the checksum is cut, its last byte is
				// the checksum algorithm, and 0 marks none.
				if (event[4] == 15) {
					event[event.length - 1] = 0;
				}
				out.write(event);
				pos += size;
			}
		}
	}

	/**
	 * Reads len bytes little-endian, least significant first; bytes 10 00 00 00 give 16.
	 */
	private static long le(byte[] b, int off, int len) {
		long ret = 0;
		for (int i = len - 1; i >= 0; i--) {
			ret = (ret << 8) | (b[off + i] & 0xff);
		}
		return ret;
	}

	/**
	 * Writes the low 4 bytes little-endian, and any higher bits are dropped.
	 */
	private static void putLe(byte[] b, int off, long value) {
		for (int i = 0; i < 4; i++) {
			b[off + i] = (byte) (value >>> (8 * i));
		}
	}
}
