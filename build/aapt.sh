#!/usr/bin/env bash
# Puts the support library's AARs on the class path and makes R and the resource package:
# each AAR is unpacked, its classes.jar goes into target/classes, and aapt builds R for the app and
# every library package (same ids) plus the .ap_ that Robolectric reads.
# Usage: build/aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -e
t=$1
mkdir -p "$t/classes" "$t/generated-sources/r"
res=()
pkgs=()
for a in "$t"/aar/*.aar; do
  d=$t/aar-unpacked/$(basename "$a" .aar)
  rm -rf "$d"
  mkdir -p "$d"
  unzip -q -o "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$t/classes"; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$2" -J "$t/generated-sources/r" -F "$t/app.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
