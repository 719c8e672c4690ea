/*
 * Reads binlog events from a replication dump stream and routes each one by type. Rows events are
 * parsed and handed to the senders. Stop, rotate, GTID, table map and format description events
 * only update the reader's own state: the file name, the GTID set, and table or format
 * definitions. checkHead checks that the first packet is a v4 format description or installs
 * defaults, and read calls it first when the Host stored under "zorro-host" is missing or not
 * initialised. curPos, gtids and the timing counters form the state that curPos(), getCountNum and
 * the setters expose or restore when resuming.
 */
package net.bravatia.tams.common.binlog.self.reader;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.self.IBinlogRead;
import net.bravatia.tams.common.binlog.self.IEventRead;
import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.EventHeader;
import net.bravatia.tams.common.binlog.self.bean.Host;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.bean.Pos;
import net.bravatia.tams.common.binlog.self.bean.SendMoniter;
import net.bravatia.tams.common.binlog.self.constant.BinLogVersion;
import net.bravatia.tams.common.binlog.self.constant.Checksum;
import net.bravatia.tams.common.binlog.self.constant.EventType;
import net.bravatia.tams.common.binlog.self.event.GtidEvent;
import net.bravatia.tams.common.binlog.self.event.RotateEvent;
import net.bravatia.tams.common.binlog.self.event.rows.RowsEvent;
import net.bravatia.tams.common.binlog.self.replication.down.EOFPacket;
import net.bravatia.tams.common.binlog.self.replication.down.ErrorPacket;
import net.bravatia.tams.common.binlog.self.sender.ISender;
import net.bravatia.tams.common.thread.threadlocal.PerthreadManager;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * mysql 从dump协议实时解析binlog
 */
public class BinglogReadDump extends BufferedInputStream implements IBinlogRead {
    private static final Logger log = LoggerFactory.getLogger(BinglogReadDump.class);

    private String fileName;// 当前binlog文件名

    /**
     * Only consulted at STOP_EVENT: true ends read there, false keeps reading the stream.
     */
    private boolean curFile = false;// 是否只抽取当前binlog文件的数据

    /**
     * Passed to GTID and rows event parsing, and read back for the send counters.
     */
    private final ISender[] senders;
    // 当前解析的位置
    private long curPos;
    // 当前binlog日志里时间
    private long curTime;
    /**
     * Never set while reading; only setMasterServerId fills it and curPos() reports it.
     */
    private long masterServerId;
    /**
     * Passed to every buildEventBean call and reported by curPos(); rebuilt by local GTID events
     * and cleared by setGtids on empty input.
     */
    private String gtids;
    // 从库原来的gtid,除本库uuid的部分其它的
    private String slaveGtids = "";
    /**
     * Compared with each GTID event source, and used as the prefix that setGtids strips out.
     */
    private final String uuid;
    private final Checksum checksum;

    // 监控
    private long parserDelaytime = 0;
    /**
     * parserDelaytime sums per-event lag in seconds, while this one sums milliseconds spent
     * parsing and sending; both grow only on successful rows events.
     */
    private long parserAndSendTime = 0;

    public BinglogReadDump(String uuid, Checksum checksum, InputStream in, ISender... senders) {
	super(in);
	this.uuid = uuid;
	this.checksum = checksum;
	// An empty array is stored as null, so each null check below covers both cases.
	if (senders != null && senders.length > 0) {
	    this.senders = senders;
	} else {
	    this.senders = null;
	}
    }

    public BinglogReadDump(String uuid, Checksum checksum, InputStream in, String dbPattern, String tbPattern,
	    ISender... senders) {
	this(uuid, checksum, in, senders);
	// Fetches or creates the Host under "zorro-host"; read() and AbsPacketRead look it up by the
	// same key, so the patterns set here are what they see.
	Host host = (Host) PerthreadManager.getInstance().createValue("zorro-host").get(new Host());
	host.setDbPattern(dbPattern);
	host.setTbPattern(tbPattern);
    }

    @Override
    public Result checkHead() {
	try {
	    // Consumes the first packet from the stream; its header decides the binlog version.
	    PacketBean bin = PacketBean.buildEventBean(in, fileName, gtids, checksum);
	    if (bin.getPacketMarker() == -1) {// 1个字节，值：0x00=成功，0xFF=失败，0xFE=end
		ErrorPacket binPacket = new ErrorPacket(bin);
		log.error("读事件包出错：[{}]", binPacket.getBody().toJSONString());
		return Result.getError(String.format("读事件包出错：[%s]", binPacket.getBody().toJSONString()));
	    } else {
		// 获取到binlog版本，分析再决定读多长
		BinLogVersion binLogVersion = getVersion(bin.getEventBean().getHead());
		// Only v4 passes; v1, v3 and an unrecognised first event (null) are rejected.
		if (binLogVersion == null || binLogVersion != BinLogVersion.v4) {
		    return Result.getError(String.format("只支持v4的binlog，不支持的binlog版本:[%s]",
			    binLogVersion == null ? "" : binLogVersion.name()));
		} else {
		    // 读到的是v4的版本，再重新读一次FormatDescription
		    bin.getEventBean().getEventRead().parseBody();
		}
	    }
	} catch (IOException e) {
	    // 没找到描述文件，写入默认描述
	    Properties props = IOUtil.fileToProperties("/conf/binlog/FormatDescription.properties", BinglogReadDump.class);
	    // Defaults come from the bundled properties file, each value parsed as an int, and the
	    // method still reports success afterwards.
	    JSONObject obj = new JSONObject();
	    for (Object key : props.keySet()) {
		obj.put(String.valueOf(key), Integer.parseInt(String.valueOf(props.get(key))));
	    }
	    EventType.setFormatDescription(obj);
	}
	return Result.getSuc();
    }

    /**
     * 处理事件，直到出错或读完当前文件
     * 
     * @throws IOException
     */
    @Override
    public void read(long pos) throws IOException {
	// Without a Host, or with EventType not initialised for it, checkHead reads the first packet
	// here; a failure aborts with a RuntimeException.
	Host host = (Host) PerthreadManager.getInstance().createValue("zorro-host").get();
	if (host == null || !EventType.isInit(host)) {
	    Result checkRet = checkHead();
	    if (!checkRet.isSuc())
		throw new RuntimeException(checkRet.getMessage());
	}

	while (true) {
	    PacketBean bin = PacketBean.buildEventBean(in, fileName, gtids, checksum);
	    if (bin.getEventBean() != null) {
		// Taken before the marker checks, so curPos() points at the start of the latest event
		// header even if the loop then skips that packet.
		curPos = bin.getEventBean().getBeginHead();
		curTime = bin.getEventBean().getHead().getTimestamp();
	    }
	    if (bin.getPacketMarker() == -1) {// 1个字节，值：0x00=成功，0xFF=失败，0xFE=end
		ErrorPacket binPacket = new ErrorPacket(bin);
		log.error("读事件包出错：[{}]", binPacket.getBody().toJSONString());
		break;
	    } else if (bin.getPacketMarker() == -2) {
		EOFPacket binPacket = new EOFPacket(bin);
		log.error("读事件包结束：[{}]", binPacket.getBody().toJSONString());
		continue;
	    } else if (bin.getPacketMarker() != 0) {// 1个字节，值：0x00=成功，0xFF=失败，0xFE=end
		log.error("不认识的包,包识别码[{}]", bin.getPacketMarker());
		continue;
	    }

	    // 处理
	    if (bin.getEventBean() == null) {
		// A success marker with no event ends reading.
		break;
	    }

	    // 延时加载此包内容
	    long parserDelaytimeTemp = System.currentTimeMillis() / 1000 - bin.getEventBean().getHead().getTimestamp();
	    IEventRead reader = bin.getEventBean().getEventRead();
	    if (bin.getEventBean().getHead().getEventType() == EventType.STOP_EVENT) {// 当前文件停止
		reader.parseBody();
		if (curFile) {
		    break;
		}
		continue;// 不是要求解析当前文件
	    } else if (bin.getEventBean().getHead().getEventType() == EventType.ROTATE_EVENT) {// 文件往下跳一个
		RotateEvent rotateEvent = (RotateEvent) bin.getEventBean().getEventRead();
		rotateEvent.parseBody();
		// Only the file name follows the rotate; the next position is just logged, and curPos
		// moves when the next event header arrives.
		fileName = rotateEvent.getNextBinlogName();
		log.info("跳转到下一个文件:【{}】，位置:【{}】", fileName, rotateEvent.getNextPosition());
		continue;
	    } else if (bin.getEventBean().getHead().getEventType() == EventType.GTID_EVENT || bin.getEventBean().getHead().getEventType() == EventType.MARIA_GTID_EVENT) {// 记录gtid，高可用切换

		GtidEvent gtidEvent = (GtidEvent) bin.getEventBean().getEventRead();
		gtidEvent.parseBody(senders);

		// Only a GTID from the local uuid replaces gtids, placed ahead of the other sources kept
		// by setGtids; e.g. gtid U1:1-7 with slaveGtids U2:1-3 gives U1:1-7,U2:1-3. A foreign
		// source leaves gtids unchanged.
		if (StringUtil.isNotNull(uuid) && uuid.equals(gtidEvent.getSource())) {
		    if (StringUtil.isNull(slaveGtids)) {
			gtids = gtidEvent.getGtid();
		    } else {
			gtids = String.format("%s,%s", gtidEvent.getGtid(), slaveGtids);
		    }
		} else {
		    log.info("------------------做主备切换,原主机源[{}],切换源[{}}]--------------------------------", uuid,
			    gtidEvent.getSource());
		}

		continue;
	    } else if (bin.getEventBean().getHead().getEventType() == EventType.TABLE_MAP_EVENT) {// 读到表的定义了
		reader.parseBody();// 正式解析表定义
		continue;
	    } else if (bin.getEventBean().getHead().getEventType() == EventType.FORMAT_DESCRIPTION_EVENT) {
		reader.parseBody();
		continue;
	    }

	    if (reader instanceof RowsEvent) {
		long beginParseTimeTemp = System.currentTimeMillis();
		// A failed result with a message is logged and skipped without touching the timers; a null
		// result also leaves them unchanged.
		Result ret = reader.parseBody(senders);
		if (ret != null) {
		    if (!ret.isSuc() && StringUtil.isNotNull(ret.getMessage())) {
			log.error("errormsg:[{}]", ret.getMessage());
			continue;
		    }
		    parserDelaytime += parserDelaytimeTemp;
		    parserAndSendTime += (System.currentTimeMillis() - beginParseTimeTemp);
		}
	    } else {
		log.info("暂不支持的事件:[{}]", bin.getEventBean().getHead().getEventType());
	    }
	}
    }

    /**
     * Maps the first event header to a version. FORMAT_DESCRIPTION_EVENT gives v4, and
     * START_EVENT_V3 gives v1 for size 69 or v3 for size 75. Any other type or size, or a null
     * header, gives null.
     */
    protected BinLogVersion getVersion(EventHeader firstHead) {
	if (firstHead == null)
	    return null;

	BinLogVersion retobj = null;
	switch (firstHead.getEventType()) {
	case FORMAT_DESCRIPTION_EVENT:
	    retobj = BinLogVersion.v4;
	    break;
	case START_EVENT_V3: {
	    long eventSize = firstHead.getEventSize();
	    if (eventSize == 69L) {
		return BinLogVersion.v1;
	    }

	    if (eventSize == 75L) {
		return BinLogVersion.v3;
	    }
	}
	    break;
	case ROTATE_EVENT:
	case STOP_EVENT:
	    break;
	default:
	    break;
	}
	return retobj;

    }

    public long getCurPos() {
	return curPos;
    }

    public String getFileName() {
	return fileName;
    }

    public void setFileName(String fileName) {
	this.fileName = fileName;
    }

    public boolean isCurFile() {
	return curFile;
    }

    public void setCurFile(boolean curFile) {
	this.curFile = curFile;
    }

    @Override
    public Pos curPos() {
	Pos ret = new Pos();
	ret.setFileName(fileName);
	ret.setPos(curPos);
	ret.setTime(curTime);
	ret.setMasterServerId(masterServerId);
	ret.setGtids(gtids);
	return ret;
    }

    @Override
    public void resetNum() {
	parserDelaytime = 0;
	parserAndSendTime = 0;
	if (senders == null) {// 没有发送者时没有发送数量
	    return;
	}
	// One monitor object with zero counts is handed to every sender.
	SendMoniter initbean = SendMoniter.builder().insertNum(0).updateNum(0).deleteNum(0).sendTimes(0L).build();
	for (ISender sender : senders) {// 多个sender共享数量
	    sender.initMoniter(initbean);
	}
    }

    @Override
    public CountNum getCountNum() {
	if (senders == null) {// 没有发送者时只有解析时间
	    return CountNum.builder().parserDelayTime(parserDelaytime).parserAndSendTime(parserAndSendTime).build();
	}
	long sendtimes = 0L;
	for (ISender iSender : senders) {
	    // Send times are summed over all senders, but the insert, update and delete counts come
	    // from the first sender alone.
	    sendtimes += iSender.getMoniter().getSendTimes();
	}
	SendMoniter sendMoniter = senders[0].getMoniter();
	CountNum countNum = CountNum.builder().insertNum(sendMoniter.getInsertNum())
		.updateNum(sendMoniter.getUpdateNum()).deleteNum(sendMoniter.getDeleteNum())
		.parserDelayTime(parserDelaytime).parserAndSendTime(parserAndSendTime).sendTime(sendtimes).build();
	return countNum;
    }

    // 重启时恢复
    public void initCountNum(CountNum countNum) {
	if (countNum == null) {
	    return;
	}
	parserDelaytime = countNum.getParserDelayTime();
	parserAndSendTime = countNum.getParserAndSendTime();
	if (senders == null) {
	    return;
	}
	// Inverse of getCountNum: the saved send time is split evenly with truncation, so 10 over 3
	// senders gives 3 each and a later sum of 9; row counts are narrowed to int.
	long sendtime = countNum.getSendTime() / senders.length;

	SendMoniter intobj = SendMoniter.builder().insertNum((int) countNum.getInsertNum())
		.updateNum((int) countNum.getUpdateNum()).deleteNum((int) countNum.getDeleteNum()).sendTimes(sendtime)
		.build();
	for (ISender send : senders) {// 多个sender共享数量
	    send.initMoniter(intobj);
	}
    }

    public void setMasterServerId(long masterServerId) {
	this.masterServerId = masterServerId;
    }

    public void setGtids(String gtids) {
	// Newlines are removed first, then every range except the first one starting with uuid goes to
	// slaveGtids; e.g. "U1:1-5,U2:1-3" with uuid U1 leaves "U2:1-3".
	if (!StringUtil.isNull(gtids)) {
	    this.gtids = gtids.replace("\n", "");
	    String[] gtidsAry = this.gtids.split(",");
	    for (String gtid : gtidsAry) {
		if (gtid.startsWith(uuid)) {
		    // removeElement returns a new array; the break right after stops the loop, so only the
		    // first match is removed.
		    gtidsAry = (String[]) ArrayUtils.removeElement(gtidsAry, gtid);
		    break;
		}
	    }
	    this.slaveGtids = CollectionUtil.arrayJoin(gtidsAry, ",");
	} else {
	    // With no GTIDs both become null, and the next local GTID event sets gtids to that GTID
	    // alone.
	    this.gtids = null;
	    this.slaveGtids = null;
	}
    }
}
