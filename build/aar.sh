#!/usr/bin/env bash
# Unpacks the copied AARs (classes into target/classes, test-only ones into target/test-classes),
# makes R for the app and each library with Debian's aapt, and writes Robolectric's test config.
set -euo pipefail
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"
res=() pkgs=()
for aar in "$t"/aar/test/*.aar; do
  name=$(basename "$aar"); d=$t/aar/x/${name%.aar}; out=$t/test-classes
  [ -e "$t/aar/main/$name" ] && out=$t/classes
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$out"; done
  if [ "$out" = "$t/classes" ]; then
    # aapt 10 knows ids only as <item type="id">
    [ -d "$d/res" ] && res+=(-S "$d/res") \
      && find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' {} +
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.mtatelecom01.user
PROPS
