package net.bravatia.tams.examples;

import java.io.File;
import java.util.List;

import com.alibaba.fastjson.JSON;

import net.bravatia.tams.common.binlog.self.bean.Task;
import net.bravatia.tams.common.binlog.self.constant.Checksum;
import net.bravatia.tams.common.binlog.self.reader.BinglogReadByFile;
import net.bravatia.tams.common.binlog.self.sender.ISender;

/**
 * Reads a MySQL/MariaDB binlog file with the "log" sender, which logs every row change as JSON,
 * then prints the counters.
 * Arguments: binlog file, db pattern, table pattern (regular expressions), checksum (CRC32 or
 * NONE, as @@binlog_checksum), optional end position.
 */
public class BinlogFileExample {
	public static void main(String[] args) throws Exception {
		Task task = new Task();
		task.setId("binlog-file");
		task.setSenderEnum("log");
		List<ISender> senders = task.getSenders();
		// The db and table arguments are regular expressions. The checksum must match the one the
		// file was written with.
		BinglogReadByFile reader = new BinglogReadByFile(new File(args[0]), args[1], args[2], Checksum.get(args[3]),
				senders.toArray(new ISender[0]));
		if (args.length > 4) {
			reader.setEndPos(Long.parseLong(args[4]));
		}
		// Position 4 is the first event, just past the 4-byte magic header at the start of a
		// binlog file.
		reader.read(4);
		// The reader is closed before its counters are printed.
		reader.close();
		System.out.println("counts (rows events): " + JSON.toJSONString(reader.getCountNum()));
		// The task has only the log sender, so index 0 is the only sender.
		System.out.println("rows sent: " + JSON.toJSONString(senders.get(0).getMoniter()));
	}
}
