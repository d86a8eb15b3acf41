#!/usr/bin/env bash
# Builds R.java for the app and for every AAR it uses, the resource package that Robolectric
# reads, and puts the AARs' classes on the class paths. Run by Maven at generate-sources.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-x"
res_args=() pkgs=()
for aar in "$target"/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -f "$target/aar/$name.aar" ]; then
    out=$target/classes
    # The old support library is there for Glide 3's classes only; its resources clash with AndroidX's.
    if [[ $pkg != android.support* && $pkg != android.arch* ]]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      pkgs+=("$pkg")
    fi
  else
    out=$target/test-classes
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.belvalor.movieeditorwithmusic
PROPS
