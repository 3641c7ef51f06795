#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the class paths, links the resource package with aapt2 (libraries
# as base, the app as overlay, ids pinned by res/values/public.xml), writes the libraries' R
# classes and Robolectric's test_config.properties, and builds the ST game's native stand-in.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
aar=$target/aar
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen" "$aar/flat"

packages=""
flats=()
for scope in main test; do
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-classes
    for file in "$aar/$scope"/*.aar; do
        [ -e "$file" ] || continue
        name=$(basename "$file" .aar)
        [ "$scope" = test ] && [ -e "$aar/main/$name.aar" ] && continue
        dir=$aar/unpacked/$name
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$file" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qq -o "$jar" -d "$out" -x "META-INF/*" 2>/dev/null || true
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            flat=$aar/flat/$name.zip
            [ -e "$flat" ] || aapt2 compile --dir "$dir/res" -o "$flat"
            flats+=("$flat")
            package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
            packages="$packages:$package"
        fi
    done
done

rm -f "$aar/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$aar/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
    "${flats[@]}" -R "$aar/app.zip" --auto-add-overlay \
    -A "$root/src/main/assets" --warn-manifest-validation --manifest "$root/src/main/AndroidManifest.xml" \
    --java "$gen" --custom-package androidx.appcompat --extra-packages "${packages#:}" \
    -o "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.zalvidor.bellebex.balingsta
EOF

# The ST game's native library stand-in (stubs/native), for STGameActivity's soPath.
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$target/native"
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libstgame.so" "$root/stubs/native/st_game.c"
