#!/usr/bin/env bash
# BRING-UP: copies src/main/java and stubs/ into the compilers' source dir, less the files that
# tools/bringup-out.txt lists (one path under src/main/java per line; # starts a comment).
# Each issue that makes a file compile takes its line out; at the end the list and this script go.
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?output dir}
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
# stubs/ mirrors package paths; stubs/server (the backend stand-in) is not app code
if [ -d "$BASE/stubs" ]; then cp -r "$BASE/stubs/." "$OUT/"; rm -rf "$OUT/server"; fi
sed -e 's/#.*//' -e '/^\s*$/d' "$BASE/tools/bringup-out.txt" | while read -r f; do rm -f "$OUT/$f"; done
echo "bringup: $(find "$OUT" -name '*.kt' -o -name '*.java' | wc -l) source files"
