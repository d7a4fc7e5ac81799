#!/usr/bin/env bash
# Build step (antrun, generate-sources): unpacks the AARs that Maven copied to target/aars,
# runs aapt once for R and target/resources.ap_, and makes the stand-in site's certificate.
# $1: the framework-res.apk that aapt links against.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/assets" "$t/generated-sources/r" "$t/site"
res=() pkgs=()
for aar in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  pkg=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ]; then pkgs+=("$pkg"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A "$t/assets" -I "$1" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"

if [ ! -f "$t/site/truststore.p12" ]; then
  keytool -genkeypair -alias site -keyalg RSA -keysize 2048 -validity 3650 -dname CN=anime-indo.cc \
    -ext SAN=dns:anime-indo.cc,dns:updates.example,dns:localhost \
    -storetype PKCS12 -keystore "$t/site/keystore.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias site -keystore "$t/site/keystore.p12" -storepass changeit -file "$t/site/site.crt"
  keytool -importcert -noprompt -alias site -file "$t/site/site.crt" \
    -storetype PKCS12 -keystore "$t/site/truststore.p12" -storepass changeit
fi
