#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unzips the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path, makes R for the app and the libraries with
# Debian's aapt, and tells Robolectric where the compiled resources are.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")"
t=target

unpack() { # $1: folder of copied AARs, $2: where their classes go
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=${aar%.aar}
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            # unzip exits 11 for a jar with nothing to take (support-v4's is empty)
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
        done
    done
}
unpack $t/aar/main $t/classes
unpack $t/aar/test $t/test-classes

res=(-S src/main/res)
packages=()
for d in $t/aar/main/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    "${res[@]}" --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=mx.com.quarano.playbook
EOF
