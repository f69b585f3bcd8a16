#!/usr/bin/env bash
# Stops the Parse Server that start.sh started (by the pid it wrote, else the one on the Parse port);
# PostgreSQL keeps running.
set -euo pipefail
cd "$(dirname "$0")"

PIDFILE=log/parse-server.pid
if [ -f "$PIDFILE" ]; then
    PID=$(cat "$PIDFILE")
else
    # Started from another checkout: the server listening on the Parse URL's port.
    URL=$(sed -n 's|.*name="parse_server_url"[^>]*>\([^<]*\)<.*|\1|p' ../src/main/res/values/strings_keys.xml)
    PORT=$(echo "$URL" | sed 's|.*://[^:/]*:\([0-9]*\).*|\1|')
    PID=$(ss -ltnpH "sport = :$PORT" | sed -n 's/.*pid=\([0-9]*\).*/\1/p' | head -1)
fi
[ -n "$PID" ] || exit 0
if [ -r "/proc/$PID/cmdline" ] && tr '\0' ' ' <"/proc/$PID/cmdline" | grep -q 'server.js'; then
    kill "$PID"
    for _ in $(seq 1 50); do
        [ -d "/proc/$PID" ] || break
        sleep 0.2
    done
fi
rm -f "$PIDFILE"
