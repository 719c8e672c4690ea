#!/usr/bin/env python3
"""Stand-in: a small MySQL-protocol proxy in front of MariaDB (the binlog master).

MariaDB lacks a few MySQL-only server variables that the binlog Dump client queries
(@@server_uuid, @@GLOBAL.gtid_mode, @@GLOBAL.GTID_PURGED, @@GLOBAL.GTID_EXECUTED).
This proxy answers exactly those COM_QUERY statements itself, as MySQL with gtid_mode=OFF
would: the server UUID is generated once and kept in a file (as MySQL keeps it in auto.cnf),
gtid_mode is OFF and the GTID sets are empty. Every other byte, in both directions
(handshake, login, queries, the binlog dump stream), is passed through unchanged.

usage: mysql_proxy.py [--listen 127.0.0.1:18400] [--upstream 127.0.0.1:3306] [--uuid-file PATH]
"""
import argparse
import os
import re
import socket
import struct
import threading
import uuid

ANSWERS = re.compile(r"^\s*select\s+@@(global\.)?(server_uuid|gtid_mode|gtid_purged|gtid_executed)\s*;?\s*$", re.I)


def lenenc_str(b):
    if len(b) < 251:
        return bytes([len(b)]) + b
    return b"\xfc" + struct.pack("<H", len(b)) + b


def packet(seq, payload):
    return struct.pack("<I", len(payload))[:3] + bytes([seq & 0xFF]) + payload


def result_set(name, value, deprecate_eof, ext_metadata):
    """One-column, one-row text result set (column count, definition, EOF, row, EOF); a client
    with CLIENT_DEPRECATE_EOF gets no EOF after the definition and an OK-style end marker, one with
    MariaDB's extended metadata an empty extended-type field."""
    eof = b"\xfe\x00\x00\x02\x00"
    coldef = (lenenc_str(b"def") + lenenc_str(b"") + lenenc_str(b"") + lenenc_str(b"")
              + lenenc_str(name) + lenenc_str(b"") + (b"\x00" if ext_metadata else b"") + b"\x0c" + struct.pack("<HIBHB", 33, 1024, 0xFD, 0, 0x1F)
              + b"\x00\x00")
    if deprecate_eof:
        return packet(1, b"\x01") + packet(2, coldef) + packet(3, lenenc_str(value)) + packet(4, b"\xfe\x00\x00\x02\x00\x00\x00")
    return (packet(1, b"\x01") + packet(2, coldef) + packet(3, eof) + packet(4, lenenc_str(value))
            + packet(5, eof))


class Proxy:
    def __init__(self, upstream, uuid_file):
        self.upstream = upstream
        self.uuid_file = uuid_file

    def server_uuid(self):
        if not os.path.exists(self.uuid_file):
            os.makedirs(os.path.dirname(self.uuid_file) or ".", exist_ok=True)
            with open(self.uuid_file, "w") as f:
                f.write("[auto]\nserver-uuid=%s\n" % uuid.uuid4())
        with open(self.uuid_file) as f:
            for line in f:
                if line.startswith("server-uuid="):
                    return line.strip().split("=", 1)[1]
        raise ValueError("no server-uuid in " + self.uuid_file)

    def answer(self, var):
        var = var.lower()
        if var == "server_uuid":
            return self.server_uuid()
        if var == "gtid_mode":
            return "OFF"
        return ""  # gtid_purged / gtid_executed: empty sets while gtid_mode is OFF

    def handle(self, client):
        server = socket.create_connection(self.upstream)
        lock = threading.Lock()

        def down():
            try:
                while True:
                    data = server.recv(65536)
                    if not data:
                        break
                    with lock:
                        client.sendall(data)
            except OSError:
                pass
            finally:
                close(client, server)

        threading.Thread(target=down, daemon=True).start()
        deprecate_eof = None
        ext_metadata = False
        try:
            while True:
                head = recv_exact(client, 4)
                if head is None:
                    break
                length = head[0] | head[1] << 8 | head[2] << 16
                payload = recv_exact(client, length) if length else b""
                if payload is None:
                    break
                if deprecate_eof is None and len(payload) >= 4:  # handshake response: client capabilities
                    caps = struct.unpack("<I", payload[:4])[0]
                    deprecate_eof = bool(caps & 0x01000000)
                    # MariaDB client (CLIENT_MYSQL bit clear): extended capabilities in bytes 28-31
                    ext_metadata = not caps & 1 and len(payload) >= 32 and bool(payload[28] & 0x08)
                m = ANSWERS.match(payload[1:].decode("utf-8", "replace")) if head[3] == 0 and payload[:1] == b"\x03" else None
                if m:
                    name = payload[1:].decode().strip().rstrip(";").split(None, 1)[1].encode()
                    with lock:
                        client.sendall(result_set(name, self.answer(m.group(2)).encode(), deprecate_eof, ext_metadata))
                else:
                    server.sendall(head + payload)
        except OSError:
            pass
        finally:
            close(client, server)


def recv_exact(sock, n):
    buf = b""
    while len(buf) < n:
        chunk = sock.recv(n - len(buf))
        if not chunk:
            return None
        buf += chunk
    return buf


def close(*socks):
    for s in socks:
        try:
            s.shutdown(socket.SHUT_RDWR)
        except OSError:
            pass
        s.close()


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--listen", default="127.0.0.1:18400")
    ap.add_argument("--upstream", default="127.0.0.1:3306")
    ap.add_argument("--uuid-file", default="/var/lib/tams-mysql-proxy/auto.cnf")
    args = ap.parse_args()
    lhost, lport = args.listen.rsplit(":", 1)
    uhost, uport = args.upstream.rsplit(":", 1)
    proxy = Proxy((uhost, int(uport)), args.uuid_file)
    srv = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    srv.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    srv.bind((lhost, int(lport)))
    srv.listen(50)
    while True:
        client, _ = srv.accept()
        threading.Thread(target=proxy.handle, args=(client,), daemon=True).start()


if __name__ == "__main__":
    main()
