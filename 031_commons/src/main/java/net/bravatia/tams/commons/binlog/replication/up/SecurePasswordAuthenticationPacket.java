package net.bravatia.tams.commons.binlog.replication.up;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lombok.Setter;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.self.constant.CapabilityFlags;
import net.bravatia.tams.common.binlog.self.replication.IPacketWrite;
import net.bravatia.tams.commons.binlog.replication.down.GreetingPacket;
import net.bravatia.tams.commons.binlog.replication.up.command.AbsCommand;

/**
 * 4.1认证包(Protocol::HandshakeResponse41)，密码按mysql_native_password用握手包的随机串加密
 */
@Setter
public class SecurePasswordAuthenticationPacket implements IPacketWrite {
	private static final long serialVersionUID = 1L;
	private static final int UTF8_GENERAL_CI = 33;
	private final GreetingPacket greetingPacket;
	private String user;
	private String password;
	private String defaultSchema;

	public SecurePasswordAuthenticationPacket(GreetingPacket greetingPacket) {
		this.greetingPacket = greetingPacket;
	}

	@Override
	public byte[] writeBody() throws IOException {
		int capability = CapabilityFlags.defaultCapability();
		if (StringUtil.isNotNull(defaultSchema)) {
			capability |= CapabilityFlags.CLIENT_CONNECT_WITH_DB.getValue();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeInt(out, capability, 4);
		writeInt(out, MAX_PACKET_LENGTH, 4);
		out.write(UTF8_GENERAL_CI);
		out.write(new byte[23]);
		out.write(user.getBytes(StandardCharsets.UTF_8));
		out.write(0);
		byte[] scramble = scramble(password, greetingPacket.getSeed());
		out.write(scramble.length);
		out.write(scramble);
		if (StringUtil.isNotNull(defaultSchema)) {
			out.write(defaultSchema.getBytes(StandardCharsets.UTF_8));
			out.write(0);
		}
		return AbsCommand.packet(greetingPacket.getSequence() + 1, out.toByteArray());
	}

	/**
	 * SHA1(pwd) XOR SHA1(seed + SHA1(SHA1(pwd)))，空密码为空串
	 */
	private static byte[] scramble(String pwd, byte[] seed) {
		if (pwd == null || pwd.isEmpty()) {
			return new byte[0];
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] stage1 = md.digest(pwd.getBytes(StandardCharsets.UTF_8));
			byte[] stage2 = md.digest(stage1);
			md.update(seed);
			byte[] token = md.digest(stage2);
			for (int i = 0; i < token.length; i++) {
				token[i] ^= stage1[i];
			}
			return token;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void writeInt(ByteArrayOutputStream out, long value, int len) {
		for (int i = 0; i < len; i++) {
			out.write((int) (value >>> (8 * i)));
		}
	}
}
