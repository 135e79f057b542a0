#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes on the class path, makes R with Debian's aapt for the app and
# the libraries that read their own resources, and points Robolectric at the merged resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

explode() { # $1 = main|test, $2 = class output folder
  mkdir -p "$2"
  for aar in "$T/aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/exploded/$1/$(basename "$aar" .aar)"
    [ -e "$dir/.done" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    # aapt v1 reads neither <id name=.../> nor android:lStar (API 31, newer than framework-res).
    if [ -d "$dir/res" ]; then find "$dir/res" -path '*/values*/*.xml' -type f | xargs -r sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g'; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    touch "$dir/.done"
  done
}
explode main "$T/classes"
explode test "$T/test-classes"

res=(-S src/main/res); pkgs=()
for dir in "$T"/exploded/main/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/android/r"; mkdir -p "$T/android/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
  -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/android/r" -F "$T/android/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/android/r" -name R.java)

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=iq.nator.app
PROPS
