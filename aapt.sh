#!/bin/bash
# Unpacks the AARs, puts their classes on the class path and links all resources with Debian's aapt.
# Usage: aapt.sh [build directory, default target]
set -e
T=${1:-target}
for f in $T/aar/*.aar; do d=${f%.aar}; mkdir -p $d; unzip -o -q $f -d $d; done
mkdir -p $T/classes $T/generated-sources/r
for d in $T/aar/*/; do [ -f $d/classes.jar ] && unzip -o -q $d/classes.jar -d $T/classes -x 'META-INF/*'; done
find $T/aar -path "*/res/values*/*.xml" -exec sed -i -E "s#<id name=\"([^\"]*)\"\s*/>#<item type=\"id\" name=\"\1\"/>#g" {} +
S=""; P=""
for d in $T/aar/*/; do
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && P="$P:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${P#:}
