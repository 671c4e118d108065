#!/bin/sh
# The project's stand-in server: makes its self-signed TLS key (server.p12) and the clients' trust store (trust.p12), password "standin".
d=${1:-target/stub-server}
[ -f "$d/server.p12" ] && [ -f "$d/trust.p12" ] && exit 0
mkdir -p "$d" && rm -f "$d/server.p12" "$d/trust.p12" || exit 1
san=$(sed 's/^127.0.0.1 //; s/ /,dns:/g; s/^/dns:/' "$(dirname "$0")/../hosts")
for w in example stockportal.example cloudportal.example broker.example accountopen.example; do san="$san,dns:*.$w"; done
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=$san,ip:127.0.0.1" \
  -storetype PKCS12 -keystore "$d/server.p12" -storepass standin -keypass standin &&
keytool -exportcert -rfc -alias standin -keystore "$d/server.p12" -storepass standin -file "$d/server.cer" &&
keytool -importcert -noprompt -alias standin -file "$d/server.cer" -storetype PKCS12 -keystore "$d/trust.p12" -storepass standin
