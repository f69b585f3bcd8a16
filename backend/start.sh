#!/usr/bin/env bash
# Starts the app's backend on loopback, doing only what is not done yet: installs PostgreSQL if
# missing, starts its cluster, creates the database and its user, installs Parse Server (npm ci)
# and starts it in the background (log and pid in backend/log/), then waits until it answers.
# stop.sh stops it.
set -euo pipefail
cd "$(dirname "$0")"

DB=mieye
URL=$(sed -n 's|.*name="parse_server_url"[^>]*>\([^<]*\)<.*|\1|p' ../src/main/res/values/strings_keys.xml)
HEALTH="${URL%/}/health"

answers() { curl -sf -o /dev/null --max-time 2 "$HEALTH"; }

if answers; then
    exit 0
fi

if ! command -v pg_ctlcluster >/dev/null || [ -z "$(ls /usr/lib/postgresql 2>/dev/null)" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql
fi
if ! command -v curl >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq curl
fi

VERSION=$(ls /usr/lib/postgresql | sort -n | tail -1)
if [ -z "$(pg_lsclusters -h | awk -v v="$VERSION" '$1 == v')" ]; then
    pg_createcluster "$VERSION" main
fi
CLUSTER=$(pg_lsclusters -h | awk -v v="$VERSION" '$1 == v {print $2; exit}')
PORT=$(pg_lsclusters -h | awk -v v="$VERSION" -v c="$CLUSTER" '$1 == v && $2 == c {print $3}')
if ! pg_lsclusters -h | awk -v v="$VERSION" -v c="$CLUSTER" '$1 == v && $2 == c {print $4}' | grep -q online; then
    pg_ctlcluster "$VERSION" "$CLUSTER" start
fi

psql_admin() { runuser -u postgres -- psql -p "$PORT" -v ON_ERROR_STOP=1 -qtA "$@"; }
if [ "$(psql_admin -c "SELECT 1 FROM pg_roles WHERE rolname = '$DB'")" != 1 ]; then
    psql_admin -c "CREATE ROLE $DB LOGIN PASSWORD '$DB'"
fi
if [ "$(psql_admin -c "SELECT 1 FROM pg_database WHERE datname = '$DB'")" != 1 ]; then
    psql_admin -c "CREATE DATABASE $DB OWNER $DB"
fi

if [ ! -d node_modules ]; then
    npm ci --no-audit --no-fund
fi

mkdir -p log
PARSE_DATABASE_URI="postgres://$DB:$DB@127.0.0.1:$PORT/$DB" nohup node server.js >>log/parse-server.log 2>&1 </dev/null &
echo $! >log/parse-server.pid
for _ in $(seq 1 120); do
    if answers; then
        exit 0
    fi
    sleep 0.5
done
echo "parse-server did not answer at $HEALTH; see backend/log/parse-server.log" >&2
exit 1
