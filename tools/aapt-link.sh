#!/usr/bin/env bash
# Links src/main/res with the androidx AARs' resources through Debian's aapt: makes the resource
# apk Robolectric loads (named in test_config.properties) and the androidx R classes the AAR
# classes read at run time. The committed com.zalnovik.library.R stays; aapt's copy is not compiled.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
work=$target/aapt
gen=$work/gen
rm -rf "$work"
mkdir -p "$gen" "$target/test-classes/com/android/tools"
args=()
pkgs=()
for aar in "$target"/aar/*.aar; do
    dir=$work/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    [ -d "$dir/res" ] || continue
    # aapt2-only <id name="x"/> becomes aapt's <item type="id" name="x"/>
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id /<item type="id" /g' {} +
    args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --non-constant-id \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$gen" -F "$target/resources.ap_"
javac -nowarn -d "$target/test-classes" $(find "$gen" -name R.java ! -path '*/com/zalnovik/library/R.java')
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$PWD/$target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > "$target/test-classes/com/android/tools/test_config.properties"
