#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, resources
# beside them) and runs Debian's aapt over the app's and the AARs' resources: R.java for
# com.drarotro and each AAR's package, the resource apk and Robolectric's test_config.properties.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-unpacked $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/aar-classes $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES_ARGS=()
PACKAGES=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../../../$aar")
  if [ -f "$dir/classes.jar" ]; then
    (cd $T/aar-classes && jar xf "../aar-unpacked/$name/classes.jar")
  fi
  for lib in "$dir"/libs/*.jar; do
    if [ -f "$lib" ]; then (cd $T/aar-classes && jar xf "../../$lib"); fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PACKAGES+=("$pkg")
  fi
done
rm -rf $T/aar-classes/META-INF
cp -r $T/aar-classes/. $T/classes/
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
echo "$EXTRA" > $T/extra-packages.txt
aapt package -f -m --auto-add-overlay --custom-package com.drarotro \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=com.drarotro
PROPS
