#!/bin/bash
# Build step run by Maven (generate-sources): unzips each AAR, puts its classes on the class path,
# makes R for the app and every library package with Debian's aapt, and tells Robolectric where
# the manifest and the linked resources are.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
S=""; P=""
for a in target/aars/*.aar; do
  d=${a%.aar}; mkdir -p $d; unzip -q -o $a -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d target/classes -x 'META-INF/*' > /dev/null 2>&1
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; fi
done
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages ${P#:}
cat > target/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.zenvilia.android.safebox
EOT
