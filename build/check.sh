#!/bin/bash
# Helper-side compile check: runs aapt into a private dir and javac over all sources into a
# temp dir, printing every error. Never touches target/classes.
cd /work/main
OUT=$(mktemp -d /tmp/check.XXXX)
mkdir -p $OUT/r $OUT/classes
aapt package -f -m --auto-add-overlay --custom-package com.drarotro \
  -M src/main/AndroidManifest.xml -S src/main/res $(for d in target/aar-unpacked/*/res; do [ -n "$(ls -A $d 2>/dev/null)" ] && echo "-S $d"; done) \
  -I /usr/share/android-framework-res/framework-res.apk -J $OUT/r \
  --extra-packages $(cat target/extra-packages.txt) 2>&1 | head -50
find src/main/java stubs $OUT/r -name '*.java' > $OUT/files.txt
javac -nowarn -Xmaxerrs 10000 -encoding UTF-8 -proc:full -d $OUT/classes -cp "$(cat target/cp.txt):target/aar-classes" @$OUT/files.txt 2>&1
echo "check done: $OUT"
