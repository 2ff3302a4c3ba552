#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the classes of every AAR dependency on the class path,
# makes R (for the app and each library package) and the resource apk, with the AARs' assets,
# with Debian's aapt, and writes the test_config.properties that Robolectric reads.
set -e
T=target; rm -rf $T/aars $T/assets; mkdir -p $T/aars $T/assets $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=""; PKGS=""
for a in $T/aar/*.aar; do
  d=$T/aars/$(basename $a .aar); mkdir -p $d; unzip -q -o $a -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  [ -d $d/res ] && RES="$RES -S $d/res"
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2); PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${PKGS#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dortania.whatsfake\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
