/*
 * Base for packets received from the server: the constructor keeps the packet, its body buffer and
 * the charset of the Host under "zorro-host", then calls readBody so each subclass decodes itself
 * while being constructed.
 */
package net.bravatia.tams.common.binlog.self.replication;

import java.io.IOException;

import net.bravatia.tams.common.binlog.self.LogBuffer;
import net.bravatia.tams.common.binlog.self.bean.Host;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.thread.threadlocal.PerthreadManager;

/**
 * mysql的数据包
 */
public abstract class AbsPacketRead implements IPacketRead {
    private static final long serialVersionUID = 1L;
    protected final PacketBean packetBean;
    protected final LogBuffer buff;
    protected final String charsetName;

    public AbsPacketRead(PacketBean packetBean) {
	this.packetBean = packetBean;
	Host hostpre = (Host) PerthreadManager.getInstance().createValue("zorro-host").get(new Host());
	this.charsetName = hostpre.getCharsetName();
	this.buff = packetBean.getBody();
	try {
	    // Runs before any subclass constructor body, so fields assigned there are not yet set; an
	    // IOException is only printed and construction still completes.
	    readBody();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    protected abstract void readBody() throws IOException;

    @Override
    public int getLength() {
	return packetBean.getLength();
    }

    @Override
    public int getSequence() {
	return packetBean.getSequence();
    }

}
