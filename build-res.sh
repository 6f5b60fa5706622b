#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) after copy-dependencies: unpacks every AAR's classes.jar into
# target/classes (test-scope ones into target/test-classes), then makes R for the app and the AARs
# in one aapt call, with the resource apk and the config Robolectric reads.
set -e
cd "$(dirname "$0")"
t=$PWD/target
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aar/*/*.aar; do
    dir=$t/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    out=$t/classes
    [[ $aar == */test/* ]] && out=$t/test-classes
    mkdir -p "$out"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.love.slowfastmotion
EOF
