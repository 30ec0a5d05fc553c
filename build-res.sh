#!/bin/sh
# Unpacks the library AARs onto the class paths and compiles the app's and the libraries' res
# with aapt into R classes and target/resources.ap_, which Robolectric loads.
set -e
cd "$(dirname "$0")"
base=$(pwd)
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar/x
res="-S src/main/res"
pkgs=""
for kind in main test; do
  [ "$kind" = main ] && out=$t/classes || out=$t/test-classes
  for aar in $t/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/x/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*' 2>/dev/null || true
    done
    if [ "$kind" = main ]; then
      [ -d "$d/res" ] && res="$res -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs="$pkgs:$p"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $res \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "${pkgs#:}"
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$t/resources.ap_
android_custom_package=com.selrarix.taiwanlotto
EOF
