#!/bin/sh
# Rebuilds the bundled databases in src/main/assets/databases from the SQL scripts beside them.
# dictionaryRM.db comes first: dictionary.db and BTOLoc.db copy its rows. Needs the sqlite3
# command (apt-get install sqlite3).
set -e
cd "$(dirname "$0")/../src/main/assets/databases"
for db in dictionaryRM dictionary BTOLoc; do
    rm -f "$db.db"
    sqlite3 "$db.db" < "$db.sql"
done
