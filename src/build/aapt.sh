#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AARs Maven copied to target/aar-files, puts
# their classes on the class path (target/classes) and makes R and the resource apk with aapt.
set -euo pipefail
t=target
mkdir -p "$t/aars" "$t/classes" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aar-files/*.aar; do
  d="$t/aars/$(basename "$aar" .aar)"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -x "META-INF/*" -d "$t/classes" 2>&1 | grep -v "^caution" || true
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
