#!/usr/bin/env bash
# Stops what start.sh started: the Parse Server, and PostgreSQL only when start.sh started it.
cd "$(dirname "$0")"
[ -f server.pid ] && kill "$(cat server.pid)" 2>/dev/null
rm -f server.pid
if [ -f .started-postgres ]; then
  pg_ctlcluster 15 main stop
  rm -f .started-postgres
fi
exit 0
