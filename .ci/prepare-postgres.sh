#!/usr/bin/env bash
# Prepares the local PostgreSQL for crmbase: installs it where absent, starts it, and creates the
# role and database. Safe to run twice.
set -euo pipefail
if ! command -v pg_ctlcluster >/dev/null 2>&1 || [ -z "$(ls /usr/lib/postgresql 2>/dev/null)" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
service postgresql start
for i in $(seq 1 30); do pg_isready -q -h localhost && break; sleep 1; done
psql_su() { su postgres -c "psql -v ON_ERROR_STOP=1 -qAt $*"; }
[ "$(psql_su "-c \"SELECT 1 FROM pg_roles WHERE rolname='crmbase'\"")" = 1 ] \
    || psql_su "-c \"CREATE ROLE crmbase LOGIN PASSWORD 'crmbase'\""
for db in crmbase crmbase_test; do
    [ "$(psql_su "-c \"SELECT 1 FROM pg_database WHERE datname='$db'\"")" = 1 ] \
        || psql_su "-c \"CREATE DATABASE $db OWNER crmbase\""
done
