#!/usr/bin/env bash
# OpenSSH server (Debian openssh-server) on 127.0.0.1 for 026_os, with its own config, host key and
# port; port, user and password are the settings in 026_os/src/test/resources/tams.properties.
# Ganymed SSH-2 build210 speaks only legacy algorithms: diffie-hellman-group14-sha1 and ssh-rsa are enabled.
set -euo pipefail
cd "$(dirname "$0")/../.."
conf=026_os/src/test/resources/tams.properties
prop() { sed -n "s/^$1=//p" "$conf"; }
port=$(prop common.os.ssh.port)
user=$(prop common.os.ssh.user)
pwd=$(prop common.os.ssh.password)
if [ ! -x /usr/sbin/sshd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y openssh-server
	# the package's own service listens on every address: only the server below runs
	{ systemctl disable --now ssh.service ssh.socket || service ssh stop; } >/dev/null 2>&1 || true
fi
dir=/etc/ssh/tams
mkdir -p /run/sshd "$dir"
[ -f "$dir/ssh_host_rsa_key" ] || ssh-keygen -q -t rsa -b 3072 -N '' -f "$dir/ssh_host_rsa_key"
cat > "$dir/sshd_config" <<CNF
ListenAddress 127.0.0.1
Port $port
HostKey $dir/ssh_host_rsa_key
PidFile /run/sshd-tams.pid
UsePAM no
PasswordAuthentication yes
KbdInteractiveAuthentication no
PermitRootLogin no
KexAlgorithms +diffie-hellman-group14-sha1
HostKeyAlgorithms +ssh-rsa
PubkeyAcceptedAlgorithms +ssh-rsa
Subsystem sftp internal-sftp
CNF
id "$user" >/dev/null 2>&1 || useradd -m -s /bin/bash "$user"
echo "$user:$pwd" | chpasswd
if ! { [ -f /run/sshd-tams.pid ] && kill -0 "$(cat /run/sshd-tams.pid)" 2>/dev/null; }; then
	/usr/sbin/sshd -f "$dir/sshd_config"
fi
for i in $(seq 1 30); do (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 1; done
