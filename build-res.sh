#!/usr/bin/env bash
# Resource step (generate-sources): puts the unpacked aars' classes on the class path, runs
# Debian's aapt over the app's and the libraries' res to make R and target/resources.ap_, and
# tells Robolectric where that package is.
set -euo pipefail
cd "$(dirname "$0")"
target=target
mkdir -p "$target/classes" "$target/gen" "$target/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages="com.hfd.common:com.dinyyan.yiqitan.odjls87124"
for file in $(tr ':' ' ' < "$target/aars.txt"); do
    aar="$target/aars/$(basename "$file" .aar)/"
    if [ ! -d "$aar" ]; then mkdir -p "$aar" && unzip -qo "$file" -d "$aar"; fi
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"; fi
    done
    if [ -d "$aar"res ]; then
        # aapt 1 does not know the <id name="x"/> tag.
        grep -rl '<id name=' "$aar"res | xargs -r sed -i 's/<id name=/<item type="id" name=/g' || true
        res_args+=(-S "$aar"res)
    fi
    if [ -s "$aar"R.txt ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)"
    fi
done

aapt package -f -m --auto-add-overlay -J "$target/gen" -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -F "$target/resources.ap_"

echo "android_resource_apk=$(pwd)/$target/resources.ap_" \
    > "$target/test-classes/com/android/tools/test_config.properties"
