/*
 * Reads a MySQL replication dump stream event by event. read first makes sure the format
 * description is set up for the thread's Host through checkHead. It then loops over
 * PacketBean.buildEventBean on the wrapped stream, tracking the file name, position, timestamp and
 * GTID set so that curPos can report a resume point. Row events are parsed and handed to the
 * senders. The senders' monitor counters, together with the accumulated delay and timing totals,
 * feed getCountNum, resetNum and initCountNum.
 */
package net.bravatia.tams.commons.binlog.impl;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.bravatia.tams.commons.Result;
import net.bravatia.tams.commons.apiext.CollectionUtil;
import net.bravatia.tams.commons.apiext.IOUtil;
import net.bravatia.tams.commons.apiext.StringUtil;
import net.bravatia.tams.commons.beans.Host;
import net.bravatia.tams.commons.binlog.IBinlogRead;
import net.bravatia.tams.commons.binlog.IEventRead;
import net.bravatia.tams.commons.binlog.bean.CountNum;
import net.bravatia.tams.commons.binlog.bean.EventHeader;
import net.bravatia.tams.commons.binlog.bean.PacketBean;
import net.bravatia.tams.commons.binlog.bean.Pos;
import net.bravatia.tams.commons.binlog.bean.SendMoniter;
import net.bravatia.tams.commons.binlog.constant.BinLogVersion;
import net.bravatia.tams.commons.binlog.constant.Checksum;
import net.bravatia.tams.commons.binlog.constant.EventType;
import net.bravatia.tams.commons.binlog.event.GtidEvent;
import net.bravatia.tams.commons.binlog.event.RotateEvent;
import net.bravatia.tams.commons.binlog.event.rows.RowsEvent;
import net.bravatia.tams.commons.binlog.replication.down.EOFPacket;
import net.bravatia.tams.commons.binlog.replication.down.ErrorPacket;
import net.bravatia.tams.commons.binlog.sender.ISender;
import net.bravatia.tams.commons.thread.PerthreadManager;

import org.apache.commons.lang.ArrayUtils;
import org.apache.tapestry5.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * replication DUMP 开始读取主从复制日志文件
 */
public class BinglogReadDump extends BufferedInputStream implements IBinlogRead {

	private static final Logger log = LoggerFactory.getLogger(BinglogReadDump.class);

	// 当前读取的文件名或起始文件名如：mysql-bin.000033
	private String fileName;
	/**
	 * When true, read returns at the first STOP_EVENT; when false, a stop event is parsed and
	 * reading goes on.
	 */
	private boolean curFile = false;// 读完当前文件就停止，不监控
	private final ISender[] senders;

	/**
	 * Begin offset and header timestamp of the last packet that carried an event; curPos reports
	 * both.
	 */
	private long curPos;
	private long curTime;

	private long masterServerId;
	/**
	 * GTID set reported by curPos and passed to buildEventBean; it is rebuilt from each GTID event
	 * whose source matches uuid.
	 */
	private String gtids;
	private final String uuid;

	// 去掉当前uuid后的其所有gtid
	private String slaveGtids = "";
	private final Checksum checksum;

	// 累积的解析延迟时间,秒
	private long parserDelaytime = 0;
	// 累积的解析和发送时间,毫秒
	private long parserAndSendTime = 0;

	/**
	 * A null or empty senders array is stored as null, which resetNum, getCountNum and
	 * initCountNum check before touching sender monitors.
	 */
	public BinglogReadDump(String uuid, Checksum checksum, InputStream in, ISender... senders) {
		super(in);
		this.uuid = uuid;
		this.checksum = checksum;
		if (senders == null || senders.length <= 0) {
			this.senders = null;
		} else {
			this.senders = senders;
		}
	}

	public BinglogReadDump(String uuid, Checksum checksum, InputStream in, String dbPattern, String tbPattern,
			ISender... senders) {
		this(uuid, checksum, in, senders);
		// Fetches the thread's zorro-host Host, creating a new one if absent, so the patterns set
		// here are visible to later code on the same thread.
		Host host = (Host) PerthreadManager.getInstance().createValue("zorro-host").get(new Host());
		host.setDbPattern(dbPattern);
		host.setTbPattern(tbPattern);
	}

	/**
	 * Returns an error Result for an error packet or a non-v4 binlog; an IOException instead falls
	 * back to the bundled format description and still succeeds.
	 */
	@Override
	public Result checkHead() {
		try {
			// 解析第一条binlog
			PacketBean bin = PacketBean.buildEventBean(in,fileName,this.gtids, checksum);
			// Marker -1 identifies an error packet; its body is logged and returned as the failure
			// message.
			if (bin.getPacketMarker() == -1) {
				ErrorPacket binPacket = new ErrorPacket(bin);
				log.error("读事件包出错：[{}]", binPacket.getBody().toString(true));
				return Result.getError(String.format("读事件包出错：[%s]", binPacket.getBody().toString(true)));
			}
			// 分析版本
			BinLogVersion binLogVersion = getVersion(bin.getEventBean().getHead());
			if (binLogVersion == null || binLogVersion != BinLogVersion.v4) {
				return Result.getError(String.format("只支持v4的binlog，不支持的binlog版本:[%s]",
						binLogVersion == null ? "" : binLogVersion.name()));
			}
			// Parsing the first event's body sets up the format description used to decode later
			// events.
			bin.getEventBean().getEventRead().parseBody();// 解析FormatDescription   
		} catch (IOException e1) { // 读取失败时从默认配置加载FormatDescription
			// Each property value must be an integer string; otherwise Integer.parseInt throws
			// NumberFormatException, which escapes this method.
			Properties props = IOUtil.fileToProperties("/conf/binlog/FormatDescription.properties",BinglogReadDump.class);
			JSONObject obj = new JSONObject();
			for (Object key : props.keySet()) {
				obj.put(String.valueOf(key), Integer.parseInt(String.valueOf(props.get(key))));
			}
			EventType.setFormatDescription(obj);
		}
		return Result.getSuc();
	}

	/**
	 * Loops on the wrapped stream and returns only on an error packet, a normal packet with no
	 * event, or a stop event while curFile is set; IOExceptions from reading propagate.
	 */
	@Override
	public void read(long pos) throws IOException {
		Host host = (Host) PerthreadManager.getInstance().createValue("zorro-host").get();
		// checkHead runs only when the thread has no Host or EventType is not yet initialised for
		// it; a failed check is rethrown as RuntimeException.
		if (host == null || !EventType.isInit(host)) {
			Result checkRet = this.checkHead();
			if (!checkRet.isSuc()) {
				throw new RuntimeException(checkRet.getMessage());
			}
		}

		while (true) {
			// 读取下一个事件包
			PacketBean bin = PacketBean.buildEventBean(in,fileName, this.gtids,checksum);
			// Position and time are recorded for every packet carrying an event before its marker
			// is checked, so curPos() reports the last event read.
			if (bin.getEventBean() != null) {
				curPos = bin.getEventBean().getBeginHead();
				curTime = bin.getEventBean().getHead().getTimestamp();
			}
			// 包头解析
			if (bin.getPacketMarker() == -1) {// 处理错误包
				ErrorPacket binPacket = new ErrorPacket(bin);
				log.error("读事件包出错：[{}]", binPacket.getBody().toString(true));
				break;
			} else if (bin.getPacketMarker() == -2) {// 结束包
				// An EOF packet is logged but does not end the loop; the next iteration reads
				// again.
				EOFPacket binPacket = new EOFPacket(bin);
				log.error("读事件包结束：[{}]", binPacket.getBody().toString(true));
			} else if (bin.getPacketMarker() != 0) {// 跳过不认识的包
				log.error("不认识的包,包识别码[{}]", bin.getPacketMarker());
			} else if (bin.getEventBean() == null) {
				// A normal packet without an event ends reading.
				break;
			} else {
				// Seconds between now and the event header timestamp, e.g. now 1000 and timestamp
				// 990 give 10; this is added to parserDelaytime only for a rows event handled
				// without a reported error.
				long parserDelaytimeTemp = (System.currentTimeMillis() / 1000) - bin.getEventBean().getHead().getTimestamp();
				IEventRead reader = bin.getEventBean().getEventRead();
				if (bin.getEventBean().getHead().getEventType() == EventType.STOP_EVENT) {// STOP事件
					reader.parseBody();
					if (curFile) {
						break;
					}
				} else if (bin.getEventBean().getHead().getEventType() == EventType.ROTATE_EVENT) {
					// Only fileName changes; the next position is just logged, and curPos keeps
					// taking offsets from later event headers.
					RotateEvent rotateEvent = (RotateEvent) bin.getEventBean().getEventRead();
					rotateEvent.parseBody();
					// 进行binlog文件切换
					this.fileName = rotateEvent.getNextBinlogName();
					log.info("跳转到下一个文件:【{}】，位置:【{}】", this.fileName, rotateEvent.getNextPosition());
				} else if (bin.getEventBean().getHead().getEventType() == EventType.GTID_EVENT) {
					GtidEvent gtidEvent = (GtidEvent) bin.getEventBean().getEventRead();
					gtidEvent.parseBody(senders);
					// An empty uuid, or a GTID from another source, is logged as a master switch
					// and leaves gtids unchanged.
					if (!StringUtil.isNotNull(uuid) || !uuid.equals(gtidEvent.getSource())) {
						log.info("------------------做主备切换,原主机源[{}],切换源[{}}]--------------------------------", uuid,
								gtidEvent.getSource());
					} else {
						// For uuid U, slaveGtids V:1-3 and event GTID U:1-9, gtids becomes
						// U:1-9,V:1-3; with no slave GTIDs it is just the event's GTID.
						if (StringUtil.isNull(this.slaveGtids)) {
							this.gtids = gtidEvent.getGtid();
						} else {
							this.gtids = String.format("%s,%s", gtidEvent.getGtid(), this.slaveGtids);
						}
					}
				} else if (bin.getEventBean().getHead().getEventType() == EventType.TABLE_MAP_EVENT
						|| bin.getEventBean().getHead().getEventType() == EventType.FORMAT_DESCRIPTION_EVENT) {
					reader.parseBody();// 这两个类型的事件只解析,不发送
				} else if (reader instanceof RowsEvent) {// 如果是增删改
					long beginParseTimeTemp = System.currentTimeMillis();
					Result ret = reader.parseBody(senders);
					// A null result adds nothing; a failure with a non-empty message is logged;
					// any other result adds to both timing totals.
					if (ret != null) {
						if (!ret.isSuc() && StringUtil.isNotNull(ret.getMessage())) {
							log.error("errormsg:[{}]", ret.getMessage());
						} else {
							parserDelaytime += parserDelaytimeTemp;
							parserAndSendTime += (System.currentTimeMillis() - beginParseTimeTemp);
						}
					}
				} else {
					log.info("暂不支持的事件:[{}]", bin.getEventBean().getHead().getEventType());
				}
			}
		}
	}

	/**
	 * getVersion:(Binlog日志版本判定). <br/>
	 * 
	 * @return
	 */
	protected BinLogVersion getVersion(EventHeader firstHead) {

		if (firstHead == null) {
			return null;
		}
		BinLogVersion retobj = null;
		// FORMAT_DESCRIPTION_EVENT means v4; START_EVENT_V3 of 69 bytes means v1 and of 75 bytes
		// means v3; any other case gives null.
		switch (firstHead.getEventType()) {
		case FORMAT_DESCRIPTION_EVENT:
			retobj = BinLogVersion.v4;
			break;
		case START_EVENT_V3: // v1与v3按事件大小区分
			long eventSize = firstHead.getEventSize();
			if (eventSize == 69) {
				return BinLogVersion.v1;
			} else if (eventSize == 75) {
				retobj = BinLogVersion.v3;
			}
			break;
		default:
			break;
		}
		return retobj;
	}

	public long getCurPos() {
		return this.pos;
	}

	public String getFileName() {
		return this.fileName;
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

	/**
	 * Builds a new Pos each call from the file, last event offset and time, master server id and
	 * GTID set.
	 */
	@Override
	public Pos curPos() {
		Pos ret = new Pos();
		ret.setFileName(fileName);
		ret.setPos(curPos);
		ret.setTime(curTime);
		ret.setMasterServerId(masterServerId);
		ret.setGtids(this.gtids);
		return ret;
	}

	/**
	 * Zeros the local timing totals and gives every sender the same zeroed monitor bean.
	 */
	@Override
	public void resetNum() {
		parserDelaytime = 0;
		parserAndSendTime = 0;
		if (senders == null) {// 没有发送者时没有发送数量
			return;
		}
		SendMoniter initbean = SendMoniter.builder().insertNum(0).updateNum(0).deleteNum(0).sendTimes(0L).build();
		for (ISender sender : senders) {
			sender.initMoniter(initbean);
		}
	}

	@Override
	public CountNum getCountNum() {
		if (senders == null) {// 没有发送者时只有解析时间
			return CountNum.builder().parserDelayTime(parserDelaytime).parserAndSendTime(parserAndSendTime).build();
		}
		// Send times are summed over all senders, while the insert, update and delete counts come
		// from the first sender alone.
		long sendtimes = 0;
		for (ISender iSender : senders) {
			sendtimes += iSender.getMoniter().getSendTimes();
		}
		SendMoniter sendMoniter = senders[0].getMoniter();
		CountNum countNum = CountNum.builder().insertNum(sendMoniter.getInsertNum())
				.updateNum(sendMoniter.getUpdateNum()).deleteNum(sendMoniter.getDeleteNum())
				.parserDelayTime(parserDelaytime).parserAndSendTime(parserAndSendTime).sendTime(sendtimes).build();
		return countNum;
	}

	/**
	 * Restores totals from a saved CountNum; null is ignored, and without senders only the two
	 * timing totals are set.
	 */
	public void initCountNum(CountNum countNum) {// 用此方法来初始化当前的总数
		if (countNum == null) {
			return;
		}
		this.parserDelaytime = countNum.getParserDelayTime();
		this.parserAndSendTime = countNum.getParserAndSendTime();
		if (senders == null) {
			return;
		}
		// The saved send time is split by integer division, e.g. 10 over 3 senders gives 3 each;
		// counts are narrowed to int and every sender gets the same bean.
		long sendtime = countNum.getSendTime() / senders.length;
		SendMoniter intobj = SendMoniter.builder().insertNum((int) countNum.getInsertNum())
				.updateNum((int) countNum.getUpdateNum()).deleteNum((int) countNum.getDeleteNum()).sendTimes(sendtime)
				.build();
		for (ISender send : senders) {
			send.initMoniter(intobj);
		}

	}

	public void setMasterServerId(long masterServerId) {
		this.masterServerId = masterServerId;
	}

	/**
	 * Strips newlines, then removes the first comma-separated entry starting with uuid to form
	 * slaveGtids, e.g. U:1-5,V:1-3 with uuid U leaves V:1-3; null or empty input sets both to
	 * null.
	 */
	public void setGtids(String gtids) {
		if (!StringUtil.isNull(gtids)) {
			this.gtids = gtids.replace("\n", "");
			String[] gtidsAry = this.gtids.split(",");
			for (String gtid : gtidsAry) {// 在gtids中去掉本机的uuid
				if (gtid.startsWith(uuid)) {
					gtidsAry = (String[]) ArrayUtils.removeElement(gtidsAry, gtid);
					break;
				}
			}
			this.slaveGtids = CollectionUtil.arrayJoin(gtidsAry, ",");
		} else {
			this.gtids = null;
			this.slaveGtids = null;
		}
	}

}
