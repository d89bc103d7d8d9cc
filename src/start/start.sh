#!/bin/bash
# The app's start here (README): starts the server stand-in unless it is up, runs the app from its
# launcher screen under Robolectric (com.mirolio.ncmerchant.start.AppStart), printing each screen,
# and stops the stand-in again if it started it. Run from anywhere; extra arguments go to mvn.
cd "$(dirname "$0")/../.." || exit 1
started=
if ! (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
	stubs/server/start.sh || exit 1
	started=1
fi
mvn -q -B test -Dtest=AppStart "$@"
rc=$?
[ -n "$started" ] && stubs/server/stop.sh
exit $rc
