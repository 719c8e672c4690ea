/*
 * Maps binlog type codes to enum constants and creates the event object that reads each type.
 * Types without a case of their own fall to SkipEvent. Post-header lengths live in a per-thread
 * map, filled either by setPostHeaderLengths from a format description's array or by
 * setFormatDescription from a JSON object of names. Both setters then record this thread's
 * Host.preVar value, so isInit can tell whether the lengths belong to the stream being read. A
 * thread must call one of the setters before getPostHeaderLength returns anything but -1.
 */
package net.bravatia.tams.common.binlog.self.constant;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.binlog.self.IEventRead;
import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.bean.Host;
import net.bravatia.tams.common.binlog.self.event.FormatDescription;
import net.bravatia.tams.common.binlog.self.event.GtidEvent;
import net.bravatia.tams.common.binlog.self.event.QueryEvent;
import net.bravatia.tams.common.binlog.self.event.RotateEvent;
import net.bravatia.tams.common.binlog.self.event.SkipEvent;
import net.bravatia.tams.common.binlog.self.event.StopEvent;
import net.bravatia.tams.common.binlog.self.event.TableMapEvent;
import net.bravatia.tams.common.binlog.self.event.XidEvent;
import net.bravatia.tams.common.binlog.self.event.rows.delete.DeleteRowsEventV1;
import net.bravatia.tams.common.binlog.self.event.rows.delete.DeleteRowsEventV2;
import net.bravatia.tams.common.binlog.self.event.rows.update.UpdateRowsEventV1;
import net.bravatia.tams.common.binlog.self.event.rows.update.UpdateRowsEventV2;
import net.bravatia.tams.common.binlog.self.event.rows.write.WriteRowsEventV1;
import net.bravatia.tams.common.binlog.self.event.rows.write.WriteRowsEventV2;
import net.bravatia.tams.common.thread.threadlocal.PerthreadManager;

/**
 * Binlog event types written by MySQL (1-42) and MariaDB (160-171). The post-header length of each
 * type comes from the format description event (or the defaults in
 * /conf/binlog/FormatDescription.properties); it is -1 until then.
 */
public enum EventType {
	UNKNOWN_EVENT(0),
	START_EVENT_V3(1),
	QUERY_EVENT(2),
	STOP_EVENT(3),
	ROTATE_EVENT(4),
	INTVAR_EVENT(5),
	LOAD_EVENT(6),
	SLAVE_EVENT(7),
	CREATE_FILE_EVENT(8),
	APPEND_BLOCK_EVENT(9),
	EXEC_LOAD_EVENT(10),
	DELETE_FILE_EVENT(11),
	NEW_LOAD_EVENT(12),
	RAND_EVENT(13),
	USER_VAR_EVENT(14),
	FORMAT_DESCRIPTION_EVENT(15),
	XID_EVENT(16),
	BEGIN_LOAD_QUERY_EVENT(17),
	EXECUTE_LOAD_QUERY_EVENT(18),
	TABLE_MAP_EVENT(19),
	PRE_GA_WRITE_ROWS_EVENT(20),
	PRE_GA_UPDATE_ROWS_EVENT(21),
	PRE_GA_DELETE_ROWS_EVENT(22),
	WRITE_ROWS_EVENT_V1(23),
	UPDATE_ROWS_EVENT_V1(24),
	DELETE_ROWS_EVENT_V1(25),
	INCIDENT_EVENT(26),
	HEARTBEAT_LOG_EVENT(27),
	IGNORABLE_LOG_EVENT(28),
	ROWS_QUERY_LOG_EVENT(29),
	WRITE_ROWS_EVENT(30),
	UPDATE_ROWS_EVENT(31),
	DELETE_ROWS_EVENT(32),
	GTID_EVENT(33),
	ANONYMOUS_GTID_EVENT(34),
	PREVIOUS_GTIDS_EVENT(35),
	TRANSACTION_CONTEXT_EVENT(36),
	VIEW_CHANGE_EVENT(37),
	XA_PREPARE_LOG_EVENT(38),
	PARTIAL_UPDATE_ROWS_EVENT(39),
	TRANSACTION_PAYLOAD_EVENT(40),
	HEARTBEAT_LOG_EVENT_V2(41),
	GTID_TAGGED_LOG_EVENT(42),
	// MariaDB
	ANNOTATE_ROWS_EVENT(160),
	BINLOG_CHECKPOINT_EVENT(161),
	MARIA_GTID_EVENT(162),
	GTID_LIST_EVENT(163),
	START_ENCRYPTION_EVENT(164),
	QUERY_COMPRESSED_EVENT(165),
	WRITE_ROWS_COMPRESSED_EVENT_V1(166),
	UPDATE_ROWS_COMPRESSED_EVENT_V1(167),
	DELETE_ROWS_COMPRESSED_EVENT_V1(168),
	WRITE_ROWS_COMPRESSED_EVENT(169),
	UPDATE_ROWS_COMPRESSED_EVENT(170),
	DELETE_ROWS_COMPRESSED_EVENT(171);

	/**
	 * Filled only by the static block below and read afterwards, so lookups from any thread see
	 * the same entries.
	 */
	private static final Map<Integer, EventType> CODES = new HashMap<>();
	/**
	 * Post-header lengths and the per-thread Host whose stream they were read for, kept per
	 * thread: threads reading servers whose format description events differ each keep their own.
	 */
	private static final ThreadLocal<Map<EventType, Integer>> postHeaderLengths = ThreadLocal
			.withInitial(() -> new EnumMap<EventType, Integer>(EventType.class));
	/**
	 * Holds the object PerthreadManager gave for Host.preVar when this thread last set its
	 * lengths; isInit compares against it by identity.
	 */
	private static final ThreadLocal<Object> initHost = new ThreadLocal<Object>();

	static {
		// All constants are built before this block runs, so values() is complete here; every code
		// is distinct, so no entry replaces another.
		for (EventType type : values()) {
			CODES.put(type.code, type);
		}
	}

	private final int code;

	EventType(int code) {
		this.code = code;
	}

	public int getPostHeaderLength() {
		// For example, before any setter runs on this thread TABLE_MAP_EVENT gives -1; after
		// setPostHeaderLengths with index 18 set to 8, it gives 8.
		return postHeaderLengths.get().getOrDefault(this, -1);
	}

	/**
	 * The type of a type code; a code that no server writes gives UNKNOWN_EVENT, whose body is
	 * skipped.
	 */
	public static EventType get(int code) {
		// Codes 43 to 159, codes above 171 and negative codes have no entry, so they map to
		// UNKNOWN_EVENT.
		EventType ret = CODES.get(code);
		return ret == null ? UNKNOWN_EVENT : ret;
	}

	/**
	 * Post-header lengths as a format description event lists them: index i holds type i + 1.
	 */
	public static void setPostHeaderLengths(int[] lengths) {
		// An array of 40 covers codes 1 to 40 only; types it does not reach, such as the MariaDB
		// codes from 160, keep their earlier length or -1. Entries whose code has no constant are
		// dropped.
		for (int i = 0; i < lengths.length; i++) {
			EventType type = CODES.get(i + 1);
			if (type != null) {
				postHeaderLengths.get().put(type, lengths[i]);
			}
		}
		// Set after the lengths are stored, so isInit with this thread's current Host turns true
		// only once the map is filled.
		initHost.set(PerthreadManager.getInstance().createValue(Host.preVar).get());
	}

	/**
	 * Post-header lengths by type name, e.g. {"TABLE_MAP_EVENT":8}.
	 */
	public static void setFormatDescription(JSONObject lengths) {
		for (String key : lengths.keySet()) {
			// valueOf throws IllegalArgumentException for a key that names no constant, which
			// stops the loop partway with the earlier keys already stored.
			postHeaderLengths.get().put(valueOf(key), lengths.getIntValue(key));
		}
		initHost.set(PerthreadManager.getInstance().createValue(Host.preVar).get());
	}

	/**
	 * True when the post-header lengths were read for this host's stream.
	 */
	public static boolean isInit(Host host) {
		// A null host is never initialised, and a different Host object for the same server does
		// not match, because the comparison is by identity.
		return host != null && host == initHost.get();
	}

	/**
	 * Builds the reader with a plain switch. GTID_EVENT and MARIA_GTID_EVENT share GtidEvent,
	 * while the PRE_GA, compressed and all other types, UNKNOWN_EVENT included, are read as
	 * SkipEvent.
	 */
	public IEventRead newInstNoReflect(EventBean event) {
		switch (this) {
		case FORMAT_DESCRIPTION_EVENT:
			return new FormatDescription(event);
		case QUERY_EVENT:
			return new QueryEvent(event);
		case STOP_EVENT:
			return new StopEvent(event);
		case ROTATE_EVENT:
			return new RotateEvent(event);
		case XID_EVENT:
			return new XidEvent(event);
		case TABLE_MAP_EVENT:
			return new TableMapEvent(event);
		case GTID_EVENT:
		case MARIA_GTID_EVENT:
			return new GtidEvent(event);
		case WRITE_ROWS_EVENT_V1:
			return new WriteRowsEventV1(event);
		case UPDATE_ROWS_EVENT_V1:
			return new UpdateRowsEventV1(event);
		case DELETE_ROWS_EVENT_V1:
			return new DeleteRowsEventV1(event);
		case WRITE_ROWS_EVENT:
			return new WriteRowsEventV2(event);
		case UPDATE_ROWS_EVENT:
			return new UpdateRowsEventV2(event);
		case DELETE_ROWS_EVENT:
			return new DeleteRowsEventV2(event);
		default:
			return new SkipEvent(event);
		}
	}
}
