package net.bravatia.tams.stubs.doris;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for Apache Doris (no package of it can be had here), for 007_doris. MariaDB holds the tables; a Doris
 * database is a MariaDB database of the same name.
 * <ul>
 * <li>FE: a MySQL-protocol proxy in front of MariaDB. Every byte passes through, except the Doris-only statements,
 * which are rewritten into MariaDB's SQL: {@code SET show_hidden_columns=x} sets the session variable
 * {@code @show_hidden_columns}; {@code DESC t} lists the columns without the hidden {@code __DORIS_*} ones unless that
 * variable is true; {@code ALTER TABLE t ENABLE FEATURE 'BATCH_DELETE'} adds the hidden column
 * {@code __DORIS_DELETE_SIGN__}; in other ALTER TABLE statements the aggregation keywords (REPLACE, SUM, MIN, MAX,
 * REPLACE_IF_NOT_NULL) are dropped, the type {@code string} becomes {@code text}, and adding a column that exists fails
 * with Doris's text "Can not add column which already exists in base table".</li>
 * <li>BE: {@code PUT /api/{db}/{tb}/_stream_load} (Basic authentication as a MariaDB user, headers label, format=json,
 * strip_outer_array, merge_type=APPEND): the JSON rows are written in one transaction with REPLACE INTO (a later row
 * of the same key replaces the stored one; JSON fields that are no column are ignored, missing columns take their
 * default); the answer is Doris's JSON (Status Success, Fail, or Label Already Exists for a label used before).</li>
 * </ul>
 * Start: {@code java -cp ... net.bravatia.tams.stubs.doris.DorisStandIn [fePort] [bePort] [mariadbHost:port]}
 * (default 19630, 19640, 127.0.0.1:3306; 127.0.0.1 only).
 */
public class DorisStandIn {
	private static final int CI = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	private static final Pattern SET_HIDDEN = Pattern.compile("\\s*SET\\s+show_hidden_columns\\s*=\\s*(\\w+)\\s*;?\\s*", CI);
	private static final Pattern DESC = Pattern.compile("\\s*DESC(?:RIBE)?\\s+(.+?)\\s*;?\\s*", CI);
	private static final Pattern BATCH_DELETE = Pattern.compile("\\s*ALTER\\s+TABLE\\s+(.+?)\\s+ENABLE\\s+FEATURE\\s+'BATCH_DELETE'\\s*;?\\s*", CI);
	private static final Pattern ALTER = Pattern.compile("\\s*ALTER\\s+TABLE\\s", CI);
	private static final Pattern QUOTED = Pattern.compile("'(?:[^'\\\\]|\\\\.)*'|`[^`]*`|\"(?:[^\"\\\\]|\\\\.)*\"", Pattern.DOTALL);
	private static final Pattern AGG = Pattern.compile("\\s(?:REPLACE_IF_NOT_NULL|REPLACE|SUM|MIN|MAX)\\b", CI);
	private static final Pattern STRING = Pattern.compile("\\bstring\\b", CI);

	private final String upHost;
	private final int upPort;
	private final Set<String> labels = ConcurrentHashMap.newKeySet();
	private final AtomicLong txnId = new AtomicLong();
	private ServerSocket fe;
	private HttpServer be;

	public DorisStandIn(String upHost, int upPort) {
		this.upHost = upHost;
		this.upPort = upPort;
	}

	public static void main(String[] args) throws Exception {
		String[] up = (args.length > 2 ? args[2] : "127.0.0.1:3306").split(":");
		DorisStandIn doris = new DorisStandIn(up[0], Integer.parseInt(up[1]));
		int fePort = doris.startFe(args.length > 0 ? Integer.parseInt(args[0]) : 19630);
		int bePort = doris.startBe(args.length > 1 ? Integer.parseInt(args[1]) : 19640);
		System.out.println("doris stand-in: fe 127.0.0.1:" + fePort + " be 127.0.0.1:" + bePort + " on mariadb " + up[0] + ":" + up[1]);
		Thread.currentThread().join();
	}

	/** Starts the FE (MySQL protocol) on the port (0: a free one); returns the port. */
	public int startFe(int port) throws IOException {
		fe = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(new Runnable() {
			@Override
			public void run() {
				while (!fe.isClosed()) {
					try {
						final Socket client = fe.accept();
						daemon(new Runnable() {
							@Override
							public void run() {
								proxy(client);
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		return fe.getLocalPort();
	}

	/** Starts the BE (stream load over http) on the port (0: a free one); returns the port. */
	public int startBe(int port) throws IOException {
		be = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		be.createContext("/api/", ex -> streamLoad(ex));
		be.setExecutor(Executors.newCachedThreadPool());
		be.start();
		return be.getAddress().getPort();
	}

	public void stop() throws IOException {
		if (fe != null) {
			fe.close();
		}
		if (be != null) {
			be.stop(0);
		}
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		thread.start();
	}

	private void proxy(final Socket client) {
		try (Socket server = new Socket(upHost, upPort)) {
			copyInBackground(server, client);
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = server.getOutputStream();
			byte[] head = new byte[4];
			while (true) {
				in.readFully(head);
				byte[] payload = new byte[(head[0] & 0xff) | (head[1] & 0xff) << 8 | (head[2] & 0xff) << 16];
				in.readFully(payload);
				// COM_QUERY (command byte 3, first packet of a command)
				if (head[3] == 0 && payload.length > 0 && payload[0] == 3) {
					String sql = new String(payload, 1, payload.length - 1, StandardCharsets.UTF_8);
					String mariadb = rewrite(sql);
					if (!mariadb.equals(sql)) {
						byte[] text = mariadb.getBytes(StandardCharsets.UTF_8);
						payload = new byte[text.length + 1];
						payload[0] = 3;
						System.arraycopy(text, 0, payload, 1, text.length);
						head[0] = (byte) payload.length;
						head[1] = (byte) (payload.length >> 8);
						head[2] = (byte) (payload.length >> 16);
					}
				}
				out.write(head);
				out.write(payload);
				out.flush();
			}
		} catch (IOException e) {
			// the client or the server closed the connection
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	private static void copyInBackground(final Socket from, final Socket to) {
		daemon(new Runnable() {
			@Override
			public void run() {
				byte[] buff = new byte[65536];
				try {
					InputStream in = from.getInputStream();
					for (int n; (n = in.read(buff)) >= 0;) {
						to.getOutputStream().write(buff, 0, n);
					}
				} catch (IOException e) {
					// closed
				}
				try {
					to.close();
				} catch (IOException e) {
					// closed already
				}
			}
		});
	}

	/** The MariaDB statement for a statement sent to Doris (unchanged when MariaDB takes it as it is). */
	static String rewrite(String sql) {
		Matcher m = SET_HIDDEN.matcher(sql);
		if (m.matches()) {
			return "SET @show_hidden_columns = " + m.group(1);
		}
		m = DESC.matcher(sql);
		if (m.matches()) {
			return "SHOW COLUMNS FROM " + m.group(1) + " WHERE Field NOT LIKE '\\_\\_DORIS\\_%' OR @show_hidden_columns";
		}
		m = BATCH_DELETE.matcher(sql);
		if (m.matches()) {
			return "ALTER TABLE " + m.group(1) + " ADD COLUMN __DORIS_DELETE_SIGN__ TINYINT NOT NULL DEFAULT 0";
		}
		if (!ALTER.matcher(sql).lookingAt()) {
			return sql;
		}
		StringBuilder ret = new StringBuilder();
		m = QUOTED.matcher(sql);
		int from = 0;
		while (m.find()) {
			ret.append(plainDdl(sql.substring(from, m.start()))).append(m.group());
			from = m.end();
		}
		// a column that is there already gets Doris's error text
		return "BEGIN NOT ATOMIC DECLARE EXIT HANDLER FOR 1060 SIGNAL SQLSTATE '42S21' SET MESSAGE_TEXT = "
				+ "'Can not add column which already exists in base table'; " + ret.append(plainDdl(sql.substring(from))).toString().replaceFirst(";\\s*$", "")
				+ "; END";
	}

	private static String plainDdl(String part) {
		return STRING.matcher(AGG.matcher(part).replaceAll(" ")).replaceAll("text");
	}

	private void streamLoad(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/");
		String label = ex.getRequestHeaders().getFirst("label");
		label = label == null ? UUID.randomUUID().toString() : label;
		JSONObject ret = new JSONObject(true);
		ret.put("TxnId", txnId.incrementAndGet());
		ret.put("Label", label);
		int status = 200;
		if (!"PUT".equals(ex.getRequestMethod()) || path.length != 5 || !"_stream_load".equals(path[4])) {
			status = 404;
			ret.put("Status", "Fail");
			ret.put("Message", "no such endpoint: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
		} else if (labels.contains(path[2] + "/" + label)) {
			ret.put("Status", "Label Already Exists");
			ret.put("Message", "Label [" + label + "] has already been used.");
		} else {
			try {
				int rows = load(ex, path[2], path[3]);
				labels.add(path[2] + "/" + label);
				ret.put("Status", "Success");
				ret.put("Message", "OK");
				ret.put("NumberTotalRows", rows);
				ret.put("NumberLoadedRows", rows);
				ret.put("NumberFilteredRows", 0);
			} catch (Exception e) {
				ret.put("Status", "Fail");
				ret.put("Message", String.valueOf(e.getMessage()));
			}
		}
		System.out.println("stream load " + ex.getRequestURI().getPath() + ": " + ret.toJSONString());
		byte[] body = ret.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private int load(HttpExchange ex, String db, String tb) throws Exception {
		Headers headers = ex.getRequestHeaders();
		String auth = headers.getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			throw new Exception("no Basic authorization");
		}
		String[] user = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
		// Doris reads CSV when the format header is absent; this stub fails every format but json,
		// an absent one included.
		if (!"json".equalsIgnoreCase(headers.getFirst("format"))) {
			throw new Exception("the stand-in loads format json only");
		}
		// Doris also takes MERGE and DELETE here; this stub fails them.
		if (headers.getFirst("merge_type") != null && !"APPEND".equalsIgnoreCase(headers.getFirst("merge_type"))) {
			throw new Exception("the stand-in loads merge_type APPEND only");
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buff = new byte[65536];
		for (int n; (n = ex.getRequestBody().read(buff)) >= 0;) {
			body.write(buff, 0, n);
		}
		Object data = JSON.parse(body.toString(StandardCharsets.UTF_8.name()));
		boolean strip = "true".equalsIgnoreCase(headers.getFirst("strip_outer_array"));
		if (strip != data instanceof JSONArray) {
			throw new Exception(strip ? "JSON data is not an array, strip_outer_array must be false" : "JSON data is an array, strip_outer_array must be true");
		}
		List<Object> rows = strip ? (JSONArray) data : Collections.singletonList(data);
		String url = "jdbc:mysql://" + upHost + ":" + upPort + "/?useSSL=false&characterEncoding=utf8";
		try (Connection conn = DriverManager.getConnection(url, user[0], user.length > 1 ? user[1] : "")) {
			List<String> cols = new ArrayList<>();
			try (PreparedStatement ps = conn.prepareStatement(
					"select column_name from information_schema.columns where table_schema=? and table_name=? order by ordinal_position")) {
				ps.setString(1, db);
				ps.setString(2, tb);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						cols.add(rs.getString(1));
					}
				}
			}
			if (cols.isEmpty()) {
				throw new Exception("unknown table " + db + "." + tb);
			}
			conn.setAutoCommit(false);
			for (Object one : rows) {
				JSONObject row = (JSONObject) one;
				List<String> use = new ArrayList<>();
				StringBuilder names = new StringBuilder();
				StringBuilder marks = new StringBuilder();
				for (String col : cols) {
					if (row.containsKey(col)) {
						use.add(col);
						names.append(names.length() == 0 ? "" : ",").append(quote(col));
						marks.append(marks.length() == 0 ? "?" : ",?");
					}
				}
				// REPLACE INTO keeps one row per MariaDB primary or unique key, whatever Doris
				// model the table stands for; Doris's aggregate model would combine values with
				// SUM, MIN or MAX instead.
				try (PreparedStatement ps = conn.prepareStatement(
						"REPLACE INTO " + quote(db) + "." + quote(tb) + " (" + names + ") VALUES (" + marks + ")")) {
					for (int i = 0; i < use.size(); i++) {
						Object value = row.get(use.get(i));
						ps.setObject(i + 1, value instanceof JSON ? JSON.toJSONString(value) : value);
					}
					ps.executeUpdate();
				}
			}
			conn.commit();
		}
		return rows.size();
	}

	private static String quote(String name) {
		return "`" + name.replace("`", "``") + "`";
	}
}
