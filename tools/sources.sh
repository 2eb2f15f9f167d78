#!/usr/bin/env bash
# Copies src/main/java, less the files named in the list (one path under src/main/java a line, '#' comments),
# to <build>/main-java, which both compilers read.
# Usage: sources.sh <project.basedir> <project.build.directory> <list file>
set -euo pipefail
base=$1
out=$2/main-java
list=$3
mkdir -p "$out"
rsync -a --delete --delete-excluded --checksum --exclude-from=<(sed -e 's/#.*//' -e '/^[[:space:]]*$/d' -e 's#^#/#' "$list") \
  "$base/src/main/java/" "$out/"
