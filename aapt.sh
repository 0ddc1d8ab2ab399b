#!/bin/sh
# Called by exec-maven-plugin (generate-sources) from ${project.basedir}, after
# maven-dependency-plugin copied every AAR dependency to target/aar/<groupId>.<artifactId>.aar.
# 1. unzips each AAR and its classes.jar (into target/classes),
# 2. patches AAR resources that Debian's aapt v1 cannot compile,
# 3. aapt: R.java for the app + every library package with resources, and target/resources.ap_,
# 4. writes com/android/tools/test_config.properties for Robolectric.
set -e
T=$PWD/target
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi; }
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES="" PKGS=""
for aar in $T/aar/*.aar; do
  d=${aar%.aar}; rm -rf $d; x $aar $d
  [ -f $d/classes.jar ] && x $d/classes.jar $T/classes
  [ -d $d/res ] || continue
  # <id name=x/> -> <item type="id" .../>; no format= on redeclared android: attrs; 30% dimens -> fraction
  find $d/res -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
    -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' {} +
  # forward @id/ references in layouts -> @+id/
  find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
  # -v30+ resources may reference API 30+ framework resources, unknown to the API 29 framework-res.apk
  rm -rf $d/res/*-v3[0-9]*
  RES="$RES -S $d/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n1)"
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "${PKGS#:}" \
  -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" \
  > $T/test-classes/com/android/tools/test_config.properties
