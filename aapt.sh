#!/bin/bash
# Unpacks the AARs, puts their classes on the class path and links all resources with Debian's aapt.
# Usage: aapt.sh [build directory, default target]
set -e
BUILD=${1:-target}
for aar in $BUILD/aar/*.aar; do dir=${aar%.aar}; mkdir -p $dir; unzip -o -q $aar -d $dir; done
mkdir -p $BUILD/classes $BUILD/generated-sources/r
for dir in $BUILD/aar/*/; do [ -f $dir/classes.jar ] && unzip -o -q $dir/classes.jar -d $BUILD/classes -x 'META-INF/*'; done
find $BUILD/aar -path "*/res/values*/*.xml" -exec sed -i -E "s#<id name=\"([^\"]*)\"\s*/>#<item type=\"id\" name=\"\1\"/>#g" {} +
RES=""; PACKAGES=""
for dir in $BUILD/aar/*/; do
  [ -d $dir/res ] && [ -n "$(ls -A $dir/res)" ] && RES="$RES -S $dir/res"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1); [ -n "$package" ] && PACKAGES="$PACKAGES:$package"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $BUILD/generated-sources/r -F $BUILD/resources.ap_ --extra-packages ${PACKAGES#:}
