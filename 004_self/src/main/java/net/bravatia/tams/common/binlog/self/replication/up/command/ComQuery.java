/*
 * Encodes one SQL statement after the query command byte.
 */
package net.bravatia.tams.common.binlog.self.replication.up.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lombok.Setter;
import net.bravatia.tams.common.binlog.self.constant.Command;

/**
 * COM_QUERY: one SQL statement.
 */
public class ComQuery extends AbsCommand {
	private static final long serialVersionUID = 1L;
	@Setter
	private String sql;

	public ComQuery() {
		super(Command.COM_QUERY);
	}

	@Override
	protected void writeArgs(ByteArrayOutputStream out) throws IOException {
		// The statement's UTF-8 bytes run to the end of the packet; sql must be set before
		// writeBody.
		out.write(sql.getBytes(StandardCharsets.UTF_8));
	}
}
