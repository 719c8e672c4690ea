#!/usr/bin/env bash
# Kudu 1.17.0 master on 127.0.0.1:19260 and tablet server on 127.0.0.1:19262, from Maven Central's kudu-binary
# (served for linux-x86_64 only); on other machines (aarch64) they run through qemu-user with Debian's amd64 libraries.
# Data in /var/lib/kudu-tams. Set MAVEN_REPO_LOCAL to fetch the binary into another local repository.
set -euo pipefail
cd "$(dirname "$0")/../.."
DIR=/var/lib/kudu-tams
KUDU=$DIR/kudu-binary-1.17.0-linux-x86_64
port_open() { (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; }
if port_open 19260 && port_open 19262; then exit 0; fi
RUN=""
ARCH=""
LIBS="libc6 libstdc++6 libgcc-s1 zlib1g libcom-err2 libkeyutils1 libcrypt1 libselinux1"
if [ "$(uname -m)" != x86_64 ]; then
	RUN="qemu-x86_64 -cpu max -L /"
	ARCH=":amd64"
	if ! command -v qemu-x86_64 >/dev/null || [ ! -e /lib64/ld-linux-x86-64.so.2 ]; then
		dpkg --add-architecture amd64
		apt-get update
		DEBIAN_FRONTEND=noninteractive apt-get install -y qemu-user $(printf "%s$ARCH " $LIBS)
	fi
fi
mkdir -p $DIR/master $DIR/tserver
if [ ! -e $KUDU/bin/kudu-master ]; then
	mvn -B -q -N ${MAVEN_REPO_LOCAL:+-Dmaven.repo.local=$MAVEN_REPO_LOCAL} dependency:copy \
		-Dartifact=org.apache.kudu:kudu-binary:1.17.0:jar:linux-x86_64 -DoutputDirectory=$DIR
	python3 -m zipfile -e $DIR/kudu-binary-1.17.0-linux-x86_64.jar $DIR
fi
if $RUN /lib64/ld-linux-x86-64.so.2 --library-path $KUDU/lib --list $KUDU/bin/kudu-tserver 2>&1 | grep -q "not found\|error while"; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y $(printf "%s$ARCH " $LIBS)
fi
export SASL_PATH=$KUDU/lib/sasl2
# with the default flags the tablet server died (SIGSEGV) under qemu about a second after it registered; with these it runs
FLAGS="--unlock_unsafe_flags --unlock_experimental_flags --time_source=system_unsync --logtostderr --block_manager=file
	--enable_minidumps=false --rpc_encryption=disabled --rpc_authentication=disabled --webserver_interface=127.0.0.1
	--diagnostics_log_stack_traces_interval_ms=0 --metrics_log_interval_ms=0 --gc_tcmalloc_memory_interval_seconds=0
	--hung_task_check_interval_ms=1000000"
start() {
	nohup $RUN /lib64/ld-linux-x86-64.so.2 --library-path $KUDU/lib $KUDU/bin/kudu-$1 $FLAGS --fs_wal_dir=$DIR/$1 \
		--rpc_bind_addresses=127.0.0.1:$2 --webserver_port=$(($2 + 1)) "${@:3}" > $DIR/$1.log 2>&1 &
}
port_open 19260 || start master 19260
port_open 19262 || start tserver 19262 --tserver_master_addrs=127.0.0.1:19260
for i in $(seq 1 90); do
	$RUN /lib64/ld-linux-x86-64.so.2 --library-path $KUDU/lib $KUDU/bin/kudu tserver list 127.0.0.1:19260 2>/dev/null | grep -q 127.0.0.1:19262 && exit 0
	sleep 2
done
echo "kudu did not start, see $DIR/*.log" >&2
exit 1
