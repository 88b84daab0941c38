#!/bin/bash
# Makes the stand-in backend's TLS certificate for every host in stubs/backend/hosts, and a trust
# store holding it for the JVM that runs the app (-Djavax.net.ssl.trustStore).
set -e
cd "$(dirname "$0")/.."
D=target/stub-tls
[ -f $D/truststore.jks ] && [ $D/truststore.jks -nt stubs/backend/hosts ] && exit 0
rm -rf $D && mkdir -p $D
SAN=$(grep -v '^#' stubs/backend/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend.example" \
  -ext "SAN=$SAN" -keystore $D/keystore.jks -storepass changeit -keypass changeit
keytool -exportcert -alias backend -keystore $D/keystore.jks -storepass changeit -file $D/backend.cer
keytool -importcert -noprompt -alias backend -file $D/backend.cer -keystore $D/truststore.jks -storepass changeit
