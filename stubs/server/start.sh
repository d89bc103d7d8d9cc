#!/bin/bash
# Starts the stand-in for the merchant back end (local runs and tests of the app), in the
# background. Run from the repo root. Compiles stubs/server into target/server/classes when a
# source is newer, makes the TLS keystore target/server/stub.p12 with keytool when absent, logs to
# target/server/server.log, writes target/server/server.pid and waits until the http port answers.
# Ports: STUB_HTTP_PORT (80) and STUB_HTTPS_PORT (443); extra name=value arguments go to the server.
# The app's JVM: -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/server/stub.p12
set -e
OUT=target/server
HTTP_PORT=${STUB_HTTP_PORT:-80}
HTTPS_PORT=${STUB_HTTPS_PORT:-443}
mkdir -p "$OUT/classes"
ZXING=~/.m2/repository/com/google/zxing/core/3.5.3/core-3.5.3.jar
[ -f "$ZXING" ] || mvn -q -B dependency:get -Dartifact=com.google.zxing:core:3.5.3
if [ -f "$OUT/server.pid" ] && kill -0 "$(cat "$OUT/server.pid")" 2>/dev/null; then
	echo "stand-in already running (pid $(cat "$OUT/server.pid"))"
	exit 0
fi
if [ ! -f "$OUT/classes/StubServer.class" ] || [ -n "$(find stubs/server -name '*.java' -newer "$OUT/classes/StubServer.class")" ]; then
	javac -encoding UTF-8 -cp "$ZXING" -d "$OUT/classes" stubs/server/*.java
fi
if [ ! -f "$OUT/stub.p12" ]; then
	# certificates and MAC left unprotected so a JVM can use it as trust store without a password
	keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
		-genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
		-dname "CN=business.merchant.example, OU=stand-in, O=local" \
		-ext "SAN=dns:business.merchant.example,dns:gateway.paygate.example,dns:www.paygate.example,dns:localhost,ip:127.0.0.1" \
		-keystore "$OUT/stub.p12" -storetype PKCS12 -storepass changeit -keypass changeit
fi
nohup java -Djava.awt.headless=true -Dfile.encoding=UTF-8 -cp "$OUT/classes:$ZXING" StubServer \
	httpPort="$HTTP_PORT" httpsPort="$HTTPS_PORT" keystore="$OUT/stub.p12" storepass=changeit "$@" \
	> "$OUT/server.log" 2>&1 &
echo $! > "$OUT/server.pid"
for i in $(seq 1 100); do
	if (exec 3<>"/dev/tcp/127.0.0.1/$HTTP_PORT") 2>/dev/null; then
		echo "stand-in running (pid $(cat "$OUT/server.pid")), http $HTTP_PORT, https $HTTPS_PORT, log $OUT/server.log"
		exit 0
	fi
	if ! kill -0 "$(cat "$OUT/server.pid")" 2>/dev/null; then
		break
	fi
	sleep 0.2
done
echo "stand-in did not start, see $OUT/server.log:" >&2
cat "$OUT/server.log" >&2
exit 1
