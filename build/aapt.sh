#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt so that every resource keeps the id that
# src/main/java/com/zalvidor/R.java gives it. Pass 1 lists the defined names, a public.xml pins
# each to R.java's id, pass 2 writes target/resources.ap_ and the library's R
# (com.handmark.pulltorefresh.library). Argument: the PullToRefresh library's res folder.
set -euo pipefail
cd "$(dirname "$0")/.."
ptr_res=$1
fw=/usr/share/android-framework-res/framework-res.apk
t=target/aapt
rm -rf "$t" && mkdir -p "$t/pass1" "$t/pinned/values" target/generated-sources/r
res=(-S src/main/res -S "$ptr_res")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$fw" -J "$t/pass1"
# type/name pairs that pass 1 defined, then R.java's id for each
awk '/public static final class/ {type=$5} /public static final int [A-Za-z_0-9]+=0x/ {sub(/=.*/, "", $5); print type, $5}' \
  $(find "$t/pass1" -name R.java) | grep -v '^styleable ' | sort -u > "$t/defined.txt"
awk '/public static final class/ {type=$5} /public static final int [A-Za-z_0-9]+ = [0-9]+;/ {v=$7; sub(/;/, "", v); print type, $5, v}' \
  src/main/java/com/zalvidor/R.java | grep -v '^styleable ' > "$t/ids.txt"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk 'NR == FNR { defined[$1 " " $2] = 1; next }
       ($1 " " $2) in defined {
         if ($1 == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", $2
         printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $3 }' "$t/defined.txt" "$t/ids.txt"
  echo '</resources>'
} > "$t/pinned/values/public.xml"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$t/pinned" "${res[@]}" \
  -A src/main/assets -I "$fw" -J target/generated-sources/r \
  --custom-package com.handmark.pulltorefresh.library -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_merged_assets=src/main/assets
android_custom_package=com.zalvidor
PROPS
