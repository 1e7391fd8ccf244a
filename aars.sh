#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): Maven puts no AAR on a class path,
# so this unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path,
# runs Debian's aapt over the app's and the AARs' resources to make R, and tells Robolectric where they are.
# Argument: the framework-res.apk that aapt links against.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=$1
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
res=()
pkgs=()
for aar in $T/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/x/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  if [ -f "$T/aars/main/$name.aar" ]; then out=$T/classes; else out=$T/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi  # 11: only META-INF inside
  done
  if [ -f "$T/aars/main/$name.aar" ] && [ -s "$dir/R.txt" ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.raldetix.ttalbum
EOF
