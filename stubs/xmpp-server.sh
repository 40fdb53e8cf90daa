#!/usr/bin/env bash
# Stand-in setup, not CLEVER code: installs Debian's prosody XMPP server if it is missing, configures
# it for this project (127.0.0.1:5222, no TLS required, the MUC component conference.xmpp-srv with
# no room locking), registers the accounts that config.xml and the stand-in cluster use, starts it
# in the background and returns once the port listens. Running it again while it is up does nothing.
set -euo pipefail
dir=/tmp/clever-prosody
cfg=$dir/prosody.cfg.lua

if [ -f "$dir/prosody.pid" ] && kill -0 "$(cat "$dir/prosody.pid")" 2>/dev/null; then
    echo "prosody is already running"
    exit 0
fi
if ! command -v prosody >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null
fi

mkdir -p "$dir/data" "$dir/certs"
cat > "$cfg" <<LUA
run_as_root = true
pidfile = "$dir/prosody.pid"
data_path = "$dir/data"
log = { info = "$dir/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "ping" }
modules_disabled = { "s2s" }
authentication = "internal_hashed"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "localhost"

Component "conference.xmpp-srv" "muc"
    muc_room_locking = false
LUA

prosodyctl --config "$cfg" register admin localhost adminpass
prosodyctl --config "$cfg" register clever localhost cleverpass

setsid nohup prosody --config "$cfg" > "$dir/prosody.out" 2>&1 < /dev/null &
for _ in $(seq 60); do
    if (exec 3<> /dev/tcp/127.0.0.1/5222) 2>/dev/null; then
        echo "prosody is listening on 127.0.0.1:5222"
        exit 0
    fi
    sleep 0.5
done
echo "prosody did not start; see $dir/prosody.out and $dir/prosody.log" >&2
exit 1
