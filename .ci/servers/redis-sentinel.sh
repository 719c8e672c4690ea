#!/usr/bin/env bash
# Redis Sentinel on 127.0.0.1:18826, monitoring its own master "tams-master" (redis-server on 127.0.0.1:18880).
# The shared Redis on 6379 is not touched.
set -euo pipefail
MASTER_PORT=18880
SENTINEL_PORT=18826
DIR=/var/tmp/tams-redis-sentinel
if ! command -v redis-sentinel >/dev/null || ! command -v redis-server >/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y redis-server redis-sentinel
fi
mkdir -p "$DIR"
redis-cli -h 127.0.0.1 -p $MASTER_PORT ping >/dev/null 2>&1 ||
	redis-server --bind 127.0.0.1 --port $MASTER_PORT --dir "$DIR" --save '' --appendonly no --daemonize yes \
		--pidfile "$DIR/master.pid" --logfile "$DIR/master.log"
for i in $(seq 1 30); do redis-cli -h 127.0.0.1 -p $MASTER_PORT ping >/dev/null 2>&1 && break; sleep 1; done
if ! redis-cli -h 127.0.0.1 -p $SENTINEL_PORT ping >/dev/null 2>&1; then
	# sentinel rewrites its config file, so it gets a fresh writable copy
	cat >"$DIR/sentinel.conf" <<CONF
bind 127.0.0.1
port $SENTINEL_PORT
daemonize yes
pidfile $DIR/sentinel.pid
logfile $DIR/sentinel.log
dir $DIR
sentinel monitor tams-master 127.0.0.1 $MASTER_PORT 1
sentinel down-after-milliseconds tams-master 5000
CONF
	redis-sentinel "$DIR/sentinel.conf"
fi
for i in $(seq 1 30); do
	redis-cli -h 127.0.0.1 -p $SENTINEL_PORT sentinel get-master-addr-by-name tams-master 2>/dev/null | grep -q $MASTER_PORT && break
	sleep 1
done
