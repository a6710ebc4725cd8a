#!/usr/bin/env bash
# Android build step that Maven lacks: unpacks the AARs that maven-dependency-plugin copied (classes onto the class
# path), compiles the project's and the AARs' res with Debian's aapt into R.java files and a resource apk, and writes
# the test_config.properties through which Robolectric finds the manifest and that apk.
# Usage: android-resources.sh <basedir> <target dir> <framework-res.apk> <R source dir>
set -euo pipefail
base=$1 target=$2 framework=$3 rdir=$4
work=$target/aar-unpacked
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$rdir" "$target/assets"

res_args=() packages=()
unpack() { # aar, classes dir
  local aar=$1 out=$work/$(basename "$1" .aar)
  if [ ! -d "$out" ]; then
    mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
    # AAPT1 rejects format= on references to android: attributes (constraintlayout 2.0.1)
    [ -d "$out/res" ] && find "$out/res" -name '*.xml' -path '*values*' \
      -exec sed -i -E 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
  fi
  for jar in "$out/classes.jar" "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
  done
  return 0
}
for aar in "$target"/aar/main/*.aar; do
  unpack "$aar" "$target/classes"
  out=$work/$(basename "$aar" .aar)
  [ -d "$out/res" ] && res_args+=(-S "$out/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

# AAPT1 resolves no forward @id/ reference inside a layout: declare every id the AARs' layouts create
mkdir -p "$target/aar-ids/values"
{ echo '<resources>'
  cat "$work"/*/res/layout*/*.xml 2>/dev/null | grep -oE '@\+id/[A-Za-z0-9_]+' | sort -u | sed 's|@+id/\(.*\)|<item type="id" name="\1"/>|'
  echo '</resources>'; } > "$target/aar-ids/values/ids.xml"
res_args+=(-S "$target/aar-ids")

# R for the app package, for the packages whose code reads a generated R, and for each library package
extra=com.galratix.android.lib.auth:com.galratix.games.android.sdk.basement:com.galratix.android.sdk.olgid
for p in "${packages[@]}"; do extra=$extra:$p; done
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" -J "$rdir" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=com.galratix.games.ayarabu
PROPS
