#!/usr/bin/env bash
# Build step for the station-API replacement (stubs/station/StationServer.java): from the https
# hosts that src/main/java names, makes a hosts file that maps them to 127.0.0.1, the replacement's
# self-signed key (station.p12) and a trust store with its certificate (trust.p12) for the JVM that
# runs the app. Usage: stubs/make-keys.sh OUTDIR
set -euo pipefail
out=$1
src=$(dirname "$0")/../src/main/java
mkdir -p "$out"
hosts=$(grep -rhoE 'https://[A-Za-z0-9.-]+' "$src" | sed 's|https://||' | sort -u)
{
    echo "127.0.0.1 localhost"
    for h in $hosts; do echo "127.0.0.1 $h"; done
} > "$out/hosts"
san=$(printf 'dns:%s,' localhost $hosts)
rm -f "$out/station.p12" "$out/trust.p12" "$out/station.crt"
keytool -genkeypair -alias station -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=${san%,}" -keystore "$out/station.p12" -storetype PKCS12 -storepass changeit
keytool -exportcert -alias station -keystore "$out/station.p12" -storepass changeit \
    -file "$out/station.crt"
keytool -importcert -noprompt -alias station -file "$out/station.crt" -keystore "$out/trust.p12" \
    -storetype PKCS12 -storepass changeit
