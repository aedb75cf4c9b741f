#!/usr/bin/env bash
# Starts the Parse server that MoreActivity saves and queries Purchase objects on: PostgreSQL,
# then parse-server on localhost:1337 with the app's id and client key. Does nothing where it runs.
set -e
cd "$(dirname "$0")"
health=http://localhost:1337/parse/health
curl -sf "$health" > /dev/null && exit 0
version=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_ctlcluster "$version" main status > /dev/null || pg_ctlcluster "$version" main start
sql() { su postgres -c "psql -tAc \"$1\""; }
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname = 'parse'")" = 1 ] || sql "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname = 'parse'")" = 1 ] || sql "CREATE DATABASE parse OWNER parse"
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
setsid node_modules/.bin/parse-server --appId elk-hunting-calls --clientKey elk-hunting-calls-client \
    --masterKey elk-hunting-calls-master --databaseURI postgres://parse:parse@localhost:5432/parse \
    --port 1337 --mountPath /parse --allowClientClassCreation true > parse-server.log 2>&1 < /dev/null &
for second in $(seq 90); do
    curl -sf "$health" > /dev/null && exit 0
    sleep 1
done
cat parse-server.log
exit 1
