#!/usr/bin/env bash
# The start: runs the back end's replacement as its own process, launches MainActivity under Robolectric with
# the proxy setting pointing at it, and prints what the first screen shows.
set -euo pipefail
cd "$(dirname "$0")"
port=${1:-8080}
mvn -q -B -Dstyle.color=never test-compile
mvn -q -B -Dstyle.color=never exec:java -Dexec.mainClass=backend.ShopServer -Dexec.classpathScope=test -Dexec.args="$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 1; done
mvn -q -B -Dstyle.color=never surefire:test -Dtest=StartApp -Dbackend.port="$port" -DtrimStackTrace=false
