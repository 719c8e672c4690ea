#!/usr/bin/env bash
# Stand-in stubs/mysql-proxy on 127.0.0.1:18400 in front of MariaDB 127.0.0.1:3306 (needs mariadb.sh first):
# answers the MySQL-only queries of the binlog Dump, passes everything else through.
set -euo pipefail
cd "$(dirname "$0")/../.."
if ! (exec 3<>/dev/tcp/127.0.0.1/18400) 2>/dev/null; then
	nohup python3 stubs/mysql-proxy/mysql_proxy.py --listen 127.0.0.1:18400 --upstream 127.0.0.1:3306 \
		>/tmp/tams-mysql-proxy.log 2>&1 &
fi
for i in $(seq 1 20); do (exec 3<>/dev/tcp/127.0.0.1/18400) 2>/dev/null && break; sleep 0.5; done
