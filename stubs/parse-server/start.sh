#!/usr/bin/env bash
# Starts the game's server on this machine: PostgreSQL 15, then the Parse Server of this folder on
# http://127.0.0.1:1337/parse, with the SystemConfig row that AppActivity reads.
set -euo pipefail
cd "$(dirname "$0")"
if ! pg_lsclusters -h 2>/dev/null | grep -q '^15 *main'; then
  pg_createcluster 15 main
fi
if ! pg_lsclusters -h | grep -q '^15 *main .* online'; then
  pg_ctlcluster 15 main start
  touch .started-postgres
fi
psql_as_postgres() { su postgres -c "psql -qtA -c \"$1\""; }
[ "$(psql_as_postgres "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] \
  || psql_as_postgres "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ "$(psql_as_postgres "SELECT 1 FROM pg_database WHERE datname='monsterstunts'")" = 1 ] \
  || psql_as_postgres "CREATE DATABASE monsterstunts OWNER parse"
[ -d node_modules ] || npm ci --no-audit --no-fund
nohup node node_modules/parse-server/bin/parse-server config.json > server.log 2>&1 &
echo $! > server.pid
for _ in $(seq 1 60); do
  curl -sf http://127.0.0.1:1337/parse/health > /dev/null && break
  sleep 1
done
curl -sf http://127.0.0.1:1337/parse/health > /dev/null || { cat server.log; exit 1; }
parse() { curl -sf -H 'X-Parse-Application-Id: monsterstunts' -H 'X-Parse-Master-Key: monsterstunts-master' "$@"; }
if ! parse -G 'http://127.0.0.1:1337/parse/classes/SystemConfig' --data-urlencode 'where={"App":"MonsterStunts"}' | grep -q objectId; then
  parse -X POST -H 'Content-Type: application/json' http://127.0.0.1:1337/parse/classes/SystemConfig \
    -d '{"App":"MonsterStunts","ADIndex":6,"ParaStr1":"2882303761517000001","ParaStr2":"mi-banner-server","ParaStr3":"mi-inter-server","ParaStr4":"mi-video-server","ParaInt3":60}' > /dev/null
fi
echo "Parse Server up at http://127.0.0.1:1337/parse (pid $(cat server.pid))"
