/*
 * Hands out Kafka producers with String keys from one process-wide instance, sharing one producer
 * per broker address and value class. getKafkaProducer reads the broker list from configuration on
 * each call, so a changed setting yields a new producer while older ones stay cached. The method
 * is synchronized, so two threads asking at once cannot both build a producer for the same key.
 */
package net.bravatia.tams.common.kafka;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.bravatia.tams.common.Conf;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * kafka生产者（每种value类型一个，键为String），broker地址取配置common.kafka.servers
 */
public class KafkaAssitInst {
	// kafka的broker地址
	public static final String SERVERS = "common.kafka.servers";
	// 新消费组的起始位置：earliest/latest
	public static final String OFFSET = "common.kafka.offset";

	private static final KafkaAssitInst inst = new KafkaAssitInst();
	/**
	 * Keyed by "servers|valueClassName", for example "host:9092|java.lang.String"; entries are
	 * never removed or closed here.
	 */
	private final Map<String, KafkaProducer<String, ?>> producers = new HashMap<String, KafkaProducer<String, ?>>();

	private KafkaAssitInst() {
	}

	public static KafkaAssitInst getInst() {
		return inst;
	}

	/**
	 * value为String或byte[]，同一broker地址与类型共用一个生产者
	 */
	@SuppressWarnings("unchecked")
	public synchronized <V> KafkaProducer<String, V> getKafkaProducer(Class<V> valueClass) {
		// Read on each call rather than once, so the cache key follows the current setting.
		String servers = Conf.get(SERVERS);
		String key = servers + "|" + valueClass.getName();
		if (!producers.containsKey(key)) {
			Properties prop = new Properties();
			prop.put("bootstrap.servers", servers);
			prop.put("key.serializer", StringSerializer.class.getName());
			// A value class other than String is sent with the byte-array serializer.
			prop.put("value.serializer",
					valueClass == String.class ? StringSerializer.class.getName() : ByteArraySerializer.class.getName());
			producers.put(key, new KafkaProducer<String, V>(prop));
		}
		// The unchecked cast holds because the key includes the value class name, so the stored
		// producer was built for this same V.
		return (KafkaProducer<String, V>) producers.get(key);
	}
}
