#!/bin/bash
# Stops the stand-in for the merchant back end started by stubs/server/start.sh (local runs and
# tests). Run from the repo root.
PID_FILE=target/server/server.pid
if [ ! -f "$PID_FILE" ]; then
	echo "stand-in not running (no $PID_FILE)"
	exit 0
fi
PID=$(cat "$PID_FILE")
if kill "$PID" 2>/dev/null; then
	for i in $(seq 1 50); do
		kill -0 "$PID" 2>/dev/null || break
		sleep 0.1
	done
	kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
	echo "stand-in stopped (pid $PID)"
else
	echo "stand-in was not running (pid $PID)"
fi
rm -f "$PID_FILE"
