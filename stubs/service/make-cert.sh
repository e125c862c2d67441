#!/usr/bin/env bash
# Makes the TLS certificate of the photo service stand-in (standin.FlickrStandIn), used by the
# tests and the start command in place of the service's own certificates.
#   OUTDIR/server.p12  key and self-signed certificate, alias standin, password standin; subject
#                      alternative names: every host name in stubs/service/hosts and IP:127.0.0.1
#   OUTDIR/trust.p12   trust store holding that certificate, password standin
# Usage: bash stubs/service/make-cert.sh OUTDIR   (does nothing when both files exist)
set -euo pipefail
out="${1:?usage: make-cert.sh OUTDIR}"
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
if [ -f "$out/server.p12" ] && [ -f "$out/trust.p12" ]; then
	exit 0
fi
mkdir -p "$out"
rm -f "$out/server.p12" "$out/trust.p12" "$out/standin.crt"
san="IP:127.0.0.1"
for h in $(awk '!/^[[:space:]]*#/ && NF > 1 { for (i = 2; i <= NF; i++) print $i }' "$here/hosts" | sort -u); do
	san="$san,DNS:$h"
done
keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
	-dname "CN=api.flickr.com, OU=test stand-in, O=flickrbot tests" -ext "SAN=$san" \
	-keystore "$out/server.p12" -storetype PKCS12 -storepass standin -keypass standin
keytool -exportcert -rfc -alias standin -keystore "$out/server.p12" -storetype PKCS12 -storepass standin \
	-file "$out/standin.crt"
keytool -importcert -noprompt -alias standin -file "$out/standin.crt" \
	-keystore "$out/trust.p12" -storetype PKCS12 -storepass standin
