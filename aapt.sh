#!/bin/sh
# Run by exec-maven-plugin in generate-sources, cwd = project basedir. It
# 1. unzips every AAR copied by maven-dependency-plugin into target/aar/ and puts its classes.jar
#    (and libs/*.jar) on the class path: target/classes (test-scope AARs: target/test-classes);
# 2. compiles the manifest, res/ (+ the AARs' res/) and assets/ with aapt into target/resources.ap_,
#    and R.java for the app package and for each AAR that has resources into target/generated-sources/r;
# 3. writes Robolectric's build-system config com/android/tools/test_config.properties.
set -eu
T=target
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
LIBRES="" EXTRA=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  case "$a" in
    */androidx.test*) out=$T/test-classes ;;   # test-scope AARs that robolectric brings
    *) out=$T/classes ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qqo "$j" -x 'META-INF/*' -d $out || [ $? -eq 11 ]; fi
  done
  if [ -n "$(find "$d" -path '*/res/*' -type f | head -n 1)" ]; then
    LIBRES="$LIBRES -S $d/res"
    EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
set -- -S src/main/res $LIBRES
if [ -n "$EXTRA" ]; then set -- "$@" --auto-add-overlay --extra-packages "${EXTRA#:}"; fi
if [ -d src/main/assets ]; then set -- "$@" -A src/main/assets; fi
set -x
aapt package -f -m -M src/main/AndroidManifest.xml "$@" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$PKG
PROPS
