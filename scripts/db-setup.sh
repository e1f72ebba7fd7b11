#!/usr/bin/env bash
# Installs PostgreSQL from Debian's packages when it is absent, starts it, creates the role and the
# program's and the tests' databases, and loads the schema. The program's database is loaded only
# when it is first made; the tests' database is made anew on every run.
# Settings (they match config.ini): DB_USER, DB_PASSWORD, DB_NAME, DB_TEST_NAME.
set -euo pipefail
cd "$(dirname "$0")/.."
DB_USER=${DB_USER:-galrirel}
DB_PASSWORD=${DB_PASSWORD:-galrirel}
DB_NAME=${DB_NAME:-galrirel}
DB_TEST_NAME=${DB_TEST_NAME:-galrirel_test}
SCHEMA=src/main/resources/db/schema.sql

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
if ! pg_lsclusters -h | grep -q .; then
	pg_createcluster "$(ls /usr/lib/postgresql | sort -n | tail -1)" main
fi
read -r version cluster _ < <(pg_lsclusters -h | head -1)
pg_ctlcluster "$version" "$cluster" start 2>/dev/null || true
for _ in $(seq 1 30); do pg_isready -q -h localhost && break; sleep 1; done
pg_isready -h localhost

as_postgres() { runuser -u postgres -- "$@"; }
as_postgres psql -q -v ON_ERROR_STOP=1 -v user="$DB_USER" -v pw="$DB_PASSWORD" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'user', :'pw')
 WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'user') \gexec
SQL

load() { PGPASSWORD="$DB_PASSWORD" PGOPTIONS="--client-min-messages=warning" psql -q -h localhost -U "$DB_USER" -v ON_ERROR_STOP=1 -f "$SCHEMA" "$1" >/dev/null; }

if ! as_postgres psql -tAc "SELECT 1 FROM pg_database WHERE datname = '$DB_NAME'" | grep -q 1; then
	as_postgres createdb -O "$DB_USER" "$DB_NAME"
	load "$DB_NAME"
fi
as_postgres dropdb --if-exists --force "$DB_TEST_NAME"
as_postgres createdb -O "$DB_USER" "$DB_TEST_NAME"
load "$DB_TEST_NAME"
echo "db-setup: $DB_NAME and $DB_TEST_NAME ready on localhost"
