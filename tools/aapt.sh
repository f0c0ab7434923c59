#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars, puts their classes on the
# class path (target/classes, or target/test-classes for test-only ones), runs aapt over the app's
# res/ and the AARs' res/ to write R.java and target/resources.apk, and writes Robolectric's config.
# Usage: tools/aapt.sh FRAMEWORK_RES_APK   (run from the project folder)
set -e
t=target
rm -rf $t/aar; mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=''; pkgs=''
for a in $t/aars/main/*.aar $t/aars/test/*.aar; do
  n=$(basename $a .aar)
  case $a in
    */test/*) [ -f $t/aars/main/$n.aar ] && continue; out=$t/test-classes;;
    *) out=$t/classes;;
  esac
  d=$t/aar/$n; mkdir -p $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $out -x 'META-INF/*'; fi
  done
  if [ $out = $t/classes ]; then
    if [ -d $d/res ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([a-zA-Z0-9_.]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages ${pkgs#:} -M src/main/AndroidManifest.xml \
  -S src/main/res $res -I "$1" -J $t/generated-sources/r -F $t/resources.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.brilaro.etest.login\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.apk" > $t/test-classes/com/android/tools/test_config.properties
