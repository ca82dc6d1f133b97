#!/usr/bin/env bash
# Unpacks the AARs into the class path and builds the R classes and resources.ap_ with Debian's aapt.
set -e
for a in target/aar/*.aar; do mkdir -p "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}"; done
mkdir -p target/classes target/generated-sources/r
S=; P=
for d in target/aar/*/; do
  [ -f "$d/classes.jar" ] && (cd target/classes && unzip -qo "../../$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
# the test class path's AARs (Robolectric's androidx.test) go to the test classes only
mkdir -p target/test-classes
for a in target/aar-test/*.aar; do
  [ -f "target/aar/$(basename "$a")" ] || (cd target/test-classes && unzip -qo "../../$a" classes.jar -d /tmp/$$ && unzip -qo /tmp/$$/classes.jar && rm -rf /tmp/$$)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -A src/main/assets -F target/resources.ap_ ${P:+--extra-packages ${P#:}}
# Robolectric reads this file from the test class path
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.qualetor.astragale
P
