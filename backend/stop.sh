#!/usr/bin/env bash
# Stops the Parse Server that start.sh started (by the pid it wrote); PostgreSQL keeps running.
set -euo pipefail
cd "$(dirname "$0")"

PIDFILE=log/parse-server.pid
[ -f "$PIDFILE" ] || exit 0
PID=$(cat "$PIDFILE")
if [ -r "/proc/$PID/cmdline" ] && tr '\0' ' ' <"/proc/$PID/cmdline" | grep -q 'server.js'; then
    kill "$PID"
    for _ in $(seq 1 50); do
        [ -d "/proc/$PID" ] || break
        sleep 0.2
    done
fi
rm -f "$PIDFILE"
