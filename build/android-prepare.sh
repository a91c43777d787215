#!/bin/bash
# Unpacks the AARs onto the class paths, runs aapt for R and the resource package, builds the native stand-ins.
# $1 = ${project.build.directory}; cwd = project root
set -euo pipefail
T="$1"
FW=/usr/share/android-framework-res/framework-res.apk
unpack() {   # each X.aar -> X/
  for a in "$1"/*.aar; do
    if [ ! -f "$a" ]; then continue; fi
    d="${a%.aar}"
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
  done
}
classes() {  # classes.jar + libs/*.jar of each AAR in $1 -> class dir $2
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    if [ ! -f "$a" ]; then continue; fi
    d="${a%.aar}"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack "$T/aars"; unpack "$T/test-aars"
classes "$T/aars" "$T/classes"
classes "$T/test-aars" "$T/test-classes"
RES_ARGS=(-S src/main/res)
# the app's own R packages beside the manifest's (the code imports R from each)
PKGS=(com.pelvevo.jufeng.base com.pelvevo.jufeng.smallfeatures com.pelvevo.jufeng.taskmodule com.pelvevo.jufeng.turntablelottery com.pelvevo.jufeng.playh5game)
for a in "$T"/aars/*.aar; do
  d="${a%.aar}"
  if [ -d "$d/res" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then PKGS+=("$p"); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${RES_ARGS[@]}" "${ASSETS[@]}" -I "$FW" --extra-packages "$EXTRA" -F "$T/resources.ap_"
mkdir -p "$T/native"
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
  if [ -f "$c" ]; then
    n=$(basename "$c" .c)
    gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib$n.so" "$c"
  fi
done
# a small real APK (64 KiB) per game of the stand-in server's games.json (its packName, gameVer, gameName), served for its download
rm -rf "$T/stub-apks"; mkdir -p "$T/stub-apks"
grep -o '"\(hosts\|packName\|gameName\|gameVer\)": "[^"]*"' stubs/server/data/games.json | sed 's/.*: "\(.*\)"/\1/' | paste -d'|' - - - - |
while IFS='|' read -r h p n v; do
  if [ -z "$p" ]; then continue; fi
  d="$T/stub-apks/src/$h"; mkdir -p "$d/assets"
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s" android:versionCode="1" android:versionName="%s">\n  <application android:label="%s"><meta-data android:name="APPID" android:value="%s" /></application>\n</manifest>\n' "$p" "$v" "$n" "$h" > "$d/AndroidManifest.xml"
  head -c 65536 /dev/zero > "$d/assets/data.bin"  # stored, so a download takes more than one read
  aapt package -f -0 bin -M "$d/AndroidManifest.xml" -A "$d/assets" -I "$FW" -F "$T/stub-apks/$h.apk"
done
# TLS certificate of the stand-in server for the https hosts the code calls, and the trust store the app's JVM gets
if [ ! -f "$T/tls/trust.p12" ]; then
  mkdir -p "$T/tls"
  rm -f "$T/tls/server.p12" "$T/tls/server.cer"
  "$JH/bin/keytool" -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
    -ext san=dns:graph.qq.com,dns:api.weixin.qq.com,dns:sdk.example -keystore "$T/tls/server.p12" -storetype PKCS12 -storepass stand-in
  "$JH/bin/keytool" -exportcert -alias stand-in -keystore "$T/tls/server.p12" -storepass stand-in -file "$T/tls/server.cer"
  "$JH/bin/keytool" -importcert -noprompt -alias stand-in -file "$T/tls/server.cer" -keystore "$T/tls/trust.p12.tmp" -storetype PKCS12 -storepass stand-in
  mv "$T/tls/trust.p12.tmp" "$T/tls/trust.p12"
fi
