#!/usr/bin/env bash
# Starts a throwaway PostgreSQL cluster on localhost:55432 for the example and the tests, unless it
# runs already, then creates the database krsb anew and loads the shipped schema. Run it as root;
# it can be run again.
set -euo pipefail
cd "$(dirname "$0")/.."
port=55432
data=/tmp/krsb-bam-pg
bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
as_postgres() { runuser -u postgres -- "$@"; }

if ! as_postgres "$bin/pg_ctl" -D "$data" status >/dev/null 2>&1; then
	rm -rf "$data"
	mkdir -p "$data"
	chown postgres: "$data"
	as_postgres "$bin/initdb" -D "$data" -U postgres --auth=trust >/dev/null
	as_postgres "$bin/pg_ctl" -D "$data" -w -l "$data/server.log" \
		-o "-p $port -k $data -c listen_addresses=localhost" start >/dev/null
fi
as_postgres "$bin/dropdb" -h localhost -p "$port" --if-exists --force krsb
as_postgres "$bin/createdb" -h localhost -p "$port" krsb
as_postgres "$bin/psql" -q -X -v ON_ERROR_STOP=1 -h localhost -p "$port" -d krsb < src/main/resources/krsb-bam-schema.sql
echo "PostgreSQL on localhost:$port, database krsb, schema loaded"
