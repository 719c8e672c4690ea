#!/usr/bin/env bash
# ZooKeeper (Debian zookeeper) on 127.0.0.1:2181, data in /var/lib/zookeeper-tams; admin server off.
set -euo pipefail
if [ ! -x /usr/share/zookeeper/bin/zkServer.sh ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y zookeeper
fi
mkdir -p /etc/zookeeper/conf_tams /var/lib/zookeeper-tams /var/log/zookeeper-tams
cat > /etc/zookeeper/conf_tams/zoo.cfg <<'CFG'
tickTime=2000
dataDir=/var/lib/zookeeper-tams
clientPortAddress=127.0.0.1
clientPort=2181
admin.enableServer=false
4lw.commands.whitelist=ruok
CFG
cp -n /etc/zookeeper/conf_example/log4j.properties /etc/zookeeper/conf_tams/ 2>/dev/null || true
if ! (exec 3<>/dev/tcp/127.0.0.1/2181) 2>/dev/null; then
	ZOO_LOG_DIR=/var/log/zookeeper-tams /usr/share/zookeeper/bin/zkServer.sh start /etc/zookeeper/conf_tams/zoo.cfg >/dev/null
fi
for i in $(seq 1 30); do
	[ "$( (exec 3<>/dev/tcp/127.0.0.1/2181; printf ruok >&3; head -c4 <&3) 2>/dev/null)" = imok ] && break
	sleep 1
done
