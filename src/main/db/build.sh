#!/bin/sh
# Rebuilds src/main/assets/images.zip from images.sql: a zip of the one SQLite file "images".
# Needs sqlite3 (3.38 or later, for its JSON functions) and zip.
set -e
cd "$(dirname "$0")"
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
sqlite3 "$tmp/images" < images.sql
touch -t 202001010000 "$tmp/images"
(cd "$tmp" && zip -X -9 -q images.zip images)
mkdir -p ../assets
mv "$tmp/images.zip" ../assets/images.zip
