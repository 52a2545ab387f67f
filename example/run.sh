#!/usr/bin/env bash
# Starts the host example on the built classes: ./example/run.sh [--parts[=part,part]] [< commands]
# --parts puts the named parts ahead of 001_nomad on the class path, in that order, so their classes win;
# with no names, 003_campaign then 002_nomad.
set -e
cd "$(dirname "$0")/.."
cp="example/target/classes:$(cat example/target/classpath.txt)"
case "$1" in
    --parts) parts="003_campaign,002_nomad"; shift ;;
    --parts=*) parts="${1#--parts=}"; shift ;;
esac
ahead=""
for part in ${parts//,/ }; do ahead="$ahead$part/target/classes:"; done
exec java -cp "$ahead$cp" example.Host 001_nomad example/extra_mod "$@"
