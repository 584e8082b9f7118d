#!/bin/bash
# Creates the databases that the sample specification uses (safe to run again):
#  - PostgreSQL database mastro_sample, filled from source.sql (the data source of mappings.xml);
#  - MariaDB database quonto with the table mastro_log that MastroAPI's database logger writes
#    (insert into mastro_log (msg_prj, msg_who, msg_type, msg_txt)).
# Servers on this machine's loopback: PostgreSQL as user postgres, MariaDB as user root, no passwords.
set -euo pipefail
cd "$(dirname "$0")"

PGHOST=${PGHOST:-127.0.0.1}
MYHOST=${MYHOST:-127.0.0.1}

if ! psql -h "$PGHOST" -U postgres -tAc "SELECT 1 FROM pg_database WHERE datname = 'mastro_sample'" | grep -q 1; then
  psql -h "$PGHOST" -U postgres -q -c "CREATE DATABASE mastro_sample"
fi
psql -h "$PGHOST" -U postgres -d mastro_sample -q -v ON_ERROR_STOP=1 -f source.sql

mysql -h "$MYHOST" -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS quonto;
CREATE TABLE IF NOT EXISTS quonto.mastro_log (
  msg_id   BIGINT AUTO_INCREMENT PRIMARY KEY,
  msg_ts   TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  msg_prj  VARCHAR(255),
  msg_who  VARCHAR(255),
  msg_type VARCHAR(64),
  msg_txt  MEDIUMTEXT
);
SQL
echo "setup-db: mastro_sample (PostgreSQL) and quonto.mastro_log (MariaDB) ready"
