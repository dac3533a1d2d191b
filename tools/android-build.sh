#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into the class folders), runs aapt v1 over the app's and the
# AARs' resources to make R and the resource package, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1; target=$2
aars=${AARS:-$target/aars}; unpacked=$target/aar-unpacked
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/assets" "$unpacked"
res_args=(); packages=com.common
for scope in compile runtime provided test; do
    [ -d "$aars/$scope" ] || continue
    dest=$target/classes; [ "$scope" = test ] && dest=$target/test-classes
    for aar in "$aars/$scope"/*.aar; do
        dir=$unpacked/$(basename "$aar" .aar)
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' 2>/dev/null -d "$dest" || [ $? -eq 11 ]; }  # 11: nothing but META-INF
        done
        [ "$scope" = test ] && continue
        [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The app holds its own com.lannorex.app.Manifest; aapt's copy would clash with it.
rm -f "$target/generated-sources/r/com/lannorex/app/Manifest.java"
assets=$base/src/main/assets; [ -d "$assets" ] || assets=$target/assets
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=com.lannorex.app
PROPS
