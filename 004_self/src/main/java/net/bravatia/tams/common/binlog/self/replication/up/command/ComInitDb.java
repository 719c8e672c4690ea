/*
 * Encodes a change of default schema as the command byte followed by the schema name.
 */
package net.bravatia.tams.common.binlog.self.replication.up.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lombok.Setter;
import net.bravatia.tams.common.binlog.self.constant.Command;

/**
 * COM_INIT_DB: changes the default schema.
 */
public class ComInitDb extends AbsCommand {
	private static final long serialVersionUID = 1L;
	@Setter
	private String defaultSchema;

	public ComInitDb() {
		super(Command.COM_INIT_DB);
	}

	@Override
	protected void writeArgs(ByteArrayOutputStream out) throws IOException {
		// The name fills the rest of the packet without a terminator; defaultSchema must be set
		// before writeBody.
		out.write(defaultSchema.getBytes(StandardCharsets.UTF_8));
	}
}
