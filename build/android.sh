#!/usr/bin/env bash
# What Maven cannot do for an Android app: unpack the AARs (classes onto the class path, res into
# aapt), make R and the resource APK with Debian's aapt, point Robolectric at them, and make the
# keystore of the stand-in backend (stubs/java/stub/backend).
set -euo pipefail
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    if [[ $name == androidx.test.* ]]; then
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/test-classes"
        continue
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.valvonex
PROPS
[ -f "$t/stub-keystore.jks" ] || keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=api.example -ext SAN=dns:api.example,dns:localhost,ip:127.0.0.1 -storetype PKCS12 \
    -keystore "$t/stub-keystore.jks" -storepass changeit -keypass changeit
