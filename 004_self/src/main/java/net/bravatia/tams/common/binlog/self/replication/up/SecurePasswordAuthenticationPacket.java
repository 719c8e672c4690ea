/*
 * Builds the handshake response to a GreetingPacket: capability flags, max packet size, collation,
 * 23 filler bytes, the user, the scrambled password and, optionally, the schema. The greeting
 * supplies the seed that scramble411 hashes together with the password, and the sequence number
 * the reply must continue. Set user, password and defaultSchema before writeBody; each may be
 * null, which gives an empty user, an empty scramble and no schema.
 */
package net.bravatia.tams.common.binlog.self.replication.up;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lombok.Setter;
import net.bravatia.tams.common.binlog.self.constant.CapabilityFlags;
import net.bravatia.tams.common.binlog.self.replication.IPacketWrite;
import net.bravatia.tams.common.binlog.self.replication.down.GreetingPacket;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * Login answer to the greeting (protocol 4.1, mysql_native_password): capabilities, user, the
 * password scrambled with the greeting's seed, default schema.
 */
public class SecurePasswordAuthenticationPacket implements IPacketWrite {
	private static final long serialVersionUID = 1L;
	/**
	 * Collation id sent in the single charset byte of the body.
	 */
	private static final int UTF8_GENERAL_CI = 33;
	private final GreetingPacket greetingPacket;
	@Setter
	private String user;
	@Setter
	private String password;
	@Setter
	private String defaultSchema;

	public SecurePasswordAuthenticationPacket(GreetingPacket greetingPacket) {
		this.greetingPacket = greetingPacket;
	}

	@Override
	public byte[] writeBody() throws IOException {
		int capability = CapabilityFlags.defaultCapability() | CapabilityFlags.CLIENT_TRANSACTIONS.getValue();
		// The schema flag and the trailing schema string both depend on this one test, so they
		// always agree; an empty schema sends neither.
		boolean withDb = defaultSchema != null && !defaultSchema.isEmpty();
		if (withDb) {
			capability |= CapabilityFlags.CLIENT_CONNECT_WITH_DB.getValue();
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		PacketWriter.writeInt(body, capability, 4);
		PacketWriter.writeInt(body, MAX_PACKET_LENGTH, 4);
		body.write(UTF8_GENERAL_CI);
		// 23 reserved zero bytes.
		body.write(new byte[23]);
		PacketWriter.writeNulString(body, user);
		byte[] scramble = scramble411(password, greetingPacket.getSeed());
		// One length byte, then the scramble: 20 bytes when there is a password, 0 when there is
		// none.
		body.write(scramble.length);
		body.write(scramble);
		if (withDb) {
			PacketWriter.writeNulString(body, defaultSchema);
		}
		// The reply continues the exchange with the greeting's sequence plus one.
		return PacketWriter.packet(greetingPacket.getSequence() + 1, body.toByteArray());
	}

	/**
	 * SHA1(password) XOR SHA1(seed + SHA1(SHA1(password))); an empty password sends nothing.
	 */
	static byte[] scramble411(String password, byte[] seed) {
		if (password == null || password.isEmpty()) {
			return new byte[0];
		}
		try {
			// digest resets the MessageDigest, so pass2 is SHA1(pass1), and the update(seed) below
			// only feeds into pass3.
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] pass1 = md.digest(password.getBytes(StandardCharsets.UTF_8));
			byte[] pass2 = md.digest(pass1);
			md.update(seed);
			byte[] pass3 = md.digest(pass2);
			// Both arrays are 20-byte SHA-1 digests, so the XOR covers every byte.
			for (int i = 0; i < pass3.length; i++) {
				pass3[i] = (byte) (pass3[i] ^ pass1[i]);
			}
			return pass3;
		} catch (NoSuchAlgorithmException e) {
			throw new ProjectExceptionRuntime(ExceptAll.project_nosupport, e);
		}
	}
}
