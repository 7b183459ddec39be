#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for; pom.xml runs this before compiling.
# - unpacks the support library's AARs (copied to target/aars) and puts their classes in
#   target/classes, where compile and tests see them;
# - packages src/main/res with the AARs' res into a resource APK with Debian's aapt, and writes
#   R.java for the app and for every package whose code reads its own R;
# - tells Robolectric where the manifest and the resource APK are;
# - compiles the JNI pitch detector, libnative-lib.so, for this machine.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.ralsafen.lib.apputilities:com.ralsafen.lib.customtuningactivity:com.ralsafen.lib.inappbilling:com.ralsafen.lib.tuninglistactivity"

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/native" "$T/test-classes/com/android/tools"

resdirs=()
packages="$APP_PACKAGES"
for aar in "$T"/aars/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -I "$FRAMEWORK" --extra-packages "$packages" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ralsafen.oudtuner
EOF

JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -O2 -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" \
    -o "$T/native/libnative-lib.so" src/main/cpp/native-lib.c -lm
