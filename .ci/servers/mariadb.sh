#!/usr/bin/env bash
# MariaDB on 127.0.0.1:3306 with a ROW binlog; user tams/tams (all privileges, replication).
set -euo pipefail
if ! command -v mariadbd >/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
cat > /etc/mysql/mariadb.conf.d/90-tams.cnf <<'CNF'
[mysqld]
bind-address = 127.0.0.1
port = 3306
server_id = 1
log_bin = /var/lib/mysql/mysql-bin
binlog_format = ROW
CNF
if ! mariadb-admin ping >/dev/null 2>&1; then
	service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
	for i in $(seq 1 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE USER IF NOT EXISTS 'tams'@'127.0.0.1' IDENTIFIED BY 'tams';
CREATE USER IF NOT EXISTS 'tams'@'localhost' IDENTIFIED BY 'tams';
GRANT ALL PRIVILEGES ON *.* TO 'tams'@'127.0.0.1' WITH GRANT OPTION;
GRANT ALL PRIVILEGES ON *.* TO 'tams'@'localhost' WITH GRANT OPTION;
FLUSH PRIVILEGES;"
