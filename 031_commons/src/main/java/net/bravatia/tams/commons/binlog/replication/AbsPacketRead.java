package net.bravatia.tams.commons.binlog.replication;

import java.io.IOException;

import net.bravatia.tams.commons.beans.Host;
import net.bravatia.tams.commons.binlog.LogBuffer;
import net.bravatia.tams.commons.binlog.bean.PacketBean;
import net.bravatia.tams.commons.thread.PerthreadManager;

/**
 * replication 主从复制日志的包解析基类
 */
public abstract class AbsPacketRead implements IPacketRead {
	private static final long serialVersionUID = 1L;

 
	protected final PacketBean packetBean;
	protected final LogBuffer buff; // body
	protected final String charsetName;

	/**
	 * readBody runs inside this constructor, before subclass field initialisers. charsetName and
	 * buff are assigned first so it can use them. An IOException is rethrown unchecked.
	 */
	public AbsPacketRead(final PacketBean binpacket) {
		this.packetBean = binpacket;
 
		Host hostpre = (Host) PerthreadManager.getInstance().createValue("zorro-host").get(new Host());
		this.charsetName = hostpre.getCharsetName();
		this.buff = packetBean.getBody();
		try {
			readBody();
		} catch (IOException e) {
			throw new IllegalStateException("failed to read packet body", e);
		}
	}

	protected abstract void readBody() throws IOException;

	/**
	 * Length of body part.
	 */
	public int getLength() {
		return packetBean.getLength();
	}

	/**
	 * Packet Serial Number.
	 */
	public int getSequence() {
		return packetBean.getSequence();
	}

}
