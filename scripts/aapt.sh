#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied: their classes go to target/classes (test
# AARs to target/test-classes). Debian's aapt makes R for the app and each library with resources,
# and the resource file that Robolectric reads through test_config.properties.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res) pkgs=()
for a in $t/aar/*.aar $t/aar-test/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  if [ -d "$d" ]; then continue; fi  # a runtime AAR is in the test folder too
  unzip -qo "$a" -d "$d"
  out=$t/test-classes
  if [[ $a == $t/aar/* ]]; then out=$t/classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [[ $out == $t/classes && -d $d/res ]]; then
    # aapt1 reads no aapt2-style <id name="x"/>.
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    pkgs+=("$p")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.fenrinix.holistal
PROPS
