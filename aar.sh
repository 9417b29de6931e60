#!/bin/sh
# Called by pom.xml with the main and the test AARs: unpacks their classes into target/classes and
# target/test-classes, then makes R and the resource package (for Robolectric) with aapt.
set -e
rm -rf target/aar; mkdir -p target/aar target/r target/test-classes/com/android/tools
unpack() {
  for f in $2; do
    d=target/aar/$(echo $f | tr / _); unzip -qo $f -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d target/$1 -x 'META-INF/*'; done
    [ $1 = test-classes ] || [ ! -d $d/res ] || { S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; }
  done
}
unpack classes "$1"; unpack test-classes "$2"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J target/r -F target/resources.ap_
echo android_resource_apk=$PWD/target/resources.ap_ > target/test-classes/com/android/tools/test_config.properties
