#!/usr/bin/env bash
# Runs the given command with the local server of stubs/server (chat backend and prices feed) up
# on 127.0.0.1:8765, the address the build points the app at, and stops the server afterwards.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
java stubs/server/NatorServer.java 8765 > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 100); do
  grep -q listening target/server.log 2>/dev/null && break
  kill -0 $server 2>/dev/null || { cat target/server.log; exit 1; }
  sleep 0.2
done
"$@"
