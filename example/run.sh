#!/usr/bin/env bash
# Starts the host example on the built classes: ./example/run.sh [--parts] [< commands]
# --parts puts 003_campaign and 002_nomad ahead of 001_nomad on the class path, so their classes win.
set -e
cd "$(dirname "$0")/.."
cp="example/target/classes:$(cat example/target/classpath.txt)"
if [ "$1" = "--parts" ]; then
    cp="003_campaign/target/classes:002_nomad/target/classes:$cp"
    shift
fi
exec java -cp "$cp" example.Host 001_nomad example/extra_mod "$@"
